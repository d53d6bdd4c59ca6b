package co.selrania.android.utils.network.mobile;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.logging.LoggingService;
import co.selrania.android.utils.StringUtils;
import co.selrania.android.utils.network.ConnectivityUtils;
import co.selrania.android.utils.network.mobile.forced.ForcedNetwork;
import co.selrania.android.utils.network.mobile.forced.ForcedNetworkV15;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Static helpers around ConnectivityManager, TelephonyManager and system settings; several methods
 * take a different path depending on the SDK level.
 */
public class MobileConnectivityUtils {

    /**
     * Check if there is a mobile connection
     *
     * @return true if mobile is connected or connecting, false otherwise
     */
    public static boolean hasMobileConnection(@NonNull Context context){
        boolean result = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            // This queries the mobile type itself, not the active network, so it can report true
            // while Wi-Fi carries traffic. A null manager or missing mobile info gives false.
            NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                result = true;
            }
        }

        return result;
    }



    /**
     * Force mobile network connection to use specific URL address
     * This method must be invoked before download action and be sure to invoke @{@link ForcedNetworkV15#reset(Context, int)}
     * after download action to reset default parameters
     * @param address URL to enforce connection via mobile HIPRI capabilities, use any URL in case of Api >= 23 because address is not required at this API
     * @throws java.lang.SecurityException
     */
    @RequiresPermission(Manifest.permission.CHANGE_NETWORK_STATE)
    public static ForcedNetwork forceMobileConnectionForAddress(@NonNull final Context context, @NonNull final String address, final int networkType, @Nullable final ForcedNetwork.NetworkEnforcedCallback callback) throws SecurityException {
        ForcedNetwork network;

        // From M on, the work is handed over with only the context and callback; address and
        // networkType are not used on this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            network = MobileConnectivityUtils23.forceMobileConnectionForAddress(context, callback);
        }
        else {
            // The returned object exists before routing is done; on this path the outcome reaches
            // the caller only through the callback.
            network = new ForcedNetworkV15(address);
            new AsyncTask<Object, Object, Object>(){

                @Override
                protected Boolean doInBackground(Object[] params) {
                    // Runs off the main thread because the routing call can sleep for up to about
                    // ten seconds.
                    return forceNetworkConnectionForNetworkType(context, address, networkType);
                }

                @Override
                protected void onPostExecute(Object o) {
                    super.onPostExecute(o);
                    // onPostExecute runs on the main thread; without a callback the result is
                    // simply dropped.
                    if (callback == null) {
                        return;
                    }
                    if (o instanceof Boolean) {
                        callback.onNetworkChangedAttemptDone((Boolean) o);
                    }
                    else {
                        callback.onNetworkChangedAttemptDone(false);
                    }
                }
            }.execute();
        }

        return network;
    }



    /**
     * Checks whether a mobile network operator is reported; an empty operator name
     * means there is no mobile service.
     */
    public static boolean isMobileAvailable(@NonNull Context context){
        TelephonyManager tel = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return tel.getNetworkOperator() != null && !tel.getNetworkOperator().equals("");
    }



    /**
     * Check to see if the user is roaming, NOT if the user has data roaming enabled
     */
    public static boolean isRoaming(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network is checked, so this reflects whichever network is active; no
        // active network means false.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        } else {
            return ni.isRoaming();
        }
    }



    /**
     * Check to see if the user has data roaming enabled
     */
    public static boolean isRoamingEnabled(@NonNull Context context) {
        boolean result = false;
        try {
            // From JELLY_BEAN_MR1 the setting lives in Settings.Global; older versions read the
            // "data_roaming" key from Settings.Secure. Only the value 1 counts as enabled, and a
            // missing setting also counts as disabled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                result = isRoamingEnabledJellyBeanMr1(context);
            }
            else {
                result = Settings.Secure.getInt(context.getContentResolver(), "data_roaming") == 1;
            }
        }
        catch (Settings.SettingNotFoundException e) {
            result = false;
        }

        return result;
    }



    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static boolean isRoamingEnabledJellyBeanMr1(@NonNull Context context) throws Settings.SettingNotFoundException {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.DATA_ROAMING) == 1;
    }



    /**
     * Sets the mobile network state
     *
     * @return true if the state could be set, always false from Lollipop on
     */
    public static boolean setMobileDataEnabled(@NonNull Context context, boolean enabled) {
        boolean result = false;

        // The reflective call is attempted only below LOLLIPOP; from LOLLIPOP on nothing is
        // changed and false is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // setMobileDataEnabled is not public API, so it is found by reflection and made
                // accessible. A missing method, denied access or an exception inside it all give
                // false.
                final Method setMobileDataEnabledMethod = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);

                setMobileDataEnabledMethod.setAccessible(true);
                setMobileDataEnabledMethod.invoke(connectivityManager, enabled);

                result = true;
            }
            catch (IllegalAccessException e) {
                result = false;
            }
            catch (NoSuchMethodException e) {
                result = false;
            }
            catch (InvocationTargetException e) {
                result = false;
            }
        }

        return result;
    }



    /**
     * Forces a connection over the given network type while WIFI is on,
     * required permission {@link android.Manifest.permission#CHANGE_NETWORK_STATE}
     *
     * @param context The application context
     * @param address The attempt destination address; the host is extracted from it, or the address is used as is if no host could be extracted
     * @param networkType network type based on {@link ConnectivityManager} constants
     *
     * @return true if the network is available or the route to the host was granted
     */
    public static boolean forceNetworkConnectionForNetworkType(@NonNull Context context, @NonNull String address, int networkType) {
        boolean result = false;
        LoggingService logger = ServiceProvider.get(LoggingService.class);

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            logger.log(LoggingService.ERROR, "ConnectivityManager is null, cannot try to force a mobile connection");
            result = false;
        }
        else {
            NetworkInfo netInfo = connectivityManager.getNetworkInfo(networkType);
            // If the device has no network of the requested type, nothing is requested and the
            // result is false.
            if (netInfo != null) {
                NetworkInfo.State mobile = connectivityManager.getNetworkInfo(networkType).getState();
                logger.log(Log.VERBOSE, "TYPE_MOBILE_HIPRI network state: " + mobile);
                // A network already connected or connecting counts as success, and no host route
                // is requested.
                if (mobile.compareTo(NetworkInfo.State.CONNECTED) == 0 ||
                        mobile.compareTo(NetworkInfo.State.CONNECTING) == 0) {
                    result = true;
                }
                else {
                    /* int startUsingNetworkFeature (int networkType, String feature)
                     *
                     * Returns
                     * -1           on error
                     * 0            if already started
                     * 1            if request to start has been initiated
                     */
                    int resultInt  = connectivityManager.startUsingNetworkFeature(ConnectivityManager.TYPE_MOBILE, "enableHIPRI");

                    logger.log(Log.VERBOSE, "startUsingNetworkFeature for enableHIPRI result: " + resultInt);

                    if (-1 == resultInt) {
                        logger.log(Log.VERBOSE, "Wrong result of startUsingNetworkFeature, maybe problems");
                        result = false;
                    }
                    else if (resultInt == 0) {
                        logger.log(Log.VERBOSE, "No need to perform additional network settings");
                        result = true;
                    }
                    else {
                        String hostName = StringUtils.extractAddressFromUrl(address);

                        logger.log(Log.VERBOSE, "Source address: " + address);
                        logger.log(Log.VERBOSE, "Destination host address to route: " + hostName);

                        // Falls back to the raw address when no host could be extracted from it.
                        if(TextUtils.isEmpty(hostName))
                            hostName = address;

                        // -1 marks a failed lookup; otherwise the int is the host address form
                        // that requestRouteToHost takes.
                        int hostAddress = ConnectivityUtils.lookupHost(hostName);
                        if (-1 != hostAddress) {

                            // Wait up to 10 seconds for the HIPRI network to connect
                            int attempts;
                            // Polls once a second, at most 10 times. An interrupt ends the wait
                            // early. The route is requested even if HIPRI never reached CONNECTED.
                            for (attempts = 0; attempts < 10; attempts++) {
                                try {
                                    final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
                                    if (networkInfo.getState().compareTo(NetworkInfo.State.CONNECTED) == 0)
                                        break;
                                    Thread.sleep(1000);
                                }
                                catch (InterruptedException ignore) {
                                    break;
                                }
                            }

                            /* requestRouteToHost (int networkType, int hostAddress)
                             *
                             * Ask for a route to host to go through a specified
                             * network type.
                             */
                            result = connectivityManager.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_HIPRI, hostAddress);

                            logger.log(Log.VERBOSE, "requestRouteToHost result: " + result);

                            if (!result)
                                logger.log(LoggingService.ERROR, "Wrong requestRouteToHost result: expected true, but was false");
                        }
                        else {
                            logger.log(LoggingService.ERROR, "Wrong host address transformation, result was -1");
                            result = false;
                        }
                    }
                }
            }
            else {
                result = false;
            }
        }

        return result;
    }

}
