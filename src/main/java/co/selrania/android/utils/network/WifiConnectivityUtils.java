/*
 * Static helpers that read Wi-Fi state from the system services: one reports whether a Wi-Fi link
 * is up or coming up, and the other reads the Wi-Fi hardware address. Both take only a Context and
 * keep no state.
 */
package co.selrania.android.utils.network;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;

public class WifiConnectivityUtils {

    public static boolean hasWifiConnection(@NonNull Context context) {
        // Starts true and is cleared when the connectivity service is missing, or when the Wi-Fi
        // NetworkInfo is absent or neither connected nor connecting; a link that is still
        // connecting counts as true.
        boolean result = true;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiInfo == null || !wifiInfo.isConnectedOrConnecting()) {
                result = false;
            }
        }
        else {
            result = false;
        }

        return result;
    }


    @RequiresPermission(Manifest.permission.ACCESS_WIFI_STATE)
    public static String getMacAddress(@NonNull Context context) {
        String mac_address = "";

        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            mac_address = wifiInfo.getMacAddress();
        }
        catch (Exception e) {
            // Any exception while fetching the service or the connection info, including one from
            // a null WifiManager, is printed and yields an empty string instead of propagating.
            e.printStackTrace();
            mac_address = "";
        }

        return mac_address;
    }



}
