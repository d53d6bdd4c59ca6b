/*
 * A thin wrapper that passes reads, presence checks and edits straight to the single
 * SharedPreferences given at construction.
 */
package co.selrania.android.proximus.auth.datastore;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * Keeps the library's values (tokens, cookies, client info) in the preferences it is given.
 */
public class DataStore {

    private final SharedPreferences mPreferences;

    public DataStore(@NonNull Context context, @NonNull SharedPreferences preferences) {
        mPreferences = preferences;
    }

    @Nullable
    public String getString(@NonNull String key, @Nullable String defaultValue) {
        // Returns defaultValue when the key is absent. A non-string value stored under the key
        // throws ClassCastException.
        return mPreferences.getString(key, defaultValue);
    }

    public boolean contains(@NonNull String key) {
        return mPreferences.contains(key);
    }

    @NonNull
    public SharedPreferences.Editor edit() {
        // Changes made through the returned editor take effect only after its apply or commit.
        return mPreferences.edit();
    }
}
