/*
 * Undoes a forced network on API 23 and later by unregistering the NetworkCallback given at
 * construction and clearing the process binding; originalNetworkType is not consulted.
 */
package co.selrania.android.utils.network.mobile.forced;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.annotation.NonNull;

public class ForcedNetworkV23 extends ForcedNetwork {
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    public ForcedNetworkV23(@NonNull ConnectivityManager.NetworkCallback callback) {
        mNetworkCallback = callback;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void reset(@NonNull Context context, @NonNull int originalNetworkType) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        connectivityManager.unregisterNetworkCallback(mNetworkCallback);
        // Binding to null returns the process's sockets to the system default network instead of
        // the network the callback tracked.
        connectivityManager.bindProcessToNetwork(null);
    }
}
