/*
 * Registers a request for an internet-capable cellular network and binds the whole process to each
 * network the platform offers for it, reporting every bind result to an optional listener. The
 * returned ForcedNetworkV23 wraps the callback that the request was registered with.
 */
package co.selrania.android.utils.network.mobile;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;

import co.selrania.android.utils.network.mobile.forced.ForcedNetwork;
import co.selrania.android.utils.network.mobile.forced.ForcedNetworkV23;

@TargetApi(Build.VERSION_CODES.M)
public class MobileConnectivityUtils23 {

    /**
     * Requests a cellular network and binds the process to it once it is available,
     * reset with {@link ForcedNetworkV23#reset(Context, int)}
     */
    @RequiresPermission(Manifest.permission.CHANGE_NETWORK_STATE)
    public static ForcedNetwork forceMobileConnectionForAddress(@NonNull Context context, @Nullable final ForcedNetwork.NetworkEnforcedCallback callback) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkRequest request = new NetworkRequest.Builder()
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
                .build();

        // onAvailable can run again for later matching networks, binding and reporting each time.
        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // After a successful bind, the process's new sockets use this network. A false
                // result means the bind failed.
                boolean result = connectivityManager.bindProcessToNetwork(network);
                if (callback != null) {
                    callback.onNetworkChangedAttemptDone(result);
                }
            }
        };

        // Returns at once. The callback runs later, and the request stays active until it is
        // unregistered.
        connectivityManager.requestNetwork(request, networkCallback);

        // Returned before any network is available.
        return new ForcedNetworkV23(networkCallback);
    }
}
