/*
 * Checks an analytics fan-out, a logging analytics service and the crash-reporting service.
 * ListAnalyticsService must forward every call to each service it holds; recorder turns calls into
 * strings so two services' call lists can be compared. DummyAnalyticsService is checked through an
 * InMemoryLoggingService registered with ServiceProvider. CrashlyticsService is checked through
 * the fields of the CrashlyticsCore singleton: without a key, in a debug build, and fully enabled.
 */
package co.selrania.android.serviceprovider.core.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.logging.InMemoryLoggingService;
import co.selrania.android.serviceprovider.core.logging.LoggingService;
import co.selrania.android.serviceprovider.crashlytics.CrashlyticsService;

import com.crashlytics.android.core.CrashlyticsCore;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsServicesTest {

    @Test
    public void listHandsEachCallToItsServices() {
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        // One service comes from the constructor and one from add, and both must see the same
        // calls.
        ListAnalyticsService list = new ListAnalyticsService(recorder(first));
        list.add(recorder(second));

        list.init(RuntimeEnvironment.getApplication());
        list.trackEvent("ui", "press");
        // The five-argument trackEvent must reach the same overload, recorded as label, value and
        // flag run together, e.g. "trackEvent label3true".
        list.trackEvent("ui", "press", "label", 3L, true);
        list.trackScreen("home");
        list.setDimension(1, "nl");
        list.setUserId("user");

        // Six entries: init, two trackEvent calls, trackScreen, setDimension and setUserId.
        assertEquals(6, first.size());
        assertEquals(first, second);
        // trackScreen(String) is forwarded as the two-argument form with a null tracked object,
        // which the recorder prints as null.
        assertEquals("trackScreen null home", first.get(3));
    }

    @Test
    public void dummyLogsEventsAndScreensWithDimensionsAndUserId() {
        InMemoryLoggingService logs = new InMemoryLoggingService();
        // ServiceProvider is global, so the finally block restores the class registration and
        // later tests do not log into this instance.
        ServiceProvider.register(LoggingService.class, logs);
        try {
            DummyAnalyticsService service = new DummyAnalyticsService();
            service.init(RuntimeEnvironment.getApplication());
            service.setDimension(1, "nl");
            service.setUserId("user");
            service.trackEvent("ui", "press", "button");
            service.trackScreen("screen-object", "home");

            // init and setDimension log nothing, so the user id line comes first; the event and
            // screen lines then carry the dimension and user id set before them, each field
            // followed by a space.
            assertEquals("Setting userId to: user", logs.getLogs().get(0));
            assertEquals("Event:category: ui action: press label: button dimension 1: nl userId: user ", logs.getLogs().get(1));
            assertEquals("Screen:screenname: home trackedObject: screen-object dimension 1: nl userId: user ", logs.getLogs().get(2));
        } finally {
            ServiceProvider.register(LoggingService.class, LoggingService.class);
        }
    }

    @Test
    public void crashlyticsWithAKitPassesEverythingOnAndWithoutAnApiKeyStaysOff() {
        Context context = RuntimeEnvironment.getApplication();
        CrashlyticsCore core = CrashlyticsCore.getInstance();

        CrashlyticsService off = new CrashlyticsService(context);
        off.start();
        assertNull(off.getCrashlyticsKit());
        // Counts the shared singleton's earlier logs so that only this test's entries are
        // compared.
        int kept = core.logs.size();
        off.log("not kept");
        // Without an API key the service has no kit, and log adds nothing.
        assertEquals(kept, core.logs.size());

        // A debug build logs nothing, custom keys and the user's email included
        CrashlyticsService debug = new CrashlyticsService(context, "debug", CrashlyticsService.IGNORE_MISSING_APIKEY);
        debug.start();
        String email = core.userEmail;
        debug.setUserEmail("debug mail");
        debug.set("debug flag", true);
        assertEquals(email, core.userEmail);
        assertNull(core.keys.get("debug flag"));

        // A null second argument with the same flag gives a service that passes every call on to
        // the core.
        CrashlyticsService service = new CrashlyticsService(context, null, CrashlyticsService.IGNORE_MISSING_APIKEY);
        service.start();
        Exception exception = new Exception("crash");
        service.log("kept");
        service.logException(exception);
        service.setUserId("id");
        service.setUserName("name");
        service.setUserEmail("mail");
        service.set("flag", true);
        service.set("count", 2);

        // Index kept is the first entry after those counted above, since neither the off nor the
        // debug service added any.
        assertEquals("kept", core.logs.get(kept));
        // The same exception object must be the last one recorded.
        assertSame(exception, core.exceptions.get(core.exceptions.size() - 1));
        assertEquals("id", core.userIdentifier);
        assertEquals("name", core.userName);
        assertEquals("mail", core.userEmail);
        assertEquals(true, core.keys.get("flag"));
        assertEquals(2, core.keys.get("count"));
    }

    /**
     * Records each call as a string naming the method and its arguments, so forwarding can be
     * compared between services.
     */
    private static AnalyticsService recorder(final List<String> calls) {
        return new AnalyticsService() {
            public void init(Context context) { calls.add("init"); }
            public void trackEvent(String category, String action) { calls.add("trackEvent " + category + " " + action); }
            public void trackEvent(String category, String action, String label) { calls.add("trackEvent " + label); }
            public void trackEvent(String category, String action, String label, long value) { calls.add("trackEvent " + value); }
            public void trackEvent(String category, String action, String label, boolean nonInteraction) { calls.add("trackEvent " + nonInteraction); }
            public void trackEvent(String category, String action, String label, long value, boolean nonInteraction) { calls.add("trackEvent " + label + value + nonInteraction); }
            public void trackScreen(Object trackedObject, String path) { calls.add("trackScreen " + trackedObject + " " + path); }
            public void trackScreen(String path) { calls.add("trackScreen " + path); }
            public void setDimension(int pos, String dimension) { calls.add("setDimension " + pos + dimension); }
            public void setUserId(String userId) { calls.add("setUserId " + userId); }
        };
    }
}
