/*
 * Checks that UriBuilder splits a host/path string into host and path and adds query parameters
 * and a fragment. It also checks that parameters can be removed and that a built URI round-trips
 * through its string. UriUtils must turn a query into a key-to-value map and drop a single
 * parameter.
 */
package co.selrania.android.utils.uri;

import static org.junit.Assert.assertEquals;

import android.net.Uri;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UriTest {

    @Test
    public void builderBuildsSchemePathParamsAndFragment() {
        Uri uri = new UriBuilder("https", "m.portal.example/oauth/authorize")
                .setParam("client_id", "app")
                .setParam("state", "42")
                .setFragment("top")
                .build();
        Map<String, String> params = UriUtils.getParameters(uri);
        assertEquals("m.portal.example", uri.getHost());
        assertEquals("/oauth/authorize", uri.getPath());
        assertEquals("app", params.get("client_id"));
        assertEquals("42", params.get("state"));
        assertEquals("top", uri.getFragment());

        // Removing one parameter keeps the remaining one and the fragment, so the result has no
        // trailing "&".
        Uri removed = new UriBuilder(uri).removeParam("state").build();
        assertEquals("https://m.portal.example/oauth/authorize?client_id=app#top", removed.toString());
        assertEquals(uri, UriBuilder.Builder(uri.toString()).build());
    }

    @Test
    public void utilsParseKeyOnlyAndRepeatedParametersAndRemoveOne() {
        Uri uri = Uri.parse("https://host/path?a=1&flag&a=2&b=3");
        Map<String, String> params = UriUtils.getParameters(uri);
        assertEquals("1", params.get("a"));
        assertEquals("", params.get("flag"));
        // The repeated "a" keeps its first value "1", and the key-only "flag" maps to "", leaving
        // three keys: a, flag and b.
        assertEquals(3, params.size());

        // Rebuilding from the map drops the second "a" and writes "flag" as "flag=", which gives
        // "?a=1&flag=".
        assertEquals("https://host/path?a=1&flag=", UriUtils.removeParameterFromUri(uri, "b").toString());
    }
}
