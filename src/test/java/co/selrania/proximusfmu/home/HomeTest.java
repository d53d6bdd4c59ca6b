/*
 * Drives MainActivity's home screen under Robolectric against a FleetPlanningServer started with
 * the default planning before each test and stopped after it. Tests edit the server's planning
 * JSON before or after launch, act on views or the refresh menu item, call AppHost.settle, and
 * then check the views, what the app stored in its database through the repositories, and what the
 * server now holds. Other tests cover the blocking error and loading screens, the info dialogs,
 * the once-a-minute refresh driven by an RxJava TestScheduler, and CorePresenter's attach and
 * detach order. tearDown resets RxJavaHooks, so a test scheduler installed by one test does not
 * carry into the next.
 */
package co.selrania.proximusfmu.home;

import static co.selrania.proximusfmu.AppHost.MSISDN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import co.selrania.android.orm.base.BaseDatabaseManager;
import co.selrania.proximusfmu.AppHost;
import co.selrania.proximusfmu.R;
import co.selrania.proximusfmu.blocking.view.BlockingErrorActivity;
import co.selrania.proximusfmu.blocking.view.LoadingActivity;
import co.selrania.proximusfmu.core.app.ApplicationController;
import co.selrania.proximusfmu.core.app.FmuModule;
import co.selrania.proximusfmu.core.database.entity.TimeSchedule;
import co.selrania.proximusfmu.core.database.repository.ApiResponseRepository;
import co.selrania.proximusfmu.core.database.repository.TimeScheduleRepository;
import co.selrania.proximusfmu.core.presenter.CorePresenter;
import co.selrania.proximusfmu.home.view.HomeFragment;
import co.selrania.proximusfmu.main.view.MainActivity;
import co.selrania.proximusfmu.scheduler.view.schedule.ScheduleOverViewDay;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import standin.FleetPlanningServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private FleetPlanningServer server;

    @Before
    public void setUp() throws Exception {
        // The helpers below read and replace this server's planning for MSISDN as JSON.
        server = AppHost.startServer(MSISDN, FleetPlanningServer.DEFAULT_PLANNING);
    }

    @After
    public void tearDown() {
        server.stop();
        // Undoes the computation scheduler that the refresh test swaps in.
        RxJavaHooks.reset();
    }

    @Test
    public void homeShowsThePlanning() {
        MainActivity main = AppHost.launchMain();

        assertEquals("0470 00 00 01", text(main, R.id.home_status_btn_info));
        assertSelected(main, R.id.btn_status_professional);
        assertEquals(View.GONE, main.findViewById(R.id.home_status_lock).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.home_schedule_lock).getVisibility());
        assertFalse(((CompoundButton) main.findViewById(R.id.home_schedule_switch)).isChecked());
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_schedule_container).getVisibility());
        assertTrue(text(main, R.id.home_update_textview).startsWith("Last update: "));
        // Which piece is next depends on the clock, so only the shape of the text is checked.
        assertTrue(text(main, R.id.home_schedule_next_up).matches("Next: (On duty|Professional|Private) on \\w+day at \\d\\d:\\d\\d"));

        // The week preview: Wednesday is on duty all day, Monday has nothing
        ViewGroup week = main.findViewById(R.id.weekView);
        // Arguments are the day index from Monday 0 and the hour child; Friday noon must show the
        // professional colour.
        assertEquals(context.getColor(R.color.schedule_onduty), hourColor(week, 2, 12));
        assertEquals(context.getColor(R.color.schedule_professional), hourColor(week, 4, 12));
        assertEquals(context.getColor(R.color.schedule_private), hourColor(week, 0, 12));
    }

    @Test
    public void locksAndTheHiddenPlanningFollowThePlanningsRights() {
        // Every right is withdrawn and the schedule emptied on the server before the app loads it.
        JsonObject planning = server.planning(MSISDN);
        planning.addProperty("allowStatusChange", false);
        planning.addProperty("allowTimeScheduleChange", false);
        planning.addProperty("displayTimeSchedule", false);
        planning.add("timeSchedules", new JsonArray());
        server.setPlanning(planning);

        MainActivity main = AppHost.launchMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_status_lock).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.home_schedule_lock).getVisibility());
        assertFalse(main.findViewById(R.id.home_schedule_switch).isEnabled());
        assertEquals(View.GONE, main.findViewById(R.id.home_schedule_container).getVisibility());
        assertEquals("Nothing planned", text(main, R.id.home_schedule_next_up));

        // With the status locked the click changes nothing: the old button stays selected and the
        // server still holds PROFESSIONAL.
        main.findViewById(R.id.btn_status_onduty).performClick();
        AppHost.settle();
        assertSelected(main, R.id.btn_status_professional);
        assertEquals("PROFESSIONAL", server.planning(MSISDN).get("status").getAsString());
    }

    @Test
    public void changingTheStatusStoresAndPostsIt() {
        JsonObject planning = server.planning(MSISDN);
        // Set before launch so the schedule switch starts checked.
        planning.addProperty("timeScheduleActive", true);
        server.setPlanning(planning);
        MainActivity main = AppHost.launchMain();
        assertTrue(((CompoundButton) main.findViewById(R.id.home_schedule_switch)).isChecked());

        main.findViewById(R.id.btn_status_onduty).performClick();
        AppHost.settle();

        assertSelected(main, R.id.btn_status_onduty);
        // Picking a status by hand turns the schedule off, in the view, in the stored planning and
        // on the server.
        assertFalse(((CompoundButton) main.findViewById(R.id.home_schedule_switch)).isChecked());
        // dbOf opens the database the same way the app's module does, so this reads what the app
        // stored.
        assertEquals("ON_DUTY", new ApiResponseRepository(dbOf(main)).firstOrNull().status);
        assertEquals("ON_DUTY", server.planning(MSISDN).get("status").getAsString());
        assertFalse(server.planning(MSISDN).get("timeScheduleActive").getAsBoolean());
    }

    @Test
    public void theScheduleSwitchStoresAndPostsTheDayPieces() {
        MainActivity main = AppHost.launchMain();
        // The multi-day window is split into day pieces, PRIVATE ones are dropped and 23:59 is the end of the day
        List<String> pieces = List.of("ON_DUTY TUESDAY 16:00-24:00", "ON_DUTY WEDNESDAY 00:00-24:00", "ON_DUTY THURSDAY 00:00-12:00",
                "PROFESSIONAL FRIDAY 08:00-24:00");
        assertEquals(pieces, pieces(main));

        main.findViewById(R.id.home_schedule_switch).performClick();
        AppHost.settle();

        JsonObject posted = server.planning(MSISDN);
        assertTrue(posted.get("timeScheduleActive").getAsBoolean());
        JsonArray schedules = posted.getAsJsonArray("timeSchedules");
        // The four stored pieces are posted; the first one is the Tuesday piece ending at 24:00.
        assertEquals(4, schedules.size());
        assertEquals(23, schedules.get(0).getAsJsonObject().getAsJsonObject("endTime").get("hour").getAsInt());
        assertEquals(59, schedules.get(0).getAsJsonObject().getAsJsonObject("endTime").get("minute").getAsInt());
        assertTrue(((CompoundButton) main.findViewById(R.id.home_schedule_switch)).isChecked());
        assertTrue(new ApiResponseRepository(dbOf(main)).firstOrNull().timeScheduleActive);

        // The posted pieces come back with their ids and are stored again
        shadowOf(main).clickMenuItem(R.id.home_btn_refresh);
        AppHost.settle();
        // The refreshed list is the same, so the pieces returned by the server replace the stored
        // ones instead of being added beside them.
        assertEquals(pieces, pieces(main));
    }

    @Test
    public void withoutTheOperatorTheSwitchShowsAnErrorAndTheNextSwitchIsSent() throws Exception {
        MainActivity main = AppHost.launchMain();
        JsonObject planning = server.planning(MSISDN);
        // The server now says active while the app loaded the planning as inactive, so only a post
        // from the second click below can make it false.
        planning.addProperty("timeScheduleActive", true);
        server.setPlanning(planning);
        // A second server started and stopped at once leaves the first click without a server that
        // answers; the server property is afterwards set back to this test's server.
        AppHost.startServer(MSISDN, FleetPlanningServer.DEFAULT_PLANNING).stop();
        main.findViewById(R.id.home_schedule_switch).performClick();
        AppHost.settle();
        assertTrue(AppHost.hasText(main.getWindow().getDecorView(), context.getString(R.string.general_error_generic_info)));

        System.setProperty(FmuModule.SERVER_PROPERTY, server.url());
        main.findViewById(R.id.home_schedule_switch).performClick();
        AppHost.settle();
        assertFalse(server.planning(MSISDN).get("timeScheduleActive").getAsBoolean());
    }

    @Test
    public void windowsAcrossTheWeeksEndAreSplitForwards() {
        JsonObject planning = server.planning(MSISDN);
        JsonArray windows = new JsonArray();
        // Each window reads as status, start day, start hour, start minute, end day, end hour, end
        // minute.
        for (String window : new String[]{"PROFESSIONAL MONDAY 7 30 MONDAY 17 45", "ON_DUTY SUNDAY 22 0 MONDAY 6 0",
                "ON_DUTY THURSDAY 0 0 THURSDAY 23 59", "ON_DUTY FRIDAY 18 0 MONDAY 8 0"}) {
            String[] part = window.split(" ");
            JsonObject schedule = new JsonObject();
            schedule.addProperty("status", part[0]);
            schedule.addProperty("startDayOfWeek", part[1]);
            schedule.add("startTime", time(part[2], part[3]));
            schedule.addProperty("endDayOfWeek", part[4]);
            schedule.add("endTime", time(part[5], part[6]));
            windows.add(schedule);
        }
        planning.add("timeSchedules", windows);
        server.setPlanning(planning);

        // Sunday 22:00 to Monday 06:00 splits at midnight, a Thursday ending 23:59 is kept as
        // 24:00, and Friday 18:00 to Monday 08:00 becomes four day pieces, kept in window order
        // rather than sorted.
        assertEquals(List.of("PROFESSIONAL MONDAY 07:30-17:45", "ON_DUTY SUNDAY 22:00-24:00", "ON_DUTY MONDAY 00:00-06:00",
                "ON_DUTY THURSDAY 00:00-24:00", "ON_DUTY FRIDAY 18:00-24:00", "ON_DUTY SATURDAY 00:00-24:00",
                "ON_DUTY SUNDAY 00:00-24:00", "ON_DUTY MONDAY 00:00-08:00"), pieces(AppHost.launchMain()));
    }

    @Test
    public void theInfoButtonsOpenTheirDialogs() {
        MainActivity main = AppHost.launchMain();
        // Each pair is a button id and the string its dialog must show.
        for (int[] button : new int[][]{{R.id.home_phone_btn_info, R.string.home_status_info}, {R.id.home_scheduler_btn_info, R.string.home_schedule_info}}) {
            main.findViewById(button[0]).performClick();
            AppHost.settle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(AppHost.hasText(dialog.getWindow().getDecorView(), context.getString(button[1])));
            dialog.findViewById(R.id.dialog_btn_close).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void refreshAndTheIntervalFetchAgainAndFailuresKeepTheCache() {
        MainActivity main = AppHost.launchMain();
        // The status changes on the server only after launch, so the selection can only follow by
        // a new fetch.
        setStatus("ON_DUTY");
        shadowOf(main).clickMenuItem(R.id.home_btn_refresh);
        AppHost.settle();
        assertSelected(main, R.id.btn_status_onduty);

        // The minute's interval: Home subscribes again when it shows again
        TestScheduler clock = new TestScheduler();
        // The interval's timer must run on this clock, so the swap comes before Home shows again
        // and subscribes again.
        RxJavaHooks.setOnComputationScheduler(scheduler -> clock);
        main.navigate(ApplicationController.SCHEDULE);
        AppHost.settle();
        main.navigate(ApplicationController.HOME);
        AppHost.settle();
        setStatus("PRIVATE");
        // One minute on the test clock fires the interval fetch that brings in PRIVATE.
        clock.advanceTimeBy(1, TimeUnit.MINUTES);
        AppHost.settle();
        assertSelected(main, R.id.btn_status_private);

        server.stop();
        // The fetch fails once the server has stopped; the cached status and number stay on
        // screen.
        shadowOf(main).clickMenuItem(R.id.home_btn_refresh);
        AppHost.settle();
        assertSelected(main, R.id.btn_status_private);
        assertEquals("0470 00 00 01", text(main, R.id.home_status_btn_info));
    }

    @Test
    public void aBadRequestOpensTheBlockingErrorScreen() throws Exception {
        server.stop();
        // The new server holds a planning only for another number, not for MSISDN.
        server = AppHost.startServer("32470000009", FleetPlanningServer.DEFAULT_PLANNING);
        context.getSharedPreferences("appConfig", Context.MODE_PRIVATE).edit().putBoolean("first_startup", false).commit();

        BlockingErrorActivity error = (BlockingErrorActivity) AppHost.launch();
        assertEquals(context.getString(R.string.general_error_generic_title), text(error, R.id.error_title));
        assertEquals(context.getString(R.string.general_error_generic_cta), text(error, R.id.error_cta));
    }

    @Test
    public void aBadRequestAfterHomeWasLeftIsDropped() throws Exception {
        MainActivity main = AppHost.launchMain();
        server.stop();
        server = AppHost.startServer("32470000009", FleetPlanningServer.DEFAULT_PLANNING);

        List<Throwable> crashes = new ArrayList<>();
        // Anything thrown on this thread is collected instead of failing the test, so the check
        // below can require the list to be empty.
        Thread.currentThread().setUncaughtExceptionHandler((thread, crash) -> crashes.add(crash));
        ((HomeFragment) AppHost.content(main)).refresh(true);
        main.navigate(ApplicationController.SETTINGS);
        // Settling after leaving Home still ends on the main activity, and the late reply must not
        // throw.
        assertEquals(main, AppHost.settle());
        Thread.currentThread().setUncaughtExceptionHandler(null);
        assertEquals(List.of(), crashes);
    }

    @Test
    public void comingToTheForegroundLoadsThePlanning() {
        // A stale session cookie is seeded; loading must replace it and record an update date.
        context.getSharedPreferences("proximus_connect_datastore", Context.MODE_PRIVATE).edit().putString("KEY_MII_COOKIES", "MII_SESSION=stale").commit();
        MainActivity main = AppHost.launchMain();

        assertNotEquals("MII_SESSION=stale", context.getSharedPreferences("proximus_connect_datastore", Context.MODE_PRIVATE).getString("KEY_MII_COOKIES", ""));
        assertNotEquals(0, UpdateUtil.getDate(context));
        assertEquals("0470 00 00 01", text(main, R.id.home_status_btn_info));
    }

    @Test
    public void loadingFailsTwiceIntoTheBlockingErrorScreenAndBackDoesNothing() {
        server.stop();
        context.getSharedPreferences("appConfig", Context.MODE_PRIVATE).edit().putBoolean("first_startup", false).commit();
        assertTrue(AppHost.launch() instanceof BlockingErrorActivity);

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).create().get();
        // Back on the loading screen is ignored: it does not start to finish.
        loading.onBackPressed();
        assertFalse(loading.isFinishing());
    }

    @Test
    public void offlineMainBlocksUntilFreshData() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be given back before the retry.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        context.getSharedPreferences("appConfig", Context.MODE_PRIVATE).edit().putBoolean("first_startup", false).commit();

        BlockingErrorActivity error = (BlockingErrorActivity) AppHost.launch();
        assertEquals(context.getString(R.string.general_error_no_internet_title), text(error, R.id.error_title));
        assertEquals(context.getString(R.string.general_error_no_internet_info), text(error, R.id.error_body));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // With the network back, the retry button leads to MainActivity and finishes the error
        // screen.
        error.findViewById(R.id.error_cta).performClick();
        assertTrue(AppHost.settle() instanceof MainActivity);
        assertTrue(error.isFinishing());
    }

    @Test
    public void attachingAViewDetachesThePreviousOne() {
        List<String> calls = new ArrayList<>();
        // Records each hook call so the order of attach and detach can be checked.
        CorePresenter<String> presenter = new CorePresenter<String>() {
            @Override
            protected void onViewAttached(String view) {
                calls.add("attached " + view);
            }

            @Override
            protected void onViewDetached(String view) {
                calls.add("detached " + view);
            }
        };
        presenter.attachView("first");
        // Attaching a second view first detaches the first one.
        presenter.attachView("second");
        assertEquals("second", presenter.getView());
        presenter.detachView();
        assertEquals(List.of("attached first", "detached first", "attached second", "detached second"), calls);
        assertNull(presenter.getView());
    }

    private void setStatus(String status) {
        JsonObject planning = server.planning(MSISDN);
        planning.addProperty("status", status);
        server.setPlanning(planning);
    }

    /**
     * Builds the hour and minute object used for startTime and endTime; parseInt throws on text
     * that is not a number.
     */
    private static JsonObject time(String hour, String minute) {
        JsonObject time = new JsonObject();
        time.addProperty("hour", Integer.parseInt(hour));
        time.addProperty("minute", Integer.parseInt(minute));
        return time;
    }

    /**
     * Lists the stored pieces in findAll order as status, day and start-end times, with the times
     * as Time.toString gives them.
     */
    private static List<String> pieces(MainActivity main) {
        List<String> pieces = new ArrayList<>();
        for (TimeSchedule piece : new TimeScheduleRepository(dbOf(main)).findAll()) {
            pieces.add(piece.status + " " + piece.startDayOfWeek + " " + piece.startTime + "-" + piece.endTime);
        }
        return pieces;
    }

    private static BaseDatabaseManager dbOf(MainActivity main) {
        return new FmuModule(main, false).provideBaseDatabaseManager();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Checks all three status buttons: the selected one must have the selected background and the
     * others the unselected one; the assertion message is the button's resource entry name.
     */
    static void assertSelected(android.app.Activity activity, int selected) {
        for (int id : new int[]{R.id.btn_status_private, R.id.btn_status_professional, R.id.btn_status_onduty}) {
            int background = shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
            assertEquals(activity.getResources().getResourceEntryName(id), id == selected
                    ? R.drawable.home_status_background_selected : R.drawable.home_status_background_unselected, background);
        }
    }

    /**
     * Takes the day's column by index and its child for the hour; the cast throws if that
     * background is not a plain colour.
     */
    private static int hourColor(ViewGroup week, int day, int hour) {
        ScheduleOverViewDay column = (ScheduleOverViewDay) week.getChildAt(day);
        return ((ColorDrawable) column.getChildAt(hour).getBackground()).getColor();
    }
}
