/*
 * Entry point that wires the sign-in client into an Android app. The constructor configures the
 * shared ApiManager with the given HTTP client, environment and app info, then builds a DataStore
 * over private shared preferences and an AuthorizationProvider that uses that store. Cookie
 * queries read the stored session cookie and its type through MiiStorageHelper from the same
 * DataStore. Logout and MSISDN lookups are handed to the provider.
 */
package co.selrania.android.proximus.auth;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import co.selrania.android.proximus.auth.api.ApiManager;
import co.selrania.android.proximus.auth.authorization.AuthorizationProvider;
import co.selrania.android.proximus.auth.authorization.MiiStorageHelper;
import co.selrania.android.proximus.auth.core.enums.Environment;
import co.selrania.android.proximus.auth.core.model.AppInfo;
import co.selrania.android.proximus.auth.datastore.DataStore;

import okhttp3.OkHttpClient;

@SuppressWarnings("unused")
public class ProximusConnectClient {

    private OkHttpClient mOkHttpClient;
    private AppInfo mAppInfo;
    private Environment mEnvironment;
    private final DataStore mDataStore;
    private AuthorizationProvider mAuthorizationProvider;

    public ProximusConnectClient(@NonNull Context context, @NonNull AppInfo appInfo, @NonNull Environment environment, @NonNull OkHttpClient okHttpClient) {
        mAppInfo = appInfo;
        mEnvironment = environment;
        mOkHttpClient = okHttpClient;
        // Configures the static ApiManager instance with this client's settings before the store
        // and provider are built.
        ApiManager.initInstance(mOkHttpClient, mEnvironment, mAppInfo);
        mDataStore = createDataStore(context);
        mAuthorizationProvider = new AuthorizationProvider(context, mDataStore, mAppInfo, mEnvironment);
    }

    private DataStore createDataStore(@NonNull Context context) {
        // The preference file name is fixed, so every client instance in the app reads and writes
        // the same stored cookies.
        return new DataStore(context, context.getSharedPreferences("proximus_connect_datastore", Context.MODE_PRIVATE));
    }

    @Nullable
    public String getMiiSessionCookie() {
        return MiiStorageHelper.loadStoredCookieString(mDataStore);
    }

    /**
     * The cookie type is read only when a non-empty cookie exists, because && short-circuits. It
     * is compared ignoring case, so "EXPLICIT" also matches.
     */
    public boolean hasValidExplicitMiiSessionCookie() {
        return hasValidMiiSessionCookie() && MiiStorageHelper.loadStoredCookieType(mDataStore).equalsIgnoreCase("explicit");
    }

    public boolean hasValidImplicitMiiSessionCookie() {
        return hasValidMiiSessionCookie() && MiiStorageHelper.loadStoredCookieType(mDataStore).equalsIgnoreCase("implicit");
    }

    /**
     * Any non-null, non-empty stored cookie string counts as valid, and no expiry is checked here.
     */
    public boolean hasValidMiiSessionCookie() {
        return !TextUtils.isEmpty(getMiiSessionCookie());
    }

    public void logout() {
        mAuthorizationProvider.logout();
    }

    /**
     * Clears only the stored cookies through the helper, unlike logout, which goes through the
     * authorization provider.
     */
    public void removeCookies() {
        MiiStorageHelper.removeStoredCookies(mDataStore);
    }

    public AuthorizationProvider getAuthorizationProvider() {
        return mAuthorizationProvider;
    }

    @Nullable
    public String getMsisdn() {
        return mAuthorizationProvider.getMsisdn();
    }

}
