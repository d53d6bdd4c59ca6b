/*
 * Tests the schedule screen end to end under Robolectric against a local planning server that
 * holds what the app posts. Before each test, setUp starts a server seeded with the default
 * planning for MSISDN, and tearDown stops it afterwards. Each test launches MainActivity, opens
 * the schedule list, and drives it with clicks, synthetic swipes and time picker dialogs. It then
 * checks both the rows on screen and the planning the server stored. The helpers rows and posted
 * flatten screen rows and server pieces into strings, so whole lists can be compared with equals.
 */
package co.selrania.proximusfmu.scheduler;

import static co.selrania.proximusfmu.AppHost.MSISDN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import co.selrania.proximusfmu.AppHost;
import co.selrania.proximusfmu.R;
import co.selrania.proximusfmu.core.app.ApplicationController;
import co.selrania.proximusfmu.core.app.FmuModule;
import co.selrania.proximusfmu.core.database.repository.TimeScheduleRepository;
import co.selrania.proximusfmu.main.view.MainActivity;
import co.selrania.proximusfmu.schedulerdetail.view.ScheduleDetailActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.FleetPlanningServer;

@RunWith(RobolectricTestRunner.class)
public class SchedulerTest {

    /**
     * A new server is made for each test, so a planning posted by one test never reaches the next.
     */
    private FleetPlanningServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer(MSISDN, FleetPlanningServer.DEFAULT_PLANNING);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theListShowsTheHeaderAndOneSortedRowAPiece() {
        RecyclerView list = openScheduler(AppHost.launchMain());
        // Child 0 is the header holding the switch and the preview, and the four pieces of the
        // default planning add four rows, giving five children.
        assertEquals(5, list.getChildCount());
        assertNotNull(list.getChildAt(0).findViewById(R.id.schedule_switch));
        // Each string is status|subtitle|title, as built by rows; the days come out in weekday
        // order, Tuesday to Friday.
        assertEquals(List.of("On duty|Tuesday|16:00 - 24:00", "On duty|Wednesday|00:00 - 24:00", "On duty|Thursday|00:00 - 12:00",
                "Professional|Friday|08:00 - 24:00"), rows(list));
        TextView status = list.getChildAt(4).findViewById(R.id.schedule_cell_status);
        // Index 0 of getCompoundDrawables is the left drawable, so this checks that the Friday
        // row's status dot was built from the professional circle resource.
        assertEquals(R.drawable.home_status_circle_professional, shadowOf(status.getCompoundDrawables()[0]).getCreatedFromResId());
    }

    @Test
    public void theHeaderSwitchPostsAndThePreviewExpandsAndShrinks() throws Exception {
        RecyclerView list = openScheduler(AppHost.launchMain());
        CompoundButton scheduleSwitch = list.getChildAt(0).findViewById(R.id.schedule_switch);
        // The default planning has the schedule off but allows changes, so the switch starts
        // unchecked and enabled.
        assertFalse(scheduleSwitch.isChecked());
        assertTrue(scheduleSwitch.isEnabled());

        scheduleSwitch.performClick();
        AppHost.settle();
        // Reading the server's copy proves the click was posted, not only shown.
        assertTrue(server.planning(MSISDN).get("timeScheduleActive").getAsBoolean());
        assertTrue(scheduleSwitch.isChecked());

        View preview = list.getChildAt(0).findViewById(R.id.schedulePreview);
        View week = preview.findViewById(R.id.scheduleView);
        int small = preview.getResources().getDimensionPixelSize(R.dimen.schedule_content_height_small);
        int large = preview.getResources().getDimensionPixelSize(R.dimen.schedule_content_height_large);
        // The preview starts at the small height; animate lets each expand or shrink animation
        // finish before the height is read.
        assertEquals(small, week.getHeight());
        preview.performClick();
        animate();
        assertEquals(large, week.getHeight());
        AppHost.settle();
        preview.performClick();
        animate();
        assertEquals(small, week.getHeight());

        // Without the operator a switch shows an error, and the next switch is sent again
        AppHost.startServer(MSISDN, FleetPlanningServer.DEFAULT_PLANNING).stop();
        // The line above started a second server and stopped it at once, so this click gets no
        // answer and the generic error text must appear.
        scheduleSwitch.performClick();
        AppHost.settle();
        assertTrue(AppHost.hasText(list.getRootView(), list.getContext().getString(R.string.general_error_generic_info)));
        // Resetting the stored flag to false means the true read below can only come from the next
        // click's post.
        JsonObject planning = server.planning(MSISDN);
        planning.addProperty("timeScheduleActive", false);
        server.setPlanning(planning);
        // Points the app back at this test's server so the next switch reaches it.
        System.setProperty(FmuModule.SERVER_PROPERTY, server.url());
        scheduleSwitch.performClick();
        AppHost.settle();
        assertTrue(server.planning(MSISDN).get("timeScheduleActive").getAsBoolean());
    }

    @Test
    public void withoutTheRightNothingCanBeChanged() {
        JsonObject planning = server.planning(MSISDN);
        // The right is removed before MainActivity is launched, so the app reads it with the first
        // planning it loads.
        planning.addProperty("allowTimeScheduleChange", false);
        server.setPlanning(planning);
        MainActivity main = AppHost.launchMain();
        RecyclerView list = openScheduler(main);

        assertFalse(list.getChildAt(0).findViewById(R.id.schedule_switch).isEnabled());
        assertFalse(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.schedule_btn_add).isVisible());
        // A fast, long swipe like the one that deletes a row in the next test; here all five
        // children must stay.
        swipe(list.getChildAt(1), 0.9f, 10);
        assertEquals(5, list.getChildCount());
    }

    @Test
    public void rowsAreRemovedBySwipeOrActionAndATapOpensThem() {
        MainActivity main = AppHost.launchMain();
        RecyclerView list = openScheduler(main);
        // A repository on the app's database lets the test check local removals beside the
        // server's copy.
        TimeScheduleRepository repository = new FmuModule(main, false).provideTimeScheduleRepository(new FmuModule(main, false).provideBaseDatabaseManager());

        // A tap on the right part of a row opens it: the Delete button lies under the row until it is swiped
        View tuesday = list.getChildAt(1);
        // Part 0 sends only a down and an up at 95% of the width, which is a tap on the row's
        // right side.
        swipe(tuesday, 0, 0);
        Activity detail = AppHost.settle();
        assertTrue(detail instanceof ScheduleDetailActivity);
        // The Tuesday row is the first stored schedule, so the detail screen must receive that id.
        assertEquals(repository.findAll().get(0).getId(), detail.getIntent().getStringExtra("ID"));
        detail.finish();
        AppHost.settle();

        // 90% of the width in 10 ms is a fast, long fling that removes the row once the animation
        // ends.
        swipe(tuesday, 0.9f, 10);
        animate();
        AppHost.settle();
        assertEquals(List.of("On duty|Wednesday|00:00 - 24:00", "On duty|Thursday|00:00 - 12:00", "Professional|Friday|08:00 - 24:00"), rows(list));
        // The removal reaches both stores: four pieces become three.
        assertEquals(3, repository.findAll().size());
        assertEquals(3, server.planning(MSISDN).getAsJsonArray("timeSchedules").size());

        View wednesday = list.getChildAt(1);
        View action = wednesday.findViewById(R.id.action_btn);
        // A slow swipe over 40% of the width leaves the row open instead of removing it, so the
        // container rests shifted left by the button's width (for a 200 px button, x is -200).
        swipe(wednesday, 0.4f, 1000);
        animate();
        assertEquals(-action.getWidth(), (int) wednesday.findViewById(R.id.container).getX());
        // A tap on the revealed button deletes the row: three pieces become two.
        action.performClick();
        AppHost.settle();
        assertEquals(2, repository.findAll().size());
        assertEquals(2, server.planning(MSISDN).getAsJsonArray("timeSchedules").size());
    }

    @Test
    public void theDetailScreenAddsAndEditsPieces() {
        MainActivity main = AppHost.launchMain();
        RecyclerView list = openScheduler(main);
        shadowOf(main).clickMenuItem(R.id.schedule_btn_add);
        ScheduleDetailActivity detail = (ScheduleDetailActivity) AppHost.settle();
        assertEquals("New schedule", ((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());

        // Nothing chosen, then an end before the start: the screen stays with an error
        detail.findViewById(R.id.btn_save).performClick();
        // No day is chosen yet, so saving shows the days error.
        assertTrue(AppHost.hasText(detail.getWindow().getDecorView(), detail.getString(R.string.schedule_detail_error_days)));
        AppHost.settle();
        detail.findViewById(R.id.schedule_detail_monday).performClick();
        AppHost.settle();
        detail.findViewById(R.id.schedule_detail_saturday).performClick();
        AppHost.settle();
        // An end of 07:30 lies before the default start of 08:00, so saving shows the times error
        // and the screen stays open.
        pickTime(detail.findViewById(R.id.end_timepicker), 7, 30);
        detail.findViewById(R.id.btn_save).performClick();
        assertTrue(AppHost.hasText(detail.getWindow().getDecorView(), detail.getString(R.string.schedule_detail_error_times)));
        assertFalse(detail.isFinishing());
        AppHost.settle();

        // An end of 00:00 shows as 24:00 in the rows and is posted as 23:59, as the checks below
        // expect.
        pickTime(detail.findViewById(R.id.end_timepicker), 0, 0);
        detail.findViewById(R.id.btn_status_onduty).performClick();
        AppHost.settle();
        detail.findViewById(R.id.btn_save).performClick();
        assertTrue(AppHost.settle() instanceof MainActivity);
        // containsAll is used because the default rows stay in the list; two chosen days give two
        // pieces.
        assertTrue(rows(list).containsAll(List.of("On duty|Monday|08:00 - 24:00", "On duty|Saturday|08:00 - 24:00")));
        // posted prints hour and minute unpadded, so 08:00 gives 8:0.
        assertTrue(posted().contains("ON_DUTY MONDAY 8:0-23:59"));

        // Edit: the row's values are preselected, saving replaces it
        swipe(list.getChildAt(1), 0, 0);
        detail = (ScheduleDetailActivity) AppHost.settle();
        assertEquals("Edit schedule", ((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());
        // In edit mode the row's start time is preselected in the picker's view.
        assertEquals("08:00", ((TextView) detail.findViewById(R.id.start_timepicker)).getText().toString());
        pickTime(detail.findViewById(R.id.start_timepicker), 9, 15);
        detail.findViewById(R.id.btn_status_professional).performClick();
        AppHost.settle();
        detail.findViewById(R.id.btn_save).performClick();
        AppHost.settle();
        // The edited Monday piece now sorts first; six rows (four default plus two new) show that
        // saving replaced the piece instead of adding one.
        assertEquals("Professional|Monday|09:15 - 24:00", rows(list).get(0));
        assertEquals(6, rows(list).size());
        assertTrue(posted().contains("PROFESSIONAL MONDAY 9:15-23:59"));
    }

    /**
     * Navigates, then settles before the lookup, so the list is present and filled.
     */
    private RecyclerView openScheduler(MainActivity main) {
        main.navigate(ApplicationController.SCHEDULE);
        AppHost.settle();
        return main.findViewById(R.id.schedule_list);
    }

    /**
     * Flattens each stored piece to "STATUS DAY h:m-h:m". Only startDayOfWeek is used, and the
     * numbers print as their JSON, so 9 and 15 give 9:15.
     */
    private List<String> posted() {
        List<String> pieces = new ArrayList<>();
        for (JsonElement element : server.planning(MSISDN).getAsJsonArray("timeSchedules")) {
            JsonObject piece = element.getAsJsonObject();
            JsonObject start = piece.getAsJsonObject("startTime");
            JsonObject end = piece.getAsJsonObject("endTime");
            pieces.add(piece.get("status").getAsString() + " " + piece.get("startDayOfWeek").getAsString() + " " + start.get("hour") + ":"
                    + start.get("minute") + "-" + end.get("hour") + ":" + end.get("minute"));
        }
        return pieces;
    }

    /**
     * Starts at child 1 to skip the header.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.schedule_cell_status)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.schedule_cell_subtitle)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.schedule_cell_title)).getText());
        }
        return rows;
    }

    /**
     * Opens the picker with a click on the time view, sets the latest dialog shown and presses OK,
     * so the app's own listener receives the time.
     */
    private static void pickTime(View preview, int hour, int minute) {
        preview.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Touches the right part of the row and moves to the left over a part of its width in the given milliseconds, as a
     * finger would: the row hands the touch to the view drawn on top there.
     */
    private static void swipe(View row, float part, long millis) {
        long now = SystemClock.uptimeMillis();
        // With a 1000 px row and part 0.4, from is 950 and to is 550; the moves pass 850, 750, 650
        // and 550 at a quarter of millis each. Part 0 skips the moves.
        float from = row.getWidth() * 0.95f;
        float to = from - row.getWidth() * part;
        float y = row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int step = 1; part > 0 && step <= 4; step++) {
            float x = from + (to - from) * step / 4;
            // The event times spread the distance over millis, which gives the speed the row sees:
            // 400 px in 1000 ms is slow, while 900 px in 10 ms is a fling.
            row.dispatchTouchEvent(MotionEvent.obtain(now, now + millis * step / 4, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + millis, MotionEvent.ACTION_UP, to, y, 0));
    }

    private static void animate() {
        // Runs two seconds of the main looper's clock so pending animations reach their end state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
