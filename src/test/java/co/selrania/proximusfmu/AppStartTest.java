package co.selrania.proximusfmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.analytics.AnalyticsService;
import co.selrania.android.serviceprovider.core.analytics.ListAnalyticsService;
import co.selrania.android.serviceprovider.core.crashlogging.CrashLoggingService;
import co.selrania.proximusfmu.core.app.ApplicationController;
import co.selrania.proximusfmu.faq.view.FaqFragment;
import co.selrania.proximusfmu.home.view.HomeFragment;
import co.selrania.proximusfmu.main.view.MainActivity;
import co.selrania.proximusfmu.scheduler.view.SchedulerFragment;
import co.selrania.proximusfmu.settings.view.SettingsFragment;
import co.selrania.proximusfmu.tutorial.TutorialActivity;
import co.selrania.proximusfmu.welcome.WelcomeActivity;

import com.symetec.sliding_intro_screen_library.DotIndicator;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import standin.FleetPlanningServer;

/**
 * Native graphics are needed so that drawing the indicator into a Bitmap yields real pixels for
 * assertSelectedDot to read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A test may replace this server, so tearDown stops whichever one is current.
     */
    private FleetPlanningServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer(AppHost.MSISDN, FleetPlanningServer.DEFAULT_PLANNING);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theApplicationBootsAndMainIsTheLauncher() {
        // Under Robolectric the application object is the app's own Application class, so it can
        // be cast and its fields read.
        ApplicationController application = (ApplicationController) context;
        assertNotNull(application.mApiManager);
        assertTrue(ServiceProvider.get(AnalyticsService.class) instanceof ListAnalyticsService);
        assertNotNull(ServiceProvider.get(CrashLoggingService.class));
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
    }

    @Test
    public void theFirstStartWelcomesAndShowsTheTutorialOnce() {
        // With no "first_startup" preference stored, launching lands on Welcome instead of Main.
        assertTrue(AppHost.launch() instanceof WelcomeActivity);

        AppHost.top().findViewById(R.id.welcome_btn).performClick();
        // settle returns the activity left on top once the click's activity starts have been
        // followed.
        TutorialActivity tutorial = (TutorialActivity) AppHost.settle();
        ViewPager pager = tutorial.findViewById(R.id.tutorial_viewpager);
        TextView next = tutorial.findViewById(R.id.tutorial_next_btn);
        DotIndicator dots = tutorial.findViewById(R.id.tutorial_indicator);
        assertSelectedDot(dots, 0);

        // Direction -1 moves to the next page: on page 1 the button reads "Skip" and on page 2 it
        // reads "Continue", and swiping right goes back to page 1.
        swipe(pager, -1);
        assertSelectedDot(dots, 1);
        assertEquals("Skip", next.getText().toString());
        swipe(pager, -1);
        assertSelectedDot(dots, 2);
        assertEquals("Continue", next.getText().toString());
        swipe(pager, 1);
        assertSelectedDot(dots, 1);

        // Leaving the tutorial stores first_startup as false, so the second launch goes straight
        // to Main.
        next.performClick();
        assertTrue(AppHost.settle() instanceof MainActivity);
        assertFalse(context.getSharedPreferences("appConfig", Context.MODE_PRIVATE).getBoolean("first_startup", true));

        assertTrue(AppHost.launch() instanceof MainActivity);
    }

    @Test
    public void theDrawerOpensEachScreen() {
        MainActivity main = AppHost.launchMain();
        // The drawer is taken to be the parent view of the Home entry.
        View drawer = (View) main.findViewById(R.id.menu_btn_home).getParent();
        TextView title = main.findViewById(R.id.toolbar_title);
        assertEquals("Home", title.getText().toString());
        assertTrue(AppHost.content(main) instanceof HomeFragment);
        assertEquals(View.GONE, main.findViewById(R.id.menu_btn_debug).getVisibility());

        // The home item toggles the drawer: a first press shows it and a second hides it.
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(View.VISIBLE, drawer.getVisibility());
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(View.GONE, drawer.getVisibility());

        open(main, R.id.menu_btn_scheduler);
        assertTrue(AppHost.content(main) instanceof SchedulerFragment);
        assertEquals("Scheduler", title.getText().toString());
        // The selected entry's text takes the selected colour, while Home, no longer selected,
        // turns back to the unselected one.
        assertEquals(context.getColor(R.color.menu_item_selected_textcolor), ((TextView) main.findViewById(R.id.menu_btn_scheduler_text)).getCurrentTextColor());
        assertEquals(context.getColor(R.color.menu_item_unselected_textcolor), ((TextView) main.findViewById(R.id.menu_btn_home_text)).getCurrentTextColor());
        assertEquals(View.GONE, drawer.getVisibility());

        open(main, R.id.menu_btn_faq);
        assertTrue(AppHost.content(main) instanceof FaqFragment);
        open(main, R.id.menu_btn_settings);
        assertTrue(AppHost.content(main) instanceof SettingsFragment);
        assertEquals("Settings", title.getText().toString());

        // Back from a screen returns to Home inside Main; settle lets the fragment change run.
        main.onBackPressed();
        AppHost.settle();
        assertTrue(AppHost.content(main) instanceof HomeFragment);
        assertEquals("Home", title.getText().toString());
    }

    @Test
    public void theSettingsEntryIsHiddenWithoutNotifications() throws Exception {
        Path planning = Files.createTempFile("planning", ".json");
        // String.replace changes every occurrence, so every "enabled": true in the copy becomes
        // false.
        Files.write(planning, new String(Files.readAllBytes(FleetPlanningServer.DEFAULT_PLANNING), "UTF-8")
                .replace("\"enabled\": true", "\"enabled\": false").getBytes("UTF-8"));
        // The server must be restarted on the edited file before the launch, because Main reads
        // the planning as it starts.
        server.stop();
        server = AppHost.startServer(AppHost.MSISDN, planning);

        MainActivity main = AppHost.launchMain();
        assertEquals(View.GONE, main.findViewById(R.id.menu_btn_settings).getVisibility());
    }

    /**
     * Opens the drawer through the home item, clicks the entry and waits for the fragment to
     * switch.
     */
    private static void open(MainActivity main, int entry) {
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        main.findViewById(entry).performClick();
        AppHost.settle();
    }

    /** A horizontal swipe over half the pager: direction -1 to the left (next page), 1 to the right. */
    private static void swipe(View pager, int direction) {
        // The gesture starts at the centre and moves half the width, so for a width of 1080 it
        // runs from 540 to 0 for -1, passing 270 at 10 ms and lifting at 20 ms.
        long now = SystemClock.uptimeMillis();
        float from = pager.getWidth() / 2f;
        float to = from + direction * pager.getWidth() / 2f;
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, to, y, 0));
    }

    /** Draws the indicator: the selected one of its three dots is white. */
    private static void assertSelectedDot(DotIndicator dots, int selected) {
        // The dots are sampled at a tenth, a half and nine tenths of the width, which for a width
        // of 100 is x = 10, 50 and 90, all at mid height.
        Bitmap bitmap = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
        dots.draw(new Canvas(bitmap));
        for (int i = 0; i < 3; i++) {
            int color = bitmap.getPixel(dots.getWidth() * (1 + 4 * i) / 10, dots.getHeight() / 2);
            if (i == selected) {
                assertEquals("dot " + i, Color.WHITE, color);
            } else {
                assertNotEquals("dot " + i, Color.WHITE, color);
            }
        }
    }
}
