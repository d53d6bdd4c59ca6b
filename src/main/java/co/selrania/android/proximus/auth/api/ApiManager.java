/*
 * Wraps the HTTP calls for client registration, OAuth token handling and two identify requests,
 * all sharing one OkHttpClient derived from the client supplied at start-up. initInstance must run
 * before getInstance, which otherwise throws. Registration runs in three steps. getChallenge
 * fetches a challenge, postOcraResponse answers it with an OCRA value to obtain ClientInfo, and
 * getToken or refreshToken then use that client id and secret as Basic credentials at the token
 * endpoint. A network interceptor gathers Set-Cookie values into a shared set, which each identify
 * call merges into its result and then empties. Most failures are logged and end in a null return.
 */
package co.selrania.android.proximus.auth.api;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArraySet;
import android.util.Base64;

import co.selrania.android.proximus.auth.api.serializers.MyNumberConnectionSerializer;
import co.selrania.android.proximus.auth.api.serializers.MyNumberTokenSerializer;
import co.selrania.android.proximus.auth.core.enums.Environment;
import co.selrania.android.proximus.auth.core.model.AppInfo;
import co.selrania.android.proximus.auth.core.model.Challenge;
import co.selrania.android.proximus.auth.core.model.ClientInfo;
import co.selrania.android.proximus.auth.core.model.ExplicitToken;
import co.selrania.android.proximus.auth.core.model.IdentifyResponse;
import co.selrania.android.proximus.auth.core.model.MyNumberConnection;
import co.selrania.android.proximus.auth.core.model.MyNumberToken;
import co.selrania.android.proximus.auth.registration.OCRA;
import co.selrania.android.proximus.auth.utils.api.ProximusBase64;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiManager {

    /**
     * Shared Gson instance with custom serializers for the two MyNumber model types. It is passed
     * to the model factory methods when parsing responses.
     */
    public static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(MyNumberConnection.class, new MyNumberConnectionSerializer())
            .registerTypeAdapter(MyNumberToken.class, new MyNumberTokenSerializer()).create();

    /**
     * Each call to initInstance replaces this with a new manager built on a new client.
     */
    private static ApiManager mInstance;
    /**
     * Builds up across every call made through this client until an identify call drains it. Equal
     * strings are stored once.
     */
    private final Set<String> cookies = new ArraySet<>();
    private final OkHttpClient mOkHttpClient;
    private final AppInfo mAppInfo;
    private final String mLoginUrl;
    private final String mSphinxUrl;
    private final String mSkynetUrl;
    private final String mUnSecureSkynetUrl;

    /**
     * newBuilder keeps the supplied client's configuration and adds the cookie interceptor on top
     * of it.
     */
    private ApiManager(@NonNull OkHttpClient okHttpClient, Environment environment, @NonNull AppInfo appInfo) {
        // Collects every Set-Cookie header seen on the network, including those of redirects
        mOkHttpClient = okHttpClient.newBuilder()
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        final Request req = chain.request();
                        // Request headers are scanned as well as response headers, so any
                        // Set-Cookie a request carries is also recorded.
                        for (String value : req.headers().values("Set-Cookie")) {
                            cookies.add(value);
                        }
                        final Response res = chain.proceed(req);
                        for (String value : res.headers().values("Set-Cookie")) {
                            cookies.add(value);
                        }
                        return res;
                    }
                }).build();
        mAppInfo = appInfo;
        // Every environment other than UAT selects the second set of base URLs.
        switch (environment) {
            case UAT:
                mLoginUrl = "https://login-uat.operator.example/";
                mSphinxUrl = "https://sphinx-uat.portal.example/";
                mSkynetUrl = "https://m.uat.portal.example/";
                mUnSecureSkynetUrl = "http://m.uat.portal.example/";
                break;
            default:
                mLoginUrl = "https://login.operator.example/";
                mSphinxUrl = "https://sphinx.portal.example/";
                mSkynetUrl = "https://m.portal.example/";
                mUnSecureSkynetUrl = "http://m.portal.example/";
                break;
        }
    }

    public static ApiManager getInstance() {
        if (mInstance == null) {
            throw new IllegalStateException("Instance not initialized");
        }
        return mInstance;
    }

    public static void initInstance(@NonNull OkHttpClient okHttpClient, @NonNull Environment environment, @NonNull AppInfo appInfo) {
        mInstance = new ApiManager(okHttpClient, environment, appInfo);
    }

    @Nullable
    public Challenge getChallenge() {

        Request.Builder builder = new Request.Builder().url(mLoginUrl + "oauth/client/challenge");
        Request request = ApiHeaderHelper.
                addAppInfoHeaders(builder, mAppInfo).
                addHeader("Accept", "application/json").build();

        // try-with-resources closes the response. A non-2xx status falls through to the null
        // return, just as an IOException does.
        try (Response response = mOkHttpClient.newCall(request).execute()) {
            if (response.isSuccessful()) {
                String responseString = response.body().string();
                return Challenge.from(GSON, responseString);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public ClientInfo postOcraResponse(Environment environment, @NonNull final Challenge challenge) {

        Request.Builder builder = new Request.Builder().url(mLoginUrl + "oauth/client/response");
        builder = ApiHeaderHelper.
                addAppInfoHeaders(builder, mAppInfo).
                addHeader("Accept", "application/json").
                addHeader("Content-Type", "application/x-www-form-urlencoded");

        String secret;
        // The secret follows this argument, while the login URL was fixed by the environment given
        // at initialisation, so the two values should match.
        if (environment.equals(Environment.UAT)) {
            secret = mAppInfo.secretUat;
        } else {
            secret = mAppInfo.secretProd;
        }
        String question = challenge.challenge;
        // The OCRA value is computed from the chosen secret, the challenge text and the current
        // time reference, with the remaining inputs passed as empty strings.
        final String ocra = OCRA.generateOCRA(OCRA.OCRA_SUITE, secret, "", question, "", "", OCRA.getTimeReference());
        // The server receives the challenge identifier, the computed response and a device name
        // such as "brand model".
        final RequestBody body = new FormBody.Builder().add("identifier", challenge.identifier).
                add("response", ocra).
                add("device_name", Build.BRAND + " " + Build.MODEL).
                build();
        final Request request = builder.post(body).build();

        try (Response response = mOkHttpClient.newCall(request).execute()) {
            if (response.isSuccessful()) {
                String responseString = response.body().string();
                return ClientInfo.from(GSON, responseString);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @NonNull
    public String getLoginUrl() {
        return mLoginUrl;
    }

    @Nullable
    public ExplicitToken getToken(@NonNull ClientInfo clientInfo, @NonNull String code) {

        // addEncoded sends the values without form-encoding them, so the code and redirect URI
        // must already be URL-safe.
        final FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.addEncoded("grant_type", "authorization_code")
                .addEncoded("code", code)
                .addEncoded("redirect_uri", mAppInfo.redirectUri);
        return getTokenFromServer(clientInfo, bodyBuilder.build());
    }

    @Nullable
    public ExplicitToken refreshToken(@NonNull ClientInfo clientInfo, @NonNull ExplicitToken explicitToken) {

        final FormBody.Builder bodyBuilder = new FormBody.Builder();
        // Uses the same endpoint and credentials as getToken and differs only in the grant type
        // and the stored refresh token.
        bodyBuilder.addEncoded("grant_type", "refresh_token")
                .addEncoded("refresh_token", explicitToken.refresh_token)
                .addEncoded("redirect_uri", mAppInfo.redirectUri);
        return getTokenFromServer(clientInfo, bodyBuilder.build());
    }

    @Nullable
    private ExplicitToken getTokenFromServer(@NonNull ClientInfo clientInfo, @NonNull RequestBody body) {

        // Builds Basic credentials as base64 of "id:secret". NO_WRAP stops Base64 from inserting a
        // line break, which would corrupt the header. getBytes uses the platform default charset.
        String auth = clientInfo.client_id + ":" + clientInfo.client_secret;
        auth = Base64.encodeToString(auth.getBytes(), Base64.NO_WRAP);
        Request.Builder builder = new Request.Builder().url(mLoginUrl + "oauth/token");
        builder = ApiHeaderHelper.addAppInfoHeaders(builder, mAppInfo);
        builder = builder.addHeader("Authorization", "Basic " + auth);
        builder = builder.addHeader("Content-Type", "application/x-www-form-urlencoded");
        final Request request = builder.post(body).build();

        try (Response response = mOkHttpClient.newCall(request).execute()) {
            if (response.isSuccessful()) {

                String responseString = response.body().string();
                // getString and getInt throw JSONException when a field is missing. That exception
                // is caught below, so the method returns null rather than a partial token.
                JSONObject responseJson = new JSONObject(responseString);
                String refreshToken = responseJson.getString("refresh_token");
                String accessToken = responseJson.getString("access_token");
                int expiresIn = responseJson.getInt("expires_in");
                // expires_in is in seconds and becomes an absolute millisecond time; for example,
                // 3600 gives now plus 3,600,000.
                long expiresAt = System.currentTimeMillis() + (expiresIn * 1000);
                ExplicitToken token = new ExplicitToken();
                token.refresh_token = refreshToken;
                token.access_token = accessToken;
                token.expires_at = expiresAt;
                return token;
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends a GET with the cached version header and the bearer access token. The raw Response is
     * handed to IdentifyResponse unread and is not closed here.
     */
    public IdentifyResponse MiiExplicitIdentify(@NonNull Context context, @NonNull ExplicitToken explicitToken) {
        final String uri = mSphinxUrl + "tb/html/proxy/mii?scope=SESSION";
        Request.Builder builder = new Request.Builder().url(uri);
        builder = ApiHeaderHelper.addMiiExplicitIdentifyHeaders(builder, context);
        builder = builder.addHeader("Authorization", "Bearer " + explicitToken.access_token);
        final Call call = mOkHttpClient.newCall(builder.build());
        IdentifyResponse response;
        try {
            final Response resp = call.execute();
            // The interceptor has already captured this response's Set-Cookie values, so merging
            // the shared set adds those collected on redirects and earlier calls, while repeated
            // values collapse into one entry.
            final Set<String> cookieList = new ArraySet<>();
            for (String value : resp.headers().values("Set-Cookie")) {
                cookieList.add(value);
            }
            cookieList.addAll(cookies);
            // Clearing the set makes each identify call report only cookies gathered since the
            // previous drain.
            cookies.clear();
            response = new IdentifyResponse(resp, cookieList);
        } catch (IOException e) {
            e.printStackTrace();
            response = null;
        }
        return response;
    }

    public IdentifyResponse MiiImplicitIdentify(@NonNull String myNumberToken) {
        IdentifyResponse response;
        try {
            // The token is base64-encoded into a query parameter and sent without app headers or
            // authorization.
            final String numberBase64 = ProximusBase64.encodeBytes(myNumberToken.getBytes());
            final String url = mSphinxUrl + "mii/identify/implicit/fls?x-belgacom-mynumbertoken-v1=" + numberBase64;
            final Call call = mOkHttpClient.newCall(new Request.Builder().url(url).get().build());

            final Response resp = call.execute();
            final Set<String> cookieList = new ArraySet<>();
            for (String value : resp.headers().values("Set-Cookie")) {
                cookieList.add(value);
            }
            cookieList.addAll(cookies);
            cookies.clear();
            // The body is read into a string before the response is closed, so IdentifyResponse
            // gets text rather than a live stream.
            final String line = resp.body().string();
            resp.close();
            response = new IdentifyResponse(line, cookieList);
        } catch (Exception ignored) {
            ignored.printStackTrace();
            response = null;
        }
        return response;
    }

    @Nullable
    public String getMyNumberToken(@NonNull Context context) {

        // Uses the fourth base URL together with the version and user agent headers from
        // ApiHeaderHelper.
        Request.Builder requestBuilder = new Request.Builder().url(mUnSecureSkynetUrl + "ws/my-number");
        requestBuilder = ApiHeaderHelper.addMyNumberHeaders(requestBuilder, context);

        String responseString;
        try {
            // The response is closed explicitly because there is no try-with-resources here. The
            // method returns the raw body on success and null on a non-2xx status or an
            // IOException.
            Response response = mOkHttpClient.newCall(requestBuilder.build()).execute();
            responseString = response.isSuccessful() ? response.body().string() : null;
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
            responseString = null;
        }
        return responseString;
    }

}
