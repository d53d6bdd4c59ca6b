/*
 * Assembles a URI from separately held parts: scheme, a combined authority-plus-path string, an
 * optional fragment and an optional map of query parameters. A source URI can be split into these
 * parts through a constructor or setUri, and the parts can be changed through the chained setters.
 * build then joins them back as scheme, "://", path, query and "#fragment". Query keys and values
 * are joined as stored, with no encoding added.
 */
package co.selrania.android.utils.uri;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.logging.LoggingService;

import java.util.HashMap;
import java.util.Map;

public class UriBuilder {

    private String mScheme = "";

    /**
     * Holds authority and path together, e.g. "example.com/a/b", because setUri joins them and
     * build splits them again.
     */
    private String mPath = "";

    private String mFragment;

    public static final String TAG = "base_uriBuilder";

    /**
     * Stays null until setUri or setParam runs; build then emits no query and logs it.
     */
    @Nullable
    Map<String, String> mParams;

    public UriBuilder() {
    }

    public UriBuilder(@NonNull Uri uri) {
        setUri(uri);
    }

    public UriBuilder(@NonNull String strUri) {
        setUri(Uri.parse(strUri));
    }

    public UriBuilder(@NonNull String scheme, @NonNull String path) {
        setScheme(scheme);
        setPath(path);
    }

    @NonNull
    public UriBuilder setScheme(@NonNull String scheme) {
        mScheme = scheme;
        return this;
    }

    @NonNull
    public UriBuilder setPath(@NonNull String path) {
        this.mPath = path;
        return this;
    }

    @NonNull
    public UriBuilder setUri(@NonNull Uri uri) {
        mScheme = uri.getScheme();
        mFragment = uri.getFragment();
        mPath = uri.getAuthority() + uri.getPath();
        // Keeps the query's order and encoded values, and keeps only the first value of a repeated
        // key.
        mParams = UriUtils.getParameters(uri);
        return this;
    }

    @NonNull
    public Uri build() {
        final String path = getFullPath();
        String parameters = "";

        if (mParams != null) {
            boolean delimiter = false;
            for (Map.Entry<String, String> param : mParams.entrySet()) {
                // The first entry gets "?" and later ones "&", so {a=1, b=2} gives "?a=1&b=2".
                parameters += (delimiter) ? "&" : "?";
                parameters += param.getKey() + "=" + param.getValue();

                delimiter = true;
            }
        }
        else {
            ServiceProvider.get(LoggingService.class).log(TAG, "Building a uri with null parameters ...");
        }

        // A null or empty fragment adds nothing, so no bare "#" appears.
        String fragment = TextUtils.isEmpty(mFragment) ? "" : "#" + mFragment;

        return Uri.parse(mScheme + "://" + path + parameters + fragment);
    }

    @Nullable
    private String getFullPath() {
        // Reparses mPath behind the scheme so authority and path come back split; "https" with
        // "example.com/a" gives "example.com" plus "/a".
        Uri result = Uri.parse(mScheme + "://" + mPath);
        return result
                .getAuthority() + result
                .getPath();
    }

    @NonNull
    public UriBuilder setParam(@NonNull String key, @Nullable String value) {
        if (mParams == null) {
            // A map created here is a HashMap, so parameters added this way have no set order in
            // build.
            mParams = new HashMap<>();
        }

        // An absent key is only logged; the put below still adds it.
        if (!mParams.containsKey(key)) {
            ServiceProvider.get(LoggingService.class).log(TAG, "Can't set parameter ! Key : " + key + "not found");
        }

        if (mParams != null) {
            mParams.put(key, value);
            ServiceProvider.get(LoggingService.class).log(TAG, "Adding key : " + key);
        }

        return this;
    }

    @NonNull
    public UriBuilder setFragment(@Nullable String anchor){
        this.mFragment = anchor;
        return this;
    }

    @NonNull
    public UriBuilder removeParam(@Nullable String param) {
        if (mParams != null && mParams.containsKey(param)) {
            mParams.remove(param);
            ServiceProvider.get(LoggingService.class).log(TAG, "Removed key : " + param);
        }

        return this;
    }

    public static UriBuilder Builder(@NonNull String url) {
        return new UriBuilder(url);
    }
}
