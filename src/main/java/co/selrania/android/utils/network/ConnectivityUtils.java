package co.selrania.android.utils.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class ConnectivityUtils {

    /**
     * Check if there is any network connection
     *
     * @return true if the active network is connected or connecting, false otherwise
     */
    public static boolean hasNetworkConnection(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Looks up the IPv4 address of a host, as ConnectivityManager#requestRouteToHost expects it
     * (the first byte of the address in the lowest byte of the int)
     *
     * @return the address, or -1 when the host has no known IPv4 address
     */
    public static int lookupHost(@NonNull String hostname) {
        try {
            for (InetAddress address : InetAddress.getAllByName(hostname)) {
                if (address instanceof Inet4Address) {
                    byte[] bytes = address.getAddress();
                    return ((bytes[3] & 0xff) << 24) | ((bytes[2] & 0xff) << 16) | ((bytes[1] & 0xff) << 8) | (bytes[0] & 0xff);
                }
            }
        }
        catch (UnknownHostException ignored) {
        }
        return -1;
    }
}
