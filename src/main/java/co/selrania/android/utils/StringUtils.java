package co.selrania.android.utils;

import android.support.annotation.Nullable;

import java.net.URI;
import java.net.URISyntaxException;

public class StringUtils {

    /**
     * Extracts the host of a URL
     *
     * @return the host, or null when the URL has none
     */
    @Nullable
    public static String extractAddressFromUrl(@Nullable String url) {
        if (url == null) {
            return null;
        }
        try {
            return new URI(url.trim()).getHost();
        }
        catch (URISyntaxException e) {
            return null;
        }
    }
}
