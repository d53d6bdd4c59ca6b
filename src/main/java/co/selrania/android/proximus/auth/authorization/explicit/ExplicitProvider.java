/*
 * Decides whether an explicit login screen is needed and keeps the stored token and session
 * cookies current. identify returns null when a stored token is valid or can be refreshed, and
 * otherwise returns a new ExplicitLoginFragment. A refresh swaps the token, saves the new one and
 * then re-identifies to store fresh cookies; both network calls run on an io thread while the
 * caller blocks. The package-private constants are shared with ExplicitLoginFragment.
 */
package co.selrania.android.proximus.auth.authorization.explicit;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import co.selrania.android.proximus.auth.api.ApiManager;
import co.selrania.android.proximus.auth.authorization.MiiStorageHelper;
import co.selrania.android.proximus.auth.core.enums.MiiStatus;
import co.selrania.android.proximus.auth.core.model.AppInfo;
import co.selrania.android.proximus.auth.core.model.ClientInfo;
import co.selrania.android.proximus.auth.core.model.ExplicitToken;
import co.selrania.android.proximus.auth.core.model.IdentifyResponse;
import co.selrania.android.proximus.auth.datastore.DataStore;
import co.selrania.android.proximus.auth.registration.RegistrationProvider;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class ExplicitProvider {

    /**
     * The thread name, data store keys and scope strings here are read by ExplicitLoginFragment as
     * well as this class.
     */
    static final String THREAD_NAME = "EXPLICIT_LOGIN_THREAD";
    static final String MII_SESSION_USER_INFO_INTERNAL = "MII SESSION USER INFO INTERNAL";
    static final String KEY_EXPLICIT_TOKEN = "KEY_EXPLICIT_TOKEN";
    static final String KEY_EXPLICIT_USER = "KEY_EXPLICIT_USER";
    static final String MII_SESSION_USER_BASIC_MESL_ORDERING_INTERNAL = "MII SESSION USER BASIC MESL ORDERING INTERNAL";

    private final Context mContext;
    private final DataStore mDataStore;
    private final AppInfo mAppInfo;

    public ExplicitProvider(Context context, DataStore dataStore, AppInfo appInfo) {
        mDataStore = dataStore;
        mAppInfo = appInfo;
        mContext = context;
    }

    @Nullable
    public Fragment identify(@NonNull ExplicitCallback explicitCallback) {
        Fragment result = null;
        // A stored token that parses and is valid, or that refreshes successfully, leaves result
        // null so no login screen is shown; an unparsable token or a failed refresh leads to a new
        // login fragment.
        if (mDataStore.contains(KEY_EXPLICIT_TOKEN)) {
            final ExplicitToken explicitToken = ExplicitToken.from(mDataStore.getString(KEY_EXPLICIT_TOKEN, null));
            // validate or refresh token
            if (explicitToken == null
                    || (!explicitToken.isValid() && !refreshExplicitToken(explicitToken))) {
                result = ExplicitLoginFragment.getInstance(mAppInfo, mDataStore, explicitCallback);
            }
        } else {
            result = ExplicitLoginFragment.getInstance(mAppInfo, mDataStore, explicitCallback);
        }
        return result;
    }

    public boolean refreshExplicitToken(ExplicitToken token) {
        boolean result = false;
        final ExplicitToken finalToken = token;
        final ClientInfo clientInfo = ClientInfo.from(ApiManager.GSON, mDataStore.getString(RegistrationProvider.KEY_CLIENT_INFO, null));
        // Without stored client info no refresh is tried and false is returned.
        if (clientInfo != null) {
            // toBlocking().first() makes the calling thread wait for the single token emitted on
            // the io scheduler, so this method blocks its caller until the network call returns.
            final ExplicitToken newToken = Observable.create(new Observable.OnSubscribe<ExplicitToken>() {
                @Override
                public void call(Subscriber<? super ExplicitToken> subscriber) {
                    if (subscriber.isUnsubscribed()) {
                        return;
                    }
                    final ExplicitToken token = ApiManager.getInstance().refreshToken(clientInfo, finalToken);
                    subscriber.onNext(token);
                }
            }).subscribeOn(Schedulers.io()).toBlocking().first();
            // The new token is saved as soon as it is valid, but true is returned only if the
            // session identify that follows also succeeds.
            if (newToken != null && newToken.isValid()) {
                mDataStore.edit().putString(KEY_EXPLICIT_TOKEN, newToken.toString()).apply();
                result = refreshMiiSession(newToken);
            }
        }
        return result;
    }

    public boolean refreshMiiSession(ExplicitToken token) {
        boolean result = false;
        // Blocks the caller in the same way as the token refresh while the identify call runs on
        // the io scheduler.
        final IdentifyResponse iR = Observable.create(new Observable.OnSubscribe<IdentifyResponse>() {
            @Override
            public void call(Subscriber<? super IdentifyResponse> subscriber) {
                if (subscriber.isUnsubscribed()) {
                    return;
                }
                final IdentifyResponse iR = ApiManager.getInstance().MiiExplicitIdentify(mContext, token);
                subscriber.onNext(iR);
            }
        }).subscribeOn(Schedulers.io()).toBlocking().first();
        // Uses the same success test and cookie storage as ExplicitLoginFragment's session step.
        if (iR != null && iR.mStatus == MiiStatus.VALID && iR.cookieHeaders != null) {
            MiiStorageHelper.storeCookies(mDataStore, iR.cookieHeaders);
            MiiStorageHelper.storeStoredCookieType(mDataStore, "explicit");
            result = true;
        }
        return result;
    }

    /**
     * Clears the cookies and cookie type through MiiStorageHelper, then removes the token and user
     * in one edit.
     */
    public void logout() {
        MiiStorageHelper.removeStoredCookies(mDataStore);
        mDataStore.edit().remove(KEY_EXPLICIT_TOKEN).remove(KEY_EXPLICIT_USER).apply();
    }

}
