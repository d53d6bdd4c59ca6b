/*
 * Helpers shared by the sign-in tests. startServer runs an OperatorServer for a fixed msisdn and
 * secret. client points FmuModule's server property at that server and builds a
 * ProximusConnectClient on the module's OkHttpClient, so it needs a started server. store opens
 * the preferences file the tests read and write the library's tokens in, and await turns an
 * Observable into its first value.
 */
package co.selrania.android.proximus.auth;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import co.selrania.android.proximus.auth.core.enums.Environment;
import co.selrania.android.proximus.auth.core.model.AppInfo;
import co.selrania.proximusfmu.core.app.FmuModule;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.OkHttpClient;

import org.robolectric.RuntimeEnvironment;

import rx.Observable;
import standin.OperatorServer;

/** Builds the sign-in library as the app does (FmuModule's client), its requests sent to the operator's stand-in. */
public final class SignInSupport {

    public static final String SECRET = "3132333435363738393031323334353637383930313233343536373839303132";
    public static final String MSISDN = "32470000001";
    public static final String REDIRECT_URI = "proximusfmu://oauth";

    private SignInSupport() {
    }

    public static OperatorServer startServer() throws IOException {
        return new OperatorServer(MSISDN, SECRET, 0).start();
    }

    public static ProximusConnectClient client(OperatorServer server, String secret) {
        // A JVM-wide property, so it stays set for later tests until another client call replaces
        // it.
        System.setProperty(FmuModule.SERVER_PROPERTY, server.url());
        OkHttpClient okHttpClient = new FmuModule(RuntimeEnvironment.getApplication(), false).provideProximusConnectOkHttpClient();
        // The same secret fills both secret fields of AppInfo; RegistrationTest passes a different
        // one to get a rejected registration.
        AppInfo appInfo = new AppInfo("android", "co.selrania.proximusfmu", "1.0", secret, secret, REDIRECT_URI);
        return new ProximusConnectClient(RuntimeEnvironment.getApplication(), appInfo, Environment.PROD, okHttpClient);
    }

    public static SharedPreferences store() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("proximus_connect_datastore", Context.MODE_PRIVATE);
    }

    /** Waits for the first value, idling the main looper that the library observes on. */
    public static <T> T await(Observable<T> observable) {
        // Holds a one-element array for a value, so that a null value can be told apart from no
        // result, or else the Throwable of an error.
        AtomicReference<Object> result = new AtomicReference<>();
        // compareAndSet keeps only the first value or error; anything after it is ignored.
        observable.subscribe(value -> result.compareAndSet(null, new Object[]{value}), error -> result.compareAndSet(null, error));
        for (long end = System.currentTimeMillis() + 10000; result.get() == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // An error fails the test with its cause attached.
        if (result.get() instanceof Throwable) {
            throw new AssertionError((Throwable) result.get());
        }
        if (result.get() == null) {
            throw new AssertionError("no value in time");
        }
        @SuppressWarnings("unchecked") T value = (T) ((Object[]) result.get())[0];
        return value;
    }
}
