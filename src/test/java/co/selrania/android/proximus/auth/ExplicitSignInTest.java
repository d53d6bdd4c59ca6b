/*
 * Drives the explicit, web-view login of the sign-in library end to end under Robolectric against
 * a local OperatorServer. setUp gives each test a fresh server, client and resumed Activity.
 * startLogin subscribes to the authenticate observable, storing its Boolean in result, and idles
 * the main looper until the login fragment is shown. loginPageRedirect asks the server for the
 * page the web view would load and hands its Location redirect to the web view client, as a real
 * page would. awaitResult then idles until result is set, and callbacks records which of
 * completed, canceled or failed fired.
 */
package co.selrania.android.proximus.auth;

import static co.selrania.android.proximus.auth.SignInSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import co.selrania.android.proximus.auth.api.ApiManager;
import co.selrania.android.proximus.auth.authorization.explicit.ExplicitCallback;
import co.selrania.android.proximus.auth.authorization.explicit.ExplicitLoginFragment;
import co.selrania.android.proximus.auth.authorization.explicit.ExplicitProvider;
import co.selrania.android.proximus.auth.core.model.ClientInfo;
import co.selrania.android.proximus.auth.core.model.ExplicitToken;
import co.selrania.android.proximus.auth.utils.api.ProximusExplicitApiUtils;
import co.selrania.android.proximus.auth.utils.api.ProximusImplicitApiUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.OperatorServer;

@RunWith(RobolectricTestRunner.class)
public class ExplicitSignInTest {

    /**
     * Names of the ExplicitCallback methods called, in order; tests compare it to a one-element
     * list to check that exactly one callback fired.
     */
    private final List<String> callbacks = new ArrayList<>();
    /**
     * Set by the authenticate subscription in startLogin; null means no result yet, which
     * awaitResult polls for.
     */
    private final AtomicReference<Boolean> result = new AtomicReference<>();
    private OperatorServer server;
    private ProximusConnectClient client;
    /**
     * Kept so a test can drive the activity through pause, stop and resume while the login is
     * open.
     */
    private ActivityController<Activity> controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = SignInSupport.startServer();
        client = SignInSupport.client(server, SignInSupport.SECRET);
        // setup() creates, starts and resumes the activity, so fragments can be added to it.
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // Each test starts its own server, so each one is stopped here.
        server.stop();
    }

    @Test
    public void theLoginPageRedirectSignsIn() throws Exception {
        ExplicitLoginFragment fragment = startLogin();
        WebView webView = fragment.getView().findViewById(R.id.webview);
        // The authorize URL the fragment loaded; it is compared after the error below and used to
        // build the redirect.
        String page = shadowOf(webView).getLastLoadedUrl();

        // The user leaves the app and comes back, and an image of the page fails to load: the login goes on
        controller.pause().stop().restart().start().resume();
        // A failed subresource (isForMainFrame is false) must not reload or leave the page, so the
        // last loaded URL stays the same.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, subresource(), null);
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());

        // Handing the app-scheme redirect to the web view client is what a real page's 302 would
        // trigger; the redirect carries the code, as the third test reads it with
        // getQueryParameter("code").
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, loginPageRedirect(page));

        assertTrue(awaitResult());
        assertEquals(List.of("completed"), callbacks);
        assertTrue(client.hasValidExplicitMiiSessionCookie());
        // A finished login must remove its fragment from the activity.
        assertTrue(activity.getFragmentManager().getFragments().isEmpty());

        // The explicit provider's logout alone must clear the session, so hasValidMiiSessionCookie
        // turns false.
        client.getAuthorizationProvider().getExplicitProvider().logout();
        assertFalse(client.hasValidMiiSessionCookie());
    }

    @Test
    public void aRedirectWithAnotherStateFailsAndBackCancels() throws Exception {
        ExplicitLoginFragment fragment = startLogin();
        WebView webView = fragment.getView().findViewById(R.id.webview);
        // Swaps the state value for one the fragment never issued, e.g. ...?code=c&state=s1
        // becomes ...?code=c&state=forged, so the redirect must be rejected.
        String redirect = loginPageRedirect(shadowOf(webView).getLastLoadedUrl()).replaceAll("state=[^&]*", "state=forged");

        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, redirect);
        assertFalse(awaitResult());
        assertEquals(List.of("failed"), callbacks);

        // Resets the shared recorders so the second login's outcome is checked on its own;
        // otherwise awaitResult would return the earlier false at once.
        callbacks.clear();
        result.set(null);
        View loginView = startLogin().getView();
        // The fragment's view is given focus so that it receives the dispatched key.
        loginView.requestFocus();
        // Only the ACTION_DOWN of BACK is sent, and the test expects that alone to cancel the
        // login.
        loginView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(awaitResult());
        assertEquals(List.of("canceled"), callbacks);
        assertFalse(client.hasValidMiiSessionCookie());
    }

    @Test
    public void anExpiredTokenIsRefreshedElseTheLoginIsHandedOutAndLogoutForgetsAll() throws Exception {
        // Implicit authentication and registration come first, giving the client id used in the
        // authorize URL below.
        assertTrue(await(ProximusImplicitApiUtils.authenticate(client)));
        client.getAuthorizationProvider().getRegistrationProvider().register();
        ClientInfo clientInfo = client.getAuthorizationProvider().getRegistrationProvider().getClientInfo();
        // Builds the authorize URL by hand, without any fragment, and keeps only the code from the
        // redirect.
        String code = Uri.parse(loginPageRedirect(ApiManager.getInstance().getLoginUrl() + "oauth/authorize?client_id="
                + clientInfo.client_id + "&redirect_uri=" + SignInSupport.REDIRECT_URI + "&state=s")).getQueryParameter("code");
        ExplicitToken token = ApiManager.getInstance().getToken(clientInfo, code);
        // An expires_at of 0 makes the stored token expired, so identify has to use its refresh
        // token.
        token.expires_at = 0;
        // Stored under the key the provider reads, so identify sees the expired token.
        SignInSupport.store().edit().putString("KEY_EXPLICIT_TOKEN", token.toString()).apply();

        ExplicitProvider provider = client.getAuthorizationProvider().getExplicitProvider();
        // A null result means no login fragment was needed: the refresh succeeded, which the valid
        // token now in the store confirms.
        assertNull(provider.identify(callback()));
        assertTrue(client.hasValidExplicitMiiSessionCookie());
        assertTrue(ExplicitToken.from(SignInSupport.store().getString("KEY_EXPLICIT_TOKEN", null)).isValid());

        // An unknown refresh token makes the refresh fail, so identify falls back to handing out a
        // login fragment.
        token.refresh_token = "unknown";
        SignInSupport.store().edit().putString("KEY_EXPLICIT_TOKEN", token.toString()).apply();
        assertTrue(provider.identify(callback()) instanceof ExplicitLoginFragment);

        // client.logout must drop the explicit token and the my_number_key entry as well as the
        // session.
        client.logout();
        assertFalse(SignInSupport.store().contains("KEY_EXPLICIT_TOKEN"));
        assertFalse(SignInSupport.store().contains("my_number_key"));
        assertFalse(client.hasValidMiiSessionCookie());
    }

    private ExplicitLoginFragment startLogin() {
        // The login fragment is placed in android.R.id.content, where the loop below looks for it.
        ProximusExplicitApiUtils.authenticate(client, new FragmentManager(activity.getFragmentManager()), android.R.id.content, callback())
                .subscribe(result::set);
        // Polls for up to ten seconds, running queued main-looper tasks each round until the
        // fragment is attached; if none appears, the AssertionError below ends the test.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (activity.getFragmentManager().findFragmentById(android.R.id.content) instanceof ExplicitLoginFragment) {
                return (ExplicitLoginFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
            }
        }
        throw new AssertionError("no login fragment");
    }

    private boolean awaitResult() {
        // Same ten-second poll on result; Thread.yield lets background threads make progress
        // between idles.
        for (long end = System.currentTimeMillis() + 10000; result.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        return result.get();
    }

    /** Plays the login page: the stand-in's authorize answer redirects to the app. */
    private String loginPageRedirect(String url) throws Exception {
        HttpUrl target = HttpUrl.get(server.url());
        // Keeps the path and query but takes the scheme, host and port from the server, so a login
        // URL aimed at another host is fetched from the local server instead.
        HttpUrl page = HttpUrl.get(url).newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
        // Redirects are not followed, so the 302 and its app-scheme Location can be read;
        // try-with-resources closes the response.
        try (Response response = new OkHttpClient.Builder().followRedirects(false).build().newCall(new Request.Builder().url(page).build()).execute()) {
            // The page URL is the failure message, showing which page did not redirect.
            assertEquals(page.toString(), 302, response.code());
            return response.header("Location");
        }
    }

    private static WebResourceRequest subresource() {
        return new WebResourceRequest() {
            // isForMainFrame below is false, marking this as a subresource such as an image rather
            // than the page.
            public Uri getUrl() { return Uri.parse("https://login.operator.example/logo.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }

    /**
     * Each call returns a fresh callback that writes into the shared callbacks list.
     */
    private ExplicitCallback callback() {
        return new ExplicitCallback() {
            public void onCompleted() { callbacks.add("completed"); }
            public void onCanceled() { callbacks.add("canceled"); }
            public void onFailed() { callbacks.add("failed"); }
        };
    }
}
