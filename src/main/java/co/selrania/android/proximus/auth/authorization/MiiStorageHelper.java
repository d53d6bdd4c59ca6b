/*
 * Persists a set of cookie strings as one "; "-joined value in a DataStore and reads it back
 * either as that string or as a list, next to a separate cookie type label. Every write goes
 * through apply(), and removal clears both the cookies and the type.
 */
package co.selrania.android.proximus.auth.authorization;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import co.selrania.android.proximus.auth.datastore.DataStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class MiiStorageHelper {

    private static final String KEY_MII_COOKIES = "KEY_MII_COOKIES";
    private static final String KEY_MII_COOKIES_TYPE = "KEY_MII_COOKIES_TYPE";

    /**
     * Joins in the set's iteration order, so for {"a=1", "b=2"} the loop builds "a=1; b=2; " and
     * cutting the last two characters leaves "a=1; b=2"; an empty set stores an empty string.
     */
    public static void storeCookies(@NonNull DataStore dataStore, @NonNull Set<String> cookieList) {
        String cookieString = "";
        for(String cookie : cookieList) {
            cookieString += cookie + "; ";
        }
        if(cookieString.length() != 0) cookieString = cookieString.substring(0, cookieString.length() - 2);
        dataStore.edit().putString(KEY_MII_COOKIES, cookieString).apply();
    }

    @Nullable
    public static String loadStoredCookieString(@NonNull DataStore dataStore) {
        return dataStore.getString(KEY_MII_COOKIES, null);
    }

    @NonNull
    public static List<String> loadStoredCookies(@NonNull DataStore dataStore) {
        List<String> cookieList = new ArrayList<>();
        final String cookieString = loadStoredCookieString(dataStore);
        // A missing key (null) and a stored empty string both give an empty list, never null.
        if(!TextUtils.isEmpty(cookieString)) {
            final String[] cookiePieces = cookieString.split("; ");
            cookieList.addAll(Arrays.asList(cookiePieces));
        }
        return cookieList;
    }

    public static void removeStoredCookies(@NonNull DataStore dataStore) {
        dataStore.edit().remove(KEY_MII_COOKIES).apply();
        dataStore.edit().remove(KEY_MII_COOKIES_TYPE).apply();
    }

    @NonNull
    public static String loadStoredCookieType(@NonNull DataStore dataStore) {
        // Returns an empty string rather than null when no type has been stored.
        return dataStore.getString(KEY_MII_COOKIES_TYPE, "");
    }

    public static void storeStoredCookieType(@NonNull DataStore dataStore, String type) {
        dataStore.edit().putString(KEY_MII_COOKIES_TYPE, type).apply();
    }

}
