/*
 * Adds the client's current session cookie as a Cookie header to each request passing through
 * OkHttp. The cookie is read fresh for every request, so a new login takes effect immediately.
 * When the client has no cookie, the request goes through unchanged.
 */
package co.selrania.android.proximus.auth.utils;

import android.support.annotation.NonNull;

import co.selrania.android.proximus.auth.ProximusConnectClient;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class MiiHeaderInterceptor implements Interceptor {

    private final ProximusConnectClient mClient;

    public MiiHeaderInterceptor(@NonNull ProximusConnectClient client) {
        this.mClient = client;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        final String cookieString = mClient.getMiiSessionCookie();
        final Request newRequest = cookieString == null ? request : request.newBuilder()
                .addHeader("Cookie", cookieString)
                .build();
        return chain.proceed(newRequest);
    }
}
