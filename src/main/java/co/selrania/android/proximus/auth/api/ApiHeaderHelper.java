/*
 * Adds identifying headers to OkHttp request builders, taking values either from an AppInfo or
 * from the app's own package record. Package lookups go through PackageManager and are cached in
 * static fields, so later calls in the process reuse them. A failed lookup leaves an empty name or
 * a zero code, and the next call tries again because the checks test for empty or non-positive
 * values. Each method mutates the builder it is given and returns it, so callers can chain further
 * headers.
 */
package co.selrania.android.proximus.auth.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import co.selrania.android.proximus.auth.core.model.AppInfo;

import okhttp3.Request;

public class ApiHeaderHelper {

    /**
     * Zero marks "not read yet". A failed lookup also returns zero, so the value is fetched again
     * on the next call.
     */
    private static int APP_VERSION_CODE = 0;
    private static String APP_VERSION_NAME;
    private static String USER_AGENT;

    /**
     * Copies three AppInfo fields into headers as they are. Nothing is cached here.
     */
    public static Request.Builder addAppInfoHeaders(@NonNull Request.Builder builder, @NonNull AppInfo appInfo) {
        return builder.addHeader("X-Onegini-App-Platform", appInfo.appPlatform)
                .addHeader("X-Onegini-App-Identifier", appInfo.appIdentifier)
                .addHeader("X-Onegini-App-Version", appInfo.appVersion);
    }

    /**
     * Sends the version name under two header names, then the build number and a user agent,
     * filling each cached field from context on first need.
     */
    public static Request.Builder addMyNumberHeaders(@NonNull Request.Builder builder, @NonNull Context context) {

        if (TextUtils.isEmpty(APP_VERSION_NAME)) {
            APP_VERSION_NAME = getAppVersionName(context);
        }
        builder.addHeader("appVersion", APP_VERSION_NAME);
        builder.addHeader("MYPROXIMUS_APPLICATION_VERSION", APP_VERSION_NAME);

        if (APP_VERSION_CODE <= 0) {
            APP_VERSION_CODE = getAppVersionCode(context);
        }
        builder.addHeader("MYPROXIMUS_BUILD_NUMBER", String.valueOf(APP_VERSION_CODE));

        if (TextUtils.isEmpty(USER_AGENT)) {
            USER_AGENT = getUserAgent(context);
        }
        builder.addHeader("User-Agent", USER_AGENT);

        return builder;
    }

    /**
     * Sends only the version name. It shares that cache with addMyNumberHeaders, so whichever runs
     * first fills it for both.
     */
    public static Request.Builder addMiiExplicitIdentifyHeaders(@NonNull Request.Builder builder, @NonNull Context context) {
        if (TextUtils.isEmpty(APP_VERSION_NAME)) {
            APP_VERSION_NAME = getAppVersionName(context);
        }
        builder.addHeader("appVersion", APP_VERSION_NAME);
        return builder;
    }

    /**
     * Combines OS release, SDK level, brand and model with a bracketed "versionName|versionCode".
     * If the package lookup fails, the brackets are left empty as "[]".
     */
    private static String getUserAgent(Context context) {
        String userAgentInfo = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            userAgentInfo = packageInfo.versionName + "|" + packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
            ignored.printStackTrace();
        }

        return "AppstraktNetworkManager/2.0 (Android " + Build.VERSION.RELEASE + "/" + Build.VERSION.SDK_INT + "; " + Build.BRAND + " " + Build.MODEL + ")[" + userAgentInfo + "]";
    }

    /**
     * Returns an empty string when the package is not found, which makes the caller retry on its
     * next use.
     */
    private static String getAppVersionName(Context context) {
        String appVersion = "";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            ignored.printStackTrace();
        }

        return appVersion;
    }

    private static int getAppVersionCode(Context context) {
        int appVersion = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
            ignored.printStackTrace();
        }

        return appVersion;
    }

}
