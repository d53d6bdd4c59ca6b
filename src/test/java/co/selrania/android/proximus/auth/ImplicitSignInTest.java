/*
 * Tests the implicit sign-in against a local OperatorServer. authenticate must yield the session
 * cookie and the msisdn, and a second call must reuse that session. Further tests check that a
 * forged stored token leaves no session, and that calls wrapped by ProximusImplicitApiUtils.call
 * are retried once with a new session after a 403 or 404 but give null after other errors. Others
 * check that the session cookie reaches the web view's CookieManager, and that a failing server
 * gives a 503 response and a null token.
 */
package co.selrania.android.proximus.auth;

import static co.selrania.android.proximus.auth.SignInSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import co.selrania.android.proximus.auth.api.ApiManager;
import co.selrania.android.proximus.auth.utils.MiiHeaderInterceptor;
import co.selrania.android.proximus.auth.utils.api.ProximusImplicitApiUtils;
import co.selrania.proximusfmu.core.app.FmuModule;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;
import standin.OperatorServer;

@RunWith(RobolectricTestRunner.class)
public class ImplicitSignInTest {

    private OperatorServer server;
    private ProximusConnectClient client;

    @Before
    public void setUp() throws Exception {
        server = SignInSupport.startServer();
        client = SignInSupport.client(server, SignInSupport.SECRET);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void authenticateIdentifiesWithTheMyNumberTokenAndKeepsTheSession() {
        assertTrue(await(ProximusImplicitApiUtils.authenticate(client)));

        assertTrue(client.hasValidImplicitMiiSessionCookie());
        String cookie = client.getMiiSessionCookie();
        assertTrue(cookie, cookie.startsWith(OperatorServer.SESSION_COOKIE + "="));
        assertEquals(SignInSupport.MSISDN, client.getMsisdn());

        assertTrue(await(ProximusImplicitApiUtils.authenticate(client)));
        // The second authenticate keeps the still-valid session instead of fetching a new cookie.
        assertEquals(cookie, client.getMiiSessionCookie());
    }

    @Test
    public void anInvalidIdentifyStoresNothing() {
        // A stored my_number_key entry whose hash is forged; authenticate must return false and
        // leave no session.
        SignInSupport.store().edit().putString("my_number_key", "{\"connection\":{\"msisdn\":\"32470000002\"},"
                + "\"token\":{\"date\":\"2018-01-15T10:02:46+01:00\",\"hash\":\"forged\"}}").apply();

        assertFalse(await(ProximusImplicitApiUtils.authenticate(client)));
        assertFalse(client.hasValidMiiSessionCookie());
    }

    @Test
    public void callsAreRetriedAfterAnAuthErrorOrANotFoundAndOtherErrorsGiveNull() throws Exception {
        // Each call completes after its value
        assertEquals(List.of(true), await(ProximusImplicitApiUtils.authenticate(client).toList()));
        // Kept to show that the 403 retry below replaces the session.
        String firstSession = client.getMiiSessionCookie();
        // On success, a call wrapped this way passes the raw OkHttp response through, here a 200
        // from the challenge endpoint; toList proves the stream completes.
        okhttp3.Response challenge = await(ProximusImplicitApiUtils.call(new OkHttpClient().newCall(
                new Request.Builder().url(server.url() + "/oauth/client/challenge").build()), client).toList()).get(0);
        assertEquals(200, challenge.code());
        challenge.close();

        // failingOnce errors first with a 403; call re-authenticates, resubscribes and gets "ok"
        // on the second try, leaving a new session cookie.
        assertEquals("ok", await(ProximusImplicitApiUtils.call(failingOnce(403), client)));
        String secondSession = client.getMiiSessionCookie();
        assertNotEquals(firstSession, secondSession);
        assertTrue(client.hasValidImplicitMiiSessionCookie());

        // A 404 is handled like a 403: one retry, with yet another session.
        assertEquals("ok", await(ProximusImplicitApiUtils.call(failingOnce(404), client)));
        assertNotEquals(secondSession, client.getMiiSessionCookie());

        // A 500 is not retried, and call turns it into a null value rather than an error, which
        // await would otherwise turn into an AssertionError.
        assertNull(await(ProximusImplicitApiUtils.call(failingOnce(500), client)));
    }

    @Test
    public void setCookieForDomainHandsTheSessionToTheWebView() {
        assertTrue(await(ProximusImplicitApiUtils.setCookieForDomain(client, "m.portal.example")));

        // Keeps only the name=value part before the first ';', which is what getCookie's header
        // string holds.
        String session = client.getMiiSessionCookie().split(";")[0];
        assertTrue(CookieManager.getInstance().getCookie("m.portal.example").contains(session));
    }

    @Test
    public void withoutASessionRequestsGoOutAndAnErrorFromTheTokenEndpointIsNoToken() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the URL.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every path answers 503 with a JSON error body.
        failing.createContext("/", exchange -> {
            byte[] body = "{\"error\":\"unavailable\"}".getBytes("UTF-8");
            exchange.sendResponseHeaders(503, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        failing.start();
        String url = "http://127.0.0.1:" + failing.getAddress().getPort();
        // Points FmuModule.SERVER_PROPERTY at the failing server, as SignInSupport.client does for
        // OperatorServer.
        System.setProperty(FmuModule.SERVER_PROPERTY, url);
        try {
            // The interceptor belongs to a client with no session, yet the request must still go
            // out and receive the server's 503.
            OkHttpClient withSession = new OkHttpClient.Builder().addInterceptor(new MiiHeaderInterceptor(client)).build();
            try (okhttp3.Response response = withSession.newCall(new Request.Builder().url(url + "/rest/call-forward/fleetPlanning").build()).execute()) {
                assertEquals(503, response.code());
            }
            // The token endpoint's 503 must give a null token rather than an exception.
            assertNull(ApiManager.getInstance().getMyNumberToken(RuntimeEnvironment.getApplication()));
        } finally {
            // stop(0) shuts the server down without waiting for open exchanges.
            failing.stop(0);
        }
    }

    private static Observable<String> failingOnce(int code) {
        // The counter belongs to this observable, so only its first subscription fails; defer
        // reads it on each subscribe, which is what a retry does.
        AtomicInteger calls = new AtomicInteger();
        return Observable.defer(() -> calls.getAndIncrement() == 0
                ? Observable.<String>error(new HttpException(Response.error(code, ResponseBody.create(null, ""))))
                : Observable.just("ok"));
    }
}
