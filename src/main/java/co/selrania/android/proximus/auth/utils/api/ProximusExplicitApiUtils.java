/*
 * Gates API calls and WebView cookie setup behind an explicit, UI-driven login. authenticate first
 * registers the client if needed on an IO thread. Then, when no valid explicit session cookie
 * exists, it asks the explicit provider for a fragment, adds it to the given container on the main
 * thread, and waits for its callback before emitting true or false. The call overloads run the
 * wrapped request only after authenticate emits true, and emit null otherwise. setCookieForDomain
 * copies the session cookie into the WebView CookieManager once authentication finishes. Results
 * reach subscribers on the Android main thread.
 */
package co.selrania.android.proximus.auth.utils.api;

import android.os.Handler;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.webkit.CookieManager;

import co.selrania.android.proximus.auth.ProximusConnectClient;
import co.selrania.android.proximus.auth.authorization.explicit.ExplicitCallback;
import co.selrania.android.proximus.auth.registration.RegistrationCallback;

import java.io.IOException;
import java.net.URI;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ProximusExplicitApiUtils {

    /**
     * Wraps an OkHttp call in an Observable that enqueues it only when subscribed, which here
     * happens only after authentication emits true. A network failure is emitted as a null
     * response rather than an error, so subscribers must handle null. A response arriving after
     * unsubscription is closed so its body is not leaked.
     */
    @Nullable
    public static Observable<Response> call(final Call call, final ProximusConnectClient client, @NonNull final FragmentManager fragmentManager,
                                            @IdRes final int fragmentContainer) {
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

        return call(callObservable, client, fragmentManager, fragmentContainer);
    }

    /**
     * Subscribes to the given observable only if authenticate emits true; otherwise it emits a
     * single null. Because flatMap subscribes lazily, the wrapped work never starts for a client
     * that fails to authenticate. No callback is passed, so the login fragment can still appear,
     * but only the subscriber learns the outcome.
     */
    @Nullable
    public static <T> Observable<T> call(final Observable<T> call, final ProximusConnectClient client, @NonNull final FragmentManager fragmentManager,
                                         @IdRes final int fragmentContainer) {
        return authenticate(client, fragmentManager, fragmentContainer, null).flatMap(new Func1<Boolean, Observable<T>>() {
            @Override
            public Observable<T> call(Boolean authenticated) {
                return authenticated ? call : Observable.<T>just(null);
            }
        });
    }

    /**
     * Only the host of the URI is used, so scheme, port and path play no part in the cookie
     * domain.
     */
    public static void setCookieForUri(@NonNull final ProximusConnectClient connectClient, @NonNull URI uri, @NonNull FragmentManager fragmentManager,
                                             @IdRes int fragmentContainer, @Nullable final ExplicitCallback callback) {
        setCookieForDomain(connectClient, uri.getHost(), fragmentManager, fragmentContainer, callback);
    }

    /**
     * Runs authentication with an internal callback and subscribes at once, discarding the
     * Observable result; the caller learns the outcome only through the optional callback. Must be
     * called on a thread with a Looper, because new Handler() binds to the current thread's Looper
     * and throws without one.
     */
    public static void setCookieForDomain(@NonNull final ProximusConnectClient connectClient, @NonNull final String domain,
                                             @NonNull FragmentManager fragmentManager, @IdRes int fragmentContainer,
                                             @Nullable final ExplicitCallback callback) {
        // Captured so each outcome is re-posted to the calling thread, whatever thread
        // authenticate invokes the inner callback on.
        final Handler mainThreadHandler = new Handler();

        authenticate(connectClient, fragmentManager, fragmentContainer, new ExplicitCallback() {
            @Override
            public void onCompleted() {
                // Cookies are copied only on completion; cancel and failure leave CookieManager
                // untouched. The string is split on semicolons and each piece is set separately,
                // e.g. "a=1;b=2" gives setCookie(domain, "a=1") then setCookie(domain, "b=2").
                if (connectClient.getMiiSessionCookie() != null) {
                    for (String cookie : connectClient.getMiiSessionCookie().split(";")) {
                        CookieManager.getInstance().setCookie(domain, cookie);
                    }
                }

                if (callback != null) {
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCompleted();
                        }
                    });
                }
            }

            @Override
            public void onCanceled() {
                if (callback != null) {
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onCanceled();
                        }
                    });
                }
            }

            @Override
            public void onFailed() {
                if (callback != null) {
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailed();
                        }
                    });
                }
            }
        }).subscribe();
    }

    /**
     * Emits one Boolean on subscription. It emits true when the client is registered and holds, or
     * obtains through the login fragment, a valid explicit session cookie. It emits false on
     * registration failure, cancellation or login failure. The optional callback mirrors that
     * outcome through onCompleted, onCanceled or onFailed.
     */
    public static Observable<Boolean> authenticate(@NonNull final ProximusConnectClient client, @NonNull final FragmentManager fragmentManager,
                                                   @IdRes final int fragmentContainer, @Nullable final ExplicitCallback callback) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(final Subscriber<? super Boolean> subscriber) {
                // The registration check, and registration if it is missing, run on an IO thread
                // via the subscribeOn below; both registration error callbacks map to false.
                if (!client.getAuthorizationProvider().getRegistrationProvider().hasRegistered()) {
                    client.getAuthorizationProvider().getRegistrationProvider().register(new RegistrationCallback() {
                        @Override
                        public void onComplete() {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(true);
                                subscriber.onCompleted();
                            }
                        }

                        @Override
                        public void onInvalidChallengeOrIdentifier() {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(false);
                                subscriber.onCompleted();
                            }
                        }

                        @Override
                        public void onInvalidClientIdAndSecret() {
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onNext(false);
                                subscriber.onCompleted();
                            }
                        }
                    });
                } else {
                    // Already registered, so emit true and let the flatMap below move on to the
                    // session cookie check.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(true);
                        subscriber.onCompleted();
                    }
                }
            }
        }).subscribeOn(Schedulers.io()).flatMap(new Func1<Boolean, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(Boolean registered) {
                if (registered) {
                    // A valid explicit cookie skips the login UI. The callback's onCompleted then
                    // runs on the thread that delivered the registration result, not necessarily
                    // the main thread.
                    if (!client.hasValidExplicitMiiSessionCookie()) {
                        // The login flow is subscribed on the main thread because it creates and
                        // commits fragment transactions.
                        return Observable.create(new Observable.OnSubscribe<Boolean>() {
                            @Override
                            public void call(final Subscriber<? super Boolean> subscriber) {
                                // Holder so the callback can remove the fragment it was handed out with
                                final Fragment[] fragment = new Fragment[1];
                                // identify returns the login fragment or null. If a callback fires
                                // before identify returns, fragment[0] is still null and the
                                // removal in that callback is skipped.
                                fragment[0] = client.getAuthorizationProvider().getExplicitProvider().identify(new ExplicitCallback() {
                                    @Override
                                    public void onCompleted() {
                                        // Each outcome first removes the fragment, then notifies
                                        // the callback, then the subscriber, so the UI is gone
                                        // before anyone reacts. commitNowAllowingStateLoss
                                        // performs the removal synchronously, even after the
                                        // activity state has been saved.
                                        if (fragment[0] != null) {
                                            fragmentManager.beginTransaction().remove(fragment[0]).commitNowAllowingStateLoss();
                                        }

                                        if (callback != null) {
                                            callback.onCompleted();
                                        }

                                        if (!subscriber.isUnsubscribed()) {
                                            subscriber.onNext(true);
                                            subscriber.onCompleted();
                                        }
                                    }

                                    @Override
                                    public void onCanceled() {
                                        if (fragment[0] != null) {
                                            fragmentManager.beginTransaction().remove(fragment[0]).commitNowAllowingStateLoss();
                                        }

                                        if (callback != null) {
                                            callback.onCanceled();
                                        }

                                        if (!subscriber.isUnsubscribed()) {
                                            subscriber.onNext(false);
                                            subscriber.onCompleted();
                                        }
                                    }

                                    @Override
                                    public void onFailed() {
                                        if (fragment[0] != null) {
                                            fragmentManager.beginTransaction().remove(fragment[0]).commitNowAllowingStateLoss();
                                        }

                                        if (callback != null) {
                                            callback.onFailed();
                                        }

                                        if (!subscriber.isUnsubscribed()) {
                                            subscriber.onNext(false);
                                            subscriber.onCompleted();
                                        }
                                    }
                                });

                                // A null fragment is reported as success straight away. Otherwise
                                // the fragment is added to fragmentContainer and the result waits
                                // for one of the callbacks above.
                                if (fragment[0] != null) {
                                    fragmentManager.beginTransaction().add(fragmentContainer, fragment[0]).commitNowAllowingStateLoss();
                                } else {
                                    if (callback != null) {
                                        callback.onCompleted();
                                    }

                                    if (!subscriber.isUnsubscribed()) {
                                        subscriber.onNext(true);
                                        subscriber.onCompleted();
                                    }
                                }
                            }
                        }).subscribeOn(AndroidSchedulers.mainThread());
                    } else {
                        if (callback != null) {
                            callback.onCompleted();
                        }
                        return Observable.just(true);
                    }
                } else {
                    // Registration failed, so report failure without showing any login UI.
                    if (callback != null) {
                        callback.onFailed();
                    }
                    return Observable.just(false);
                }
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }
}
