/*
 * Stand-in for the Crashlytics kit, only served on Fabric's own repository. A plain stand-in of the
 * crash-reporting service: everything it is given is kept by CrashlyticsCore's stand-in.
 */
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public final CrashlyticsCore core = CrashlyticsCore.getInstance();

    public static void log(String message) {
        CrashlyticsCore.getInstance().log(message);
    }

    public static void setUserEmail(String email) {
        CrashlyticsCore.getInstance().userEmail = email;
    }

    public static void setBool(String key, boolean value) {
        CrashlyticsCore.getInstance().keys.put(key, value);
    }

    public static void setDouble(String key, double value) {
        CrashlyticsCore.getInstance().keys.put(key, value);
    }

    public static void setFloat(String key, float value) {
        CrashlyticsCore.getInstance().keys.put(key, value);
    }

    public static void setInt(String key, int value) {
        CrashlyticsCore.getInstance().keys.put(key, value);
    }

    public static void setString(String key, String value) {
        CrashlyticsCore.getInstance().keys.put(key, value);
    }
}
