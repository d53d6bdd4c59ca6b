/*
 * Gates API calls and WebView cookie setup behind implicit identification, which runs without UI
 * by calling the implicit provider's identify synchronously. authenticate emits whether a valid
 * session cookie exists or could be obtained, doing that work on an IO thread and delivering the
 * result on the main thread. The call overloads run the wrapped request only after a true result.
 * They resubscribe once after certain HTTP errors, and emit null when authentication or the retry
 * fails. setCookieForDomain copies the session cookie into the WebView CookieManager.
 */
package co.selrania.android.proximus.auth.utils.api;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.CookieManager;

import co.selrania.android.proximus.auth.ProximusConnectClient;
import co.selrania.android.proximus.auth.core.enums.MiiStatus;

import java.io.IOException;
import java.net.URI;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ProximusImplicitApiUtils {

    /**
     * Uses the same wrapping as the explicit variant: the call is enqueued lazily, a network
     * failure is emitted as null, and a late response is closed. Because this Observable never
     * signals an error itself, the HTTP-status handling in the generic overload does not come into
     * play for it.
     */
    @Nullable
    public static Observable<Response> call(final Call call, final ProximusConnectClient client) {
        final Observable<Response> callObservable = Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(final Subscriber<? super Response> subscriber) {
                call.enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(null);
                            subscriber.onCompleted();
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(response);
                            subscriber.onCompleted();
                        } else {
                            response.close();
                        }
                    }
                });
            }
        });

        return call(callObservable, client);
    }

    /**
     * Errors from the wrapped observable are handled once. A 401 or 403 logs the client out and
     * re-identifies; a 404 clears cookies and re-identifies; either case resubscribes only if
     * identify returns VALID. A 400 resubscribes straight away. Any other error, or a failed
     * re-identify, becomes a single null. The resubscribed observable has no handler of its own,
     * so a second error reaches the subscriber; for example, two 400s in a row end in onError.
     */
    @Nullable
    public static <T> Observable<T> call(final Observable<T> call, final ProximusConnectClient client) {
        return authenticate(client).flatMap(new Func1<Boolean, Observable<T>>() {
            @Override
            public Observable<T> call(Boolean authenticated) {
                return authenticated ? call.onErrorResumeNext(new Func1<Throwable, Observable<? extends T>>() {
                    @Override
                    public Observable<? extends T> call(Throwable throwable) {
                        // Re-identify on auth errors and retry the call when the session is valid again
                        if (throwable instanceof HttpException && (((HttpException) throwable).code() == 403 || ((HttpException) throwable).code() == 401)) {
                            client.logout();

                            if (client.getAuthorizationProvider().getImplicitProvider().identify() == MiiStatus.VALID) {
                                return call;
                            }
                        } else if (throwable instanceof HttpException && ((HttpException) throwable).code() == 404) {
                            client.removeCookies();

                            if (client.getAuthorizationProvider().getImplicitProvider().identify() == MiiStatus.VALID) {
                                return call;
                            }
                        } else if (throwable instanceof HttpException && ((HttpException) throwable).code() == 400) {
                            return call;
                        }
                        return Observable.<T>just(null);
                    }
                }) : Observable.<T>just(null);
            }
        });
    }

    /**
     * Only the URI host is used as the cookie domain.
     */
    public static Observable<Boolean> setCookieForUri(@NonNull final ProximusConnectClient connectClient, @NonNull URI uri) {
        return setCookieForDomain(connectClient, uri.getHost());
    }

    /**
     * Emits the authentication result whether or not cookies were written. Cookies are set only
     * when authenticated and the client still reports a valid, non-empty session cookie. Each
     * semicolon-separated piece is set on its own, so "a=1;b=2" yields two setCookie calls.
     */
    public static Observable<Boolean> setCookieForDomain(@NonNull final ProximusConnectClient connectClient, @NonNull final String domain) {
        return authenticate(connectClient).flatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Boolean authenticated) {
                if (authenticated && connectClient.hasValidMiiSessionCookie()
                        && !TextUtils.isEmpty(connectClient.getMiiSessionCookie())) {
                    final CookieManager manager = CookieManager.getInstance();

                    for (String cookie : connectClient.getMiiSessionCookie().split(";")) {
                        manager.setCookie(domain, cookie);
                    }
                }
                return Observable.just(authenticated);
            }
        });
    }

    /**
     * The seed true only serves to move the work onto an IO thread via subscribeOn, so the
     * synchronous identify below runs off the main thread. Results are then observed on the main
     * thread.
     */
    public static Observable<Boolean> authenticate(@NonNull final ProximusConnectClient client) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Boolean aBoolean) {
                if (!client.hasValidMiiSessionCookie()) {
                    return Observable.create(new Observable.OnSubscribe<Boolean>() {
                        @Override
                        public void call(Subscriber<? super Boolean> subscriber) {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(client.getAuthorizationProvider().getImplicitProvider().identify() == MiiStatus.VALID);
                                subscriber.onCompleted();
                            }
                        }
                    });
                } else {
                    // A valid cookie skips identification. The check is read again here, so the
                    // emitted value reflects the cookie at this moment.
                    return Observable.just(client.hasValidMiiSessionCookie());
                }
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }
}
