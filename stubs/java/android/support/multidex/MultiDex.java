/*
 * Stand-in for the Android support library's MultiDex, which is only served on Google's repository.
 * On the JVM every class is on the class path already, so there is nothing to install.
 */
package android.support.multidex;

import android.content.Context;

public final class MultiDex {

    private MultiDex() {
    }

    /**
     * Does nothing, unlike MultiDex, which loads secondary dex files before Lollipop.
     */
    public static void install(Context context) {
    }
}
