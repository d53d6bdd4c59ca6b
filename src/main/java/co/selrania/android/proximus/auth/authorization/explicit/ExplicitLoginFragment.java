/*
 * Shows an OAuth authorization page in a WebView, catches the navigation back to the app's
 * redirect URI, exchanges the returned code for a token and then uses that token to open a session
 * whose cookies are stored. The fragment must come from getInstance, which fills the scope,
 * callback, app info, data store and language that the lifecycle methods read. onCreateView loads
 * the client info before onViewCreated builds the request URL from it. Results reach the caller
 * only through the callback's onCompleted, onFailed and onCanceled.
 */
package co.selrania.android.proximus.auth.authorization.explicit;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import co.selrania.android.proximus.auth.R;
import co.selrania.android.proximus.auth.api.ApiManager;
import co.selrania.android.proximus.auth.authorization.MiiStorageHelper;
import co.selrania.android.proximus.auth.core.enums.MiiStatus;
import co.selrania.android.proximus.auth.core.model.AppInfo;
import co.selrania.android.proximus.auth.core.model.ClientInfo;
import co.selrania.android.proximus.auth.core.model.ExplicitToken;
import co.selrania.android.proximus.auth.core.model.IdentifyResponse;
import co.selrania.android.proximus.auth.datastore.DataStore;
import co.selrania.android.proximus.auth.registration.RegistrationProvider;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExplicitLoginFragment extends Fragment {

    private ProgressBar mProgressView;
    private WebView mWebView;

    private String mScope;
    private AppInfo mAppInfo;
    private ClientInfo mClientInfo;
    private ExplicitCallback mCallback;
    private String mLanguage;
    private DataStore mDataStore;
    /**
     * Random OAuth state sent with the request and compared with the state on the redirect; it is
     * null until setupWebview runs.
     */
    private String mState;

    public ExplicitLoginFragment() {
        // Required empty public constructor
    }

    /**
     * Maps the device language to one of three values: "NL" or "nl" becomes "nl", "fr" stays "fr",
     * and anything else, such as "de", becomes "en".
     */
    public static ExplicitLoginFragment getInstance(@NonNull final AppInfo appInfo, @NonNull final DataStore dataStore, @NonNull final ExplicitCallback callback) {
        ExplicitLoginFragment fragment = new ExplicitLoginFragment();
        fragment.setScope(ExplicitProvider.MII_SESSION_USER_BASIC_MESL_ORDERING_INTERNAL);
        fragment.setCallback(callback);
        fragment.setAppInfo(appInfo);
        fragment.setDataStore(dataStore);
        String lang = Locale.getDefault().getLanguage();
        if ("nl".equalsIgnoreCase(lang)) {
            lang = "nl";
        } else if ("fr".equalsIgnoreCase(lang)) {
            lang = "fr";
        } else {
            lang = "en";
        }
        fragment.setLanguage(lang);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.auth_fragment_prxconnect, container, false);
        mWebView = v.findViewById(R.id.webview);
        mProgressView = v.findViewById(R.id.progress);
        // Back presses report a cancel but return false, so the event is not consumed and normal
        // back handling still runs.
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && mCallback != null) {
                    mCallback.onCanceled();
                }
                return false;
            }
        });
        // Read here so client_id is available when onViewCreated calls setupWebview.
        mClientInfo = ClientInfo.from(ApiManager.GSON, mDataStore.getString(RegistrationProvider.KEY_CLIENT_INFO, null));
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupWebview();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebview() {
        // The handler posts to the thread running setupWebview; its runnable reports failure if a
        // started page does not finish or fail before the delay ends.
        final Handler timeoutHandler = new Handler();
        final Runnable timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                mCallback.onFailed();
            }
        };

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //noinspection deprecation
            mWebView.getSettings().setSavePassword(false);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);

        // remove session cookie
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeSessionCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {}
            });
        } else {
            //noinspection deprecation
            CookieManager.getInstance().removeSessionCookie();
        }

        mWebView.setWebViewClient(new WebViewClient() {

            // From Lollipop, any navigation whose URL starts with the redirect URI is handled
            // here, and returning true keeps the WebView from loading it; the overload below does
            // the same match on the plain URL for older APIs.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                final boolean result;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request.getUrl() != null && request.getUrl().toString().startsWith(mAppInfo.redirectUri)) {
                    handleRedirectUrl(request.getUrl().toString());
                    result = true;
                } else {
                    result = super.shouldOverrideUrlLoading(view, request);
                }
                return result;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                final boolean result;
                if (url != null && url.startsWith(mAppInfo.redirectUri)) {
                    handleRedirectUrl(url);
                    result = true;
                } else {
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }

            // Only main-frame errors end the flow, so a failed image or script inside the page is
            // ignored; the timeout is removed first so it cannot report failure again.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                    mCallback.onFailed();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                timeoutHandler.removeCallbacks(timeoutRunnable);
                mCallback.onFailed();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                setLoading(true);
                // Each page start arms a 10000 ms timeout; removeCallbacks in onPageFinished or an
                // error handler drops every pending post of the runnable.
                timeoutHandler.postDelayed(timeoutRunnable, 10000);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                setLoading(false);

                // Hides the page header and footer: when an element with id header exists, it and
                // the footer element are hidden; otherwise the first elements of the alternate
                // header and footer classes are hidden and the first ui-page element loses its top
                // padding.
                view.loadUrl("javascript:(function() { if(document.getElementById('header')){document.getElementById('header').style.display = 'none';document.getElementById('footer').style.display = 'none';}else{document.getElementsByClassName('qelp-header')[0].style.display = 'none';document.getElementsByClassName('belgacom-footer')[0].style.display = 'none';document.getElementsByClassName('ui-page')[0].style.paddingTop = '0px'};})()");
            }

        });

        List<Pair<String, String>> parameters = new ArrayList<>();
        parameters.add(Pair.create("response_type", "code"));
        parameters.add(Pair.create("client_id", mClientInfo.client_id));
        parameters.add(Pair.create("redirect_uri", mAppInfo.redirectUri));
        // 130 random bits written in base 32, five bits per digit, give at most 26 characters.
        mState = new BigInteger(130, new SecureRandom()).toString(32);
        parameters.add(Pair.create("state", mState));
        parameters.add(Pair.create("scope", mScope));
        parameters.add(Pair.create("language", mLanguage));

        // Names and values are percent-encoded with Uri.encode, a null value becomes empty, and
        // pairs are joined with & in list order; the scope's spaces become %20, as in
        // scope=MII%20SESSION%20...
        StringBuilder params = new StringBuilder();
        for (Pair<String, String> parameter : parameters) {
            String name = Uri.encode(parameter.first);
            String value = parameter.second != null ? Uri.encode(parameter.second) : "";
            if (params.length() > 0) {
                params.append("&");
            }
            params.append(name);
            params.append("=");
            params.append(value);
        }
        // The authorize path is appended directly to the login base URL with no separator added.
        mWebView.loadUrl(ApiManager.getInstance().getLoginUrl() + "oauth/authorize?" + params.toString());
    }

    /**
     * INVISIBLE rather than GONE keeps the WebView's layout space while the spinner shows.
     */
    private void setLoading(boolean state) {
        mProgressView.setVisibility(state ? View.VISIBLE : View.GONE);
        mWebView.setVisibility(state ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Rejects the redirect when the code is missing or empty, or when the state is absent or
     * differs from mState; with mState "xyz", ...?code=abc&state=xyz goes on to the token
     * exchange, while ...?code=abc alone fails.
     */
    private void handleRedirectUrl(@NonNull String url) {
        setLoading(true);

        final Uri uri = Uri.parse(url);
        String code = uri.getQueryParameter("code");
        String state = uri.getQueryParameter("state");
        if (TextUtils.isEmpty(code) || mState == null || !mState.equals(state)) {
            mCallback.onFailed();
        } else {
            // The exchange runs on a background thread, and a non-null token is saved under
            // KEY_EXPLICIT_TOKEN before it is returned; onPostExecute continues on the main
            // thread, where a null token ends in onFailed.
            new AsyncTask<String, Void, ExplicitToken>() {
                @Override
                protected ExplicitToken doInBackground(String... code) {
                    Thread.currentThread().setName(ExplicitProvider.THREAD_NAME);
                    ExplicitToken explicitToken = ApiManager.getInstance().getToken(mClientInfo, code[0]);
                    if (explicitToken != null) {
                        mDataStore.edit().putString(ExplicitProvider.KEY_EXPLICIT_TOKEN, explicitToken.toString()).apply();
                    }
                    return explicitToken;
                }

                @Override
                protected void onPostExecute(ExplicitToken explicitToken) {
                    handleMiiSession(explicitToken);
                }
            }.execute(code);
        }
    }

    private void handleMiiSession(@Nullable ExplicitToken explicitToken) {
        if (explicitToken == null) {
            mCallback.onFailed();
            return;
        }

        new AsyncTask<ExplicitToken, Void, IdentifyResponse>() {

            @Override
            protected void onPreExecute() {
                setLoading(true);
            }

            @Override
            protected IdentifyResponse doInBackground(ExplicitToken... params) {
                Thread.currentThread().setName(ExplicitProvider.THREAD_NAME);

                IdentifyResponse response = null;

                // The identify call is made only when the scope contains "MII"; the scope set by
                // getInstance does, while any other scope leaves the response null and ends in
                // onFailed.
                if (mScope.contains("MII")) {
                    response = ApiManager.getInstance().MiiExplicitIdentify(getContext(), params[0]);
                }

                return response;
            }

            @Override
            protected void onPostExecute(IdentifyResponse iR) {
                // Success needs a non-null response with VALID status and cookie headers; the
                // cookies are then stored and labelled "explicit", just as
                // ExplicitProvider.refreshMiiSession does.
                if (iR != null && iR.mStatus == MiiStatus.VALID && iR.cookieHeaders != null) {
                    MiiStorageHelper.storeCookies(mDataStore, iR.cookieHeaders);
                    MiiStorageHelper.storeStoredCookieType(mDataStore, "explicit");
                    mCallback.onCompleted();
                } else {
                    mCallback.onFailed();
                }
            }

        }.execute(explicitToken);
    }

    /**
     * Loads the given URL only once the view exists and while the WebView is visible, that is, not
     * while a page is loading.
     */
    public void loadDebugUrl(String url) {
        if (mWebView != null && mWebView.getVisibility() == View.VISIBLE) {
            mWebView.loadUrl(url);
        }
    }

    private void setScope(String scope) {
        mScope = scope;
    }

    private void setAppInfo(AppInfo appinfo) {
        mAppInfo = appinfo;
    }

    private void setCallback(ExplicitCallback callback) {
        mCallback = callback;
    }

    private void setLanguage(String language) {
        mLanguage = language;
    }

    private void setDataStore(DataStore dataStore) {
        mDataStore = dataStore;
    }

}
