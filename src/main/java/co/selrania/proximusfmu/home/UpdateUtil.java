/*
 * Saves and reads one long date value under a fixed key in a private shared-preferences file, so
 * any code holding a Context can reach it.
 */
package co.selrania.proximusfmu.home;

import android.content.Context;

public class UpdateUtil {

    public static final String NAME = "UPDATE";
    public static final String KEY_DATE = "DATE";

    public static void setDate(Context context, long date) {
        // apply() writes in the background, so the call returns before the value reaches disk.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit()
                .putLong(KEY_DATE, date).apply();
    }

    public static long getDate(Context context) {
        // Returns 0 when no date has been saved yet.
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE)
                .getLong(KEY_DATE, 0);
    }
}
