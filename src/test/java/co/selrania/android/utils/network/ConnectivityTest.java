/*
 * Checks the connectivity helpers against Robolectric's shadow ConnectivityManager,
 * TelephonyManager and global settings, which each test sets up before calling the helper under
 * test. The tests cover wifi and mobile state, roaming, whether a mobile operator is present, host
 * lookup, and a forced mobile route. The forced-route test plays the system's part by firing the
 * registered network callback by hand. It then checks that the process stays bound to that network
 * until reset.
 */
package co.selrania.android.utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import co.selrania.android.utils.network.mobile.MobileConnectivityUtils;
import co.selrania.android.utils.network.mobile.forced.ForcedNetwork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityTest {

    /**
     * JUnit builds a new instance for each test, so each test fetches the manager afresh, and the
     * shadow settings apply to this one manager.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    /**
     * Builds a NetworkInfo of the given type that is marked available: CONNECTED maps to the
     * detailed state CONNECTED and every other state maps to DISCONNECTED, with subtype 0.
     */
    private static NetworkInfo network(int type, NetworkInfo.State state) {
        NetworkInfo.DetailedState detailed = state == NetworkInfo.State.CONNECTED
                ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED;
        return ShadowNetworkInfo.newInstance(detailed, type, 0, true, state);
    }

    @Test
    public void wifiAndMobileConnections() {
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED));
        assertTrue(WifiConnectivityUtils.hasWifiConnection(context));
        assertFalse(MobileConnectivityUtils.hasMobileConnection(context));

        // A type with no NetworkInfo at all must also read as no wifi connection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED));
        assertFalse(WifiConnectivityUtils.hasWifiConnection(context));
        assertTrue(MobileConnectivityUtils.hasMobileConnection(context));
    }

    @Test
    public void roamingAndMobileAvailability() {
        NetworkInfo active = network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(active);
        assertFalse(MobileConnectivityUtils.isRoaming(context));
        // The info is changed after it is set, so the assertion that follows holds only if the
        // shadow returns this same object rather than a copy.
        active.setRoaming(true);
        assertTrue(MobileConnectivityUtils.isRoaming(context));

        // With no DATA_ROAMING value written, roaming counts as disabled; writing 1 enables it.
        assertFalse(MobileConnectivityUtils.isRoamingEnabled(context));
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.DATA_ROAMING, 1);
        assertTrue(MobileConnectivityUtils.isRoamingEnabled(context));

        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setNetworkOperator("20601");
        // Any non-empty operator string counts as mobile being available; the empty string and
        // null both count as unavailable.
        assertTrue(MobileConnectivityUtils.isMobileAvailable(context));
        shadowOf(telephony).setNetworkOperator("");
        assertFalse(MobileConnectivityUtils.isMobileAvailable(context));
        shadowOf(telephony).setNetworkOperator(null);
        assertFalse(MobileConnectivityUtils.isMobileAvailable(context));
    }

    @Test
    public void networkConnectionAndHostLookup() {
        // Nothing is set up first, so this relies on Robolectric's default active network.
        assertTrue(ConnectivityUtils.hasNetworkConnection(context));
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(ConnectivityUtils.hasNetworkConnection(context));

        // The octets 127, 0, 0, 1 come back packed with the first octet in the lowest byte (0x7f),
        // while an IPv6 literal gives -1.
        assertEquals(0x0100007f, ConnectivityUtils.lookupHost("127.0.0.1"));
        assertEquals(-1, ConnectivityUtils.lookupHost("::1"));
    }

    @Test
    public void forcedMobileConnectionBindsToTheCellularNetworkUntilReset() {
        // A one-element array, because the lambda cannot assign a local variable.
        boolean[] result = new boolean[1];
        ForcedNetwork forced = MobileConnectivityUtils.forceMobileConnectionForAddress(context, "https://m.portal.example/",
                ConnectivityManager.TYPE_MOBILE_HIPRI, done -> result[0] = done);

        // Forcing registers exactly one network callback and binds nothing until that callback
        // reports a network.
        assertEquals(1, shadowOf(cm).getNetworkCallbacks().size());
        Network cellular = cm.getActiveNetwork();
        shadowOf(cm).getNetworkCallbacks().iterator().next().onAvailable(cellular);
        assertTrue(result[0]);
        assertEquals(cellular, cm.getBoundNetworkForProcess());

        // Reset must both unregister the callback and clear the process binding.
        forced.reset(context, ConnectivityManager.TYPE_MOBILE);
        assertTrue(shadowOf(cm).getNetworkCallbacks().isEmpty());
        assertNull(cm.getBoundNetworkForProcess());
    }
}
