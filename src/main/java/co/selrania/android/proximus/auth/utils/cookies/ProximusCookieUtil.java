/*
 * Installs a new ProximusCookieJar as the cookie jar of the given OkHttp client builder and
 * returns that same builder for chaining.
 */
package co.selrania.android.proximus.auth.utils.cookies;

import android.content.Context;
import android.support.annotation.NonNull;

import okhttp3.OkHttpClient;

public class ProximusCookieUtil {
    public static OkHttpClient.Builder setProximusCookieManager(@NonNull Context context, @NonNull OkHttpClient.Builder clientBuilder) {
        clientBuilder.cookieJar(new ProximusCookieJar());
        return clientBuilder;
    }
}
