/*
 * Undoes a forced route by asking MobileConnectivityUtils to force the connection again, for the
 * address stored at construction and with the caller's original network type.
 */
package co.selrania.android.utils.network.mobile.forced;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresPermission;

import co.selrania.android.utils.network.mobile.MobileConnectivityUtils;

public class ForcedNetworkV15 extends ForcedNetwork {
    @NonNull
    private String address;

    public ForcedNetworkV15(@NonNull String address) {
        this.address = address;
    }

    @Override
    @RequiresPermission(Manifest.permission.CHANGE_NETWORK_STATE)
    public void reset(@NonNull Context context, @NonNull int originalNetworkType) {
        // The attempt's result goes to an empty callback, so reset neither waits for nor reports
        // whether the route change succeeded.
        MobileConnectivityUtils.forceMobileConnectionForAddress(context, address, originalNetworkType, new NetworkEnforcedCallback() {
            @Override
            public void onNetworkChangedAttemptDone(boolean result) {

            }
        });
    }
}
