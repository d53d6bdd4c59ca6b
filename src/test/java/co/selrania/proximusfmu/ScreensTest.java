package co.selrania.proximusfmu;

import static co.selrania.proximusfmu.AppHost.MSISDN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import co.selrania.proximusfmu.blocking.view.BlockingErrorFragment;
import co.selrania.proximusfmu.core.api.ApiInterfaceMock;
import co.selrania.proximusfmu.core.app.ApplicationController;
import co.selrania.proximusfmu.core.app.FmuModule;
import co.selrania.proximusfmu.debug.view.DebugFragment;
import co.selrania.proximusfmu.faq.view.FaqFragment;
import co.selrania.proximusfmu.home.view.HomeFragment;
import co.selrania.proximusfmu.main.view.MainActivity;
import co.selrania.proximusfmu.onboarding.TermsActivity;
import co.selrania.proximusfmu.settings.view.SettingsFragment;
import co.selrania.proximusfmu.welcome.WelcomeActivity;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.FleetPlanningServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static final String MOCK_DATA = ApiInterfaceMock.MOCK_DATA;

    private final Context context = RuntimeEnvironment.getApplication();
    private FleetPlanningServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer(MSISDN, FleetPlanningServer.DEFAULT_PLANNING);
    }

    @After
    public void tearDown() {
        server.stop();
        // Restored so that a later test starts from the original mock data.
        ApiInterfaceMock.MOCK_DATA = MOCK_DATA;
    }

    @Test
    public void settingsShowAndPostTheNotificationsAndAFailedPostShowsAnError() throws Exception {
        MainActivity main = AppHost.launchMain();
        main.navigate(ApplicationController.SETTINGS);
        AppHost.settle();
        CompoundButton beep = main.findViewById(R.id.settings_btn_beep);
        CompoundButton status = main.findViewById(R.id.settings_btn_status);
        // With the default planning both switches are enabled, with beep on and status change off.
        assertTrue(beep.isEnabled() && beep.isChecked());
        assertTrue(status.isEnabled() && !status.isChecked());

        // Turning status on posts the whole notifications block: the server now holds statusChange
        // true while beep stays true.
        status.performClick();
        AppHost.settle();
        JsonObject notifications = server.planning(MSISDN).getAsJsonObject("notifications");
        assertTrue(notifications.getAsJsonObject("statusChange").get("value").getAsBoolean());
        assertTrue(notifications.getAsJsonObject("beep").get("value").getAsBoolean());

        // The operator no longer keeps a planning for this subscriber: the POST is refused
        Path other = Files.createTempFile("planning", ".json");
        // The copy keeps the planning under another subscriber, while the server still serves
        // MSISDN, so the server holds no planning for this subscriber.
        Files.write(other, new String(Files.readAllBytes(FleetPlanningServer.DEFAULT_PLANNING), "UTF-8").replace(MSISDN, "32470000009").getBytes("UTF-8"));
        server.stop();
        server = AppHost.startServer(MSISDN, other);
        beep.performClick();
        AppHost.settle();
        // The refused post must leave the generic error text somewhere in the window.
        assertTrue(AppHost.hasText(main.getWindow().getDecorView(), context.getString(R.string.general_error_generic_info)));
    }

    @Test
    public void aRefreshedSettingIsShownWithoutBeingPostedAgain() throws Exception {
        server.stop();
        // An array so the anonymous subclass can count into it.
        int[] posts = {0};
        server = new FleetPlanningServer(MSISDN, context.getString(R.string.connect_secret_prod), 0, FleetPlanningServer.DEFAULT_PLANNING) {
            @Override
            protected void handle(HttpExchange exchange, String path) throws IOException {
                // Counts only POST requests whose path ends in fleetPlanning, then serves them as
                // usual.
                posts[0] += exchange.getRequestMethod().equals("POST") && path.endsWith("fleetPlanning") ? 1 : 0;
                super.handle(exchange, path);
            }
        }.start();
        // Points the app at this server, as startServer would have done.
        System.setProperty(FmuModule.SERVER_PROPERTY, server.url());
        MainActivity main = AppHost.launchMain();
        main.navigate(ApplicationController.SETTINGS);
        AppHost.settle();

        JsonObject planning = server.planning(MSISDN);
        planning.getAsJsonObject("notifications").getAsJsonObject("beep").addProperty("value", false);
        server.setPlanning(planning);
        ((SettingsFragment) AppHost.content(main)).refresh(true);
        AppHost.settle();
        assertFalse(((CompoundButton) main.findViewById(R.id.settings_btn_beep)).isChecked());
        assertEquals(0, posts[0]);
    }

    @Test
    public void theFaqLoadsItsPageOrShowsTheBlockingError() {
        MainActivity main = AppHost.launchMain();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored for the retry.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, FAQ puts a blocking error fragment in faq_root with the
        // no-internet title.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        main.navigate(ApplicationController.FAQ);
        AppHost.settle();
        FaqFragment faq = (FaqFragment) AppHost.content(main);
        Fragment error = faq.getChildFragmentManager().findFragmentById(R.id.faq_root);
        assertTrue(error instanceof BlockingErrorFragment);
        assertEquals(context.getString(R.string.general_error_no_internet_title), ((TextView) error.getView().findViewById(R.id.error_title)).getText());
        // The intent built by BlockingErrorFragment must resolve to an activity known to the
        // package manager.
        assertNotNull(context.getPackageManager().resolveActivity(BlockingErrorFragment.buildIntent(context, "title", "body"), 0));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // Once the network is back, the call to action removes the error and the web view loads
        // the FAQ URL.
        error.getView().findViewById(R.id.error_cta).performClick();
        AppHost.settle();
        assertNull(faq.getChildFragmentManager().findFragmentById(R.id.faq_root));
        WebView webView = main.findViewById(R.id.faq_webview);
        assertEquals(context.getString(R.string.faq_url), shadowOf(webView).getLastLoadedUrl());

        // When the page finishes, the FAQ runs a javascript: URL that mentions 'footer'.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, context.getString(R.string.faq_url));
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("javascript:"));
        assertTrue(shadowOf(webView).getLastLoadedUrl().contains("'footer'"));

        // A load error replaces the page with the generic error and hides the web view.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, -2, "host lookup", context.getString(R.string.faq_url));
        error = faq.getChildFragmentManager().findFragmentById(R.id.faq_root);
        assertEquals(context.getString(R.string.general_error_generic_title), ((TextView) error.getView().findViewById(R.id.error_title)).getText());
        assertEquals(View.GONE, webView.getVisibility());
    }

    @Test
    public void debugShowsSavesTheMockDataAndSwitchesMocking() {
        MainActivity main = AppHost.launchMain();
        ((ApplicationController) context).navigateTo(ApplicationController.DEBUG);
        AppHost.settle();
        assertTrue(AppHost.content(main) instanceof DebugFragment);
        EditText editor = main.findViewById(R.id.debug_api_edittext);
        // The editor shows the mock data indented, one key per line.
        assertTrue(editor.getText().toString().contains("\n  \"msisdn\": \"32400000000\""));

        // Saving text that is not JSON shows a dialog with "OK" and leaves MOCK_DATA unchanged.
        editor.setText("{ not json");
        main.findViewById(R.id.debug_btn_save).performClick();
        AppHost.settle();
        assertTrue(AppHost.hasText(main.getWindow().getDecorView(), "OK"));
        assertEquals(MOCK_DATA, ApiInterfaceMock.MOCK_DATA);

        // Valid JSON replaces MOCK_DATA as written and sends the user back to Home.
        String json = MOCK_DATA.replace("32400000000", "32400000077");
        editor.setText(json);
        main.findViewById(R.id.debug_btn_save).performClick();
        AppHost.settle();
        assertEquals(json, ApiInterfaceMock.MOCK_DATA);
        assertTrue(AppHost.content(main) instanceof HomeFragment);

        main.navigate(ApplicationController.DEBUG);
        AppHost.settle();
        // Turning mock mode on stores the preference and schedules an alarm.
        main.findViewById(R.id.debug_switch_mock).performClick();
        assertTrue(context.getSharedPreferences("debug", Context.MODE_PRIVATE).getBoolean(DebugFragment.MOCK_KEY, false));
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }

    @Test
    public void inMockModeTheMockServesAndStoresAndTheSettingsToggleAgainAndAgain() {
        // Written with commit so the preference is stored before onCreate runs again.
        context.getSharedPreferences("debug", Context.MODE_PRIVATE).edit().putBoolean(DebugFragment.MOCK_KEY, true).commit();
        // The application read the preference at its start: start it again as the restart would
        ((ApplicationController) context).onCreate();
        MainActivity main = AppHost.launchMain();
        // Home shows the mock subscriber's number, not the number the server holds for MSISDN.
        assertEquals("0400000000", ((TextView) main.findViewById(R.id.home_status_btn_info)).getText().toString());

        main.navigate(ApplicationController.SETTINGS);
        AppHost.settle();
        CompoundButton beep = main.findViewById(R.id.settings_btn_beep);
        // In mock mode beep starts off, and each click flips it, giving true, false, true. Every
        // click stores the whole data in the "mock" preferences with beep enabled and the new
        // value, and the stored text is used as the failure message.
        for (boolean value : new boolean[]{true, false, true}) {
            beep.performClick();
            AppHost.settle();
            assertEquals(value, beep.isChecked());
            String stored = context.getSharedPreferences("mock", Context.MODE_PRIVATE).getString("data", "");
            assertTrue(stored, stored.contains("\"beep\":{\"enabled\":true,\"value\":" + value + "}"));
        }
    }

    @Test
    public void welcomeWithTermsOpensThemBesideMainAndAcceptCloses() {
        AppHost.launchMain();
        // NEW_TASK is added because the activity is started from the application context; the
        // extras ask for Terms but no tutorial.
        context.startActivity(new Intent(context, WelcomeActivity.class).putExtra(WelcomeActivity.SHOULD_LAUNCH_TERMS, true)
                .putExtra(WelcomeActivity.SHOULD_LAUNCH_TUTORIAL, false).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        // Welcome's button opens Terms over Main, and accepting finishes Terms so Main is on top
        // again.
        AppHost.settle().findViewById(R.id.welcome_btn).performClick();
        TermsActivity terms = (TermsActivity) AppHost.settle();
        terms.findViewById(R.id.btn_terms_accept).performClick();
        assertTrue(AppHost.settle() instanceof MainActivity);
        assertTrue(terms.isFinishing());
    }
}
