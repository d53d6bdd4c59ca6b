/*
 * Splits a URI's encoded query into an ordered key-value map and rebuilds a URI without one chosen
 * parameter. getParameters feeds removeParameterFromUri, so both keep values encoded and keep only
 * the first value of a repeated key.
 */
package co.selrania.android.utils.uri;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.logging.LoggingService;

import java.util.LinkedHashMap;
import java.util.Map;

public class UriUtils {
    private static final String TAG = "Appstrakt_ri_utils";
    @NonNull
    public static Map<String, String> getParameters(@Nullable Uri uri) {
        Map<String, String> result = new LinkedHashMap<>();

        if (uri == null ||  uri.getEncodedQuery() == null) {
            return result;
        }
        String[] parts = uri.getEncodedQuery().split("&");
        for (String part : parts) {
            // The limit of 2 keeps later "=" signs in the value, so "a=b=c" gives key "a" and
            // value "b=c".
            String[] queryPair = part.split("=", 2);
            if (queryPair.length == 2) {
                String key = queryPair[0];
                String value = queryPair[1];

                // For "a=1&a=2" only a=1 is kept.
                if (result.containsKey(key)) {
                    ServiceProvider.get(LoggingService.class).log(TAG, "Query parameter with name \"" + key + "\" already added !");
                } else {
                    result.put(key, value);
                }
            }
            else if (queryPair.length == 1) {
                ServiceProvider.get(LoggingService.class).log(TAG, "Query parameter with only key, add value empty");
                // A bare key such as "flag" maps to an empty value, replacing any earlier value
                // for that key.
                result.put(queryPair[0], "");
            }
            else {
                ServiceProvider.get(LoggingService.class).log(TAG, "Parsing query parameters with length not 2 ... not a key value pair.");
            }
        }

        return result;
    }

    public static Uri removeParameterFromUri(Uri uri, String param) {
        Map<String, String> parametersMap = getParameters(uri);
        // Base URI with query and fragment stripped; the map then supplies the remaining query in
        // its original order.
        String parameters = uri.buildUpon().encodedQuery(null).encodedFragment(null).build().toString();

        int i = 0;
        if(parametersMap.containsKey(param)) {
            parametersMap.remove(param);
        }

        for (Map.Entry<String, String> entry : parametersMap.entrySet()) {
            if (i == 0) {
                parameters += "?";
            }
            else {
                parameters += "&";
            }

            parameters += entry.getKey() + "=" + entry.getValue();

            ++i;
        }

        return Uri.parse(uri.getEncodedFragment() == null ? parameters : parameters + "#" + uri.getEncodedFragment());

    }
}
