/*
 * Application subclass that sets up process-wide services at startup, then builds the Dagger
 * component and exposes it through inject(Object) to the screens and helpers that need
 * dependencies. onCreate registers crash reporting and analytics with ServiceProvider, reads the
 * "mock" debug preference to pick mock or real API bindings, and injects its own ApiManager field;
 * this order must be kept because later injections read the component. Screens reach this object
 * through from(Context) and drive top-level navigation through a single NavigationListener. Each
 * time the app returns to the foreground it drops stored cookies, clears the ApiManager and
 * restarts at LoadingActivity.
 */
package co.selrania.proximusfmu.core.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import co.selrania.android.application.core.Application;
import co.selrania.android.proximus.auth.authorization.MiiStorageHelper;
import co.selrania.android.proximus.auth.datastore.DataStore;
import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.analytics.AnalyticsService;
import co.selrania.android.serviceprovider.core.analytics.DummyAnalyticsService;
import co.selrania.android.serviceprovider.core.analytics.ListAnalyticsService;
import co.selrania.android.serviceprovider.core.crashlogging.CrashLoggingService;
import co.selrania.android.serviceprovider.core.logging.DefaultLoggingService;
import co.selrania.android.serviceprovider.core.logging.ListLoggingService;
import co.selrania.android.serviceprovider.core.logging.LoggingService;
import co.selrania.android.serviceprovider.crashlytics.CrashlyticsAnalyticsService;
import co.selrania.android.serviceprovider.crashlytics.CrashlyticsService;
import co.selrania.proximusfmu.R;
import co.selrania.proximusfmu.blocking.view.LoadingActivity;
import co.selrania.proximusfmu.core.api.ApiInterfaceMock;
import co.selrania.proximusfmu.core.api.ApiManager;
import co.selrania.proximusfmu.core.view.CoreActivity;
import co.selrania.proximusfmu.core.view.CoreFragment;
import co.selrania.proximusfmu.debug.view.DebugFragment;
import co.selrania.proximusfmu.home.view.HomeFragment;
import co.selrania.proximusfmu.main.view.MainActivity;
import co.selrania.proximusfmu.scheduler.view.ScheduleAdapter;
import co.selrania.proximusfmu.scheduler.view.SchedulerFragment;
import co.selrania.proximusfmu.schedulerdetail.view.ScheduleDetailActivity;
import co.selrania.proximusfmu.settings.view.SettingsFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Inject;

public class ApplicationController extends Application {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({HOME, SCHEDULE, FAQ, SETTINGS, DEBUG})
    public @interface NavigateLocation {}

    /**
     * Values accepted by navigateTo; NavigateLocation limits callers to these five ints at lint
     * time only, since the annotation is not kept at runtime.
     */
    public static final int HOME = 0;
    public static final int SCHEDULE = 1;
    public static final int FAQ = 2;
    public static final int SETTINGS = 3;
    public static final int DEBUG = 4;

    @Inject
    public ApiManager mApiManager;

    private NavigationListener mNavigationListener;

    private FmuComponent mDaggerComponent;

    @Override
    public void onCreate() {
        super.onCreate();

        // The two literals differ, so this branch runs on every launch and the crash reporter is
        // registered before anything else in startup.
        if (!TextUtils.equals("debug", "release")) {
            // Register and start the crash reporter.
            CrashlyticsService crashlyticsService = new CrashlyticsService(this, "release");
            ServiceProvider.register(CrashLoggingService.class, crashlyticsService);
            crashlyticsService.start();
        }

        // These literals are equal, so the comparison is false and this block does not run,
        // leaving no LoggingService registered here.
        if (!TextUtils.equals("release", "release")) {
            ListLoggingService listLoggingService = new ListLoggingService();
            listLoggingService.add(new DefaultLoggingService(false));
            ServiceProvider.register(LoggingService.class, listLoggingService);
        }

        // Composite service: the branches below decide which analytics backends it fans out to;
        // with these literals only the Crashlytics one is added.
        ListAnalyticsService listAnalyticsService = new ListAnalyticsService();
        if (!TextUtils.equals("release", "release")) {
            listAnalyticsService.add(new DummyAnalyticsService());
        }
        if (!TextUtils.equals("debug", "release")) {
            listAnalyticsService.add(new CrashlyticsAnalyticsService());
        }
        ServiceProvider.register(AnalyticsService.class, listAnalyticsService);
        // init must follow registration so that get returns this composite, and it must precede
        // the setDimension calls below.
        ServiceProvider.get(AnalyticsService.class).init(this);

        ServiceProvider.get(AnalyticsService.class).setDimension(1, getString(R.string.language));
        // Brand and model joined by a space, for example "google Pixel 3".
        ServiceProvider.get(AnalyticsService.class).setDimension(2, Build.BRAND + " " + Build.MODEL);
        ServiceProvider.get(AnalyticsService.class).setDimension(3, getNetworkName());

        // Runs after analytics is ready and before the Dagger component exists, so nothing it
        // reaches may need injection.
        ApplicationExtensions.apply(this);

        // Get the debug SharedPreferences.
        SharedPreferences sharedPreferences = getSharedPreferences("debug", MODE_PRIVATE);
        // Get the mock boolean from the shared preference.
        boolean isMock = sharedPreferences.getBoolean("mock", false);

        // Init Dagger with Mock or real implementation
        mDaggerComponent = DaggerFmuComponent.builder()
                                             .fmuModule(new FmuModule(this, isMock))
                                             .build();

        // from(this) returns this same object, so this hits the ApplicationController branch of
        // inject; it must come after the component is built or mDaggerComponent is still null.
        from(this).inject(this);
    }

    /**
     * Label for the analytics network dimension: the type name for Wi-Fi, type plus subtype for
     * mobile (for example "MOBILE LTE"), and "none" when there is no ConnectivityManager, no
     * active network, or any other network type.
     */
    private String getNetworkName() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
                    return networkInfo.getTypeName();
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                    return networkInfo.getTypeName() + " " + networkInfo.getSubtypeName();
            }
        }
        return "none";
    }

    @NonNull
    public static ApplicationController from(@NonNull Context context) {
        // Throws ClassCastException if the manifest's application class is not
        // ApplicationController.
        return (ApplicationController) context.getApplicationContext();
    }

    /**
     * Only one listener is held; a new call replaces the previous one and null detaches it.
     */
    public void setNavigationListener(NavigationListener navigationListener) {
        this.mNavigationListener = navigationListener;
    }

    /**
     * Requests are dropped silently when no listener is attached.
     */
    public void navigateTo(@NavigateLocation int navigateTo) {
        if (mNavigationListener != null) {
            mNavigationListener.navigate(navigateTo);
        }
    }

    /**
     * The checks are not else-if, so an object that is an instance of several listed types is
     * injected once per matching type; objects of unlisted types are left untouched.
     */
    public void inject(Object o) {
        if (o instanceof ScheduleDetailActivity) {
            mDaggerComponent.inject((ScheduleDetailActivity) o);
        }

        if (o instanceof SchedulerFragment) {
            mDaggerComponent.inject((SchedulerFragment) o);
        }

        if (o instanceof HomeFragment) {
            mDaggerComponent.inject((HomeFragment) o);
        }

        if (o instanceof SettingsFragment) {
            mDaggerComponent.inject((SettingsFragment) o);
        }

        if (o instanceof ScheduleAdapter) {
            mDaggerComponent.inject((ScheduleAdapter) o);
        }

        if (o instanceof ApiInterfaceMock) {
            mDaggerComponent.inject((ApiInterfaceMock) o);
        }

        if (o instanceof CoreActivity) {
            mDaggerComponent.inject((CoreActivity) o);
        }

        if (o instanceof CoreFragment) {
            mDaggerComponent.inject((CoreFragment) o);
        }

        if (o instanceof DebugFragment) {
            mDaggerComponent.inject((DebugFragment) o);
        }

        if (o instanceof MainActivity) {
            mDaggerComponent.inject((MainActivity) o);
        }

        if (o instanceof ApplicationController) {
            // Injects this instance rather than o, filling mApiManager on the application object.
            mDaggerComponent.inject(this);
        }
    }

    /**
     * Method called before onCreate().
     * Installs MultiDex support.
     *
     * @param base the default application context
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super so the base context is attached, and before onCreate so classes in
        // secondary dex files can load.
        MultiDex.install(this);
    }

    @Override
    protected void onAppEnterForeground() {
        // Remove the stored cookies.
        DataStore dataStore = new DataStore(this, getSharedPreferences("proximus_connect_datastore", Context.MODE_PRIVATE));
        // Cookies live in the same preferences file the authentication DataStore uses, so session
        // state is dropped on each return to the foreground.
        MiiStorageHelper.removeStoredCookies(dataStore);

        // mApiManager is set by injection in onCreate, so this relies on onCreate having run
        // first.
        mApiManager.clear();

        Intent intent = new Intent(this, LoadingActivity.class);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

        super.onAppEnterForeground();
    }
}
