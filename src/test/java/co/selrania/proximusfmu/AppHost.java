package co.selrania.proximusfmu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.selrania.proximusfmu.core.app.FmuModule;
import co.selrania.proximusfmu.main.view.MainActivity;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.FleetPlanningServer;

/**
 * Plays Android's part for the app under Robolectric: launches the launcher activity, starts each activity
 * the app asks for on top of the others, and when one finishes, destroys it and resumes the one below.
 * An activity that finishes in onCreate is neither started nor resumed.
 */
public final class AppHost {

    /** The activities of the app, the top first; the app is one process, so there is one host. */
    private static final Deque<Record> stack = new ArrayDeque<>();

    private AppHost() {
    }

    /** The subscriber of stubs/data/planning.json */
    public static final String MSISDN = "32470000001";

    /** Launches the app with the tutorial done: Main, showing Home. */
    public static MainActivity launchMain() {
        // Written before the launch so the launcher treats this as a later start. Without it the
        // app shows Welcome.
        RuntimeEnvironment.getApplication().getSharedPreferences("appConfig", Context.MODE_PRIVATE).edit().putBoolean("first_startup", false).commit();
        Activity activity = launch();
        if (!(activity instanceof MainActivity)) {
            throw new AssertionError("Main is not shown but " + activity);
        }
        return (MainActivity) activity;
    }

    /** The fragment Main shows. */
    public static Fragment content(Activity activity) {
        // Null when nothing is in that container.
        return activity.getFragmentManager().findFragmentById(R.id.main_content_fragment);
    }

    /** Whether the view or one of its children is a TextView with the text. */
    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        // Searches depth first. The loop checks the cast again on each pass, so a plain view is
        // never cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Starts the operator's stand-in with the planning file and points the app at it. */
    public static FleetPlanningServer startServer(String msisdn, Path planning) throws IOException {
        // The server gets the same secret as the app's resources. The property is set after start,
        // so the URL carries the port the server actually uses.
        FleetPlanningServer server = new FleetPlanningServer(msisdn, RuntimeEnvironment.getApplication().getString(R.string.connect_secret_prod), 0, planning).start();
        System.setProperty(FmuModule.SERVER_PROPERTY, server.url());
        return server;
    }

    public static Activity launch() {
        // Records from an earlier launch are dropped without being destroyed.
        stack.clear();
        Application application = RuntimeEnvironment.getApplication();
        // Robolectric only records this start. settle then creates the activity.
        application.startActivity(application.getPackageManager().getLaunchIntentForPackage(application.getPackageName()));
        return settle();
    }

    public static Activity top() {
        return stack.isEmpty() ? null : stack.peek().controller.get();
    }

    /** Idles the main looper and follows the activities started or finished until nothing changes for a while. */
    public static Activity settle() {
        long quietSince = System.currentTimeMillis();
        // Stops after 1.5 seconds with no change, or after 20 seconds in all. For example, a
        // change at 2 s means it stops at 3.5 s at the earliest.
        for (long end = quietSince + 20000; System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1500; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (followActivities()) {
                quietSince = System.currentTimeMillis();
            }
            try {
                // Gives background threads time to post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and stops waiting.
                Thread.currentThread().interrupt();
                break;
            }
        }
        return top();
    }

    /**
     * As on a device, of the activities started together only the top one is created; one below is created
     * when the activities above it have finished.
     */
    private static boolean followActivities() {
        // Taken before pushing, so this is the top that the new activities cover.
        Record previous = stack.peek();
        // Robolectric hands out the most recently started first
        List<Record> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Inserting at the front makes the list oldest first, so pushing it leaves the newest
            // on top.
            started.add(0, new Record(intent));
        }
        started.forEach(stack::push);
        boolean changed = !started.isEmpty();
        if (changed && previous != null) {
            // Pausing happens only when something was started above.
            previous.pause();
        }
        List<Record> finished = new ArrayList<>();
        // Any record can be finishing, not only the top one.
        for (Record record : stack) {
            if (record.isFinishing()) {
                finished.add(record);
            }
        }
        // Removed before resuming, so the loop below sees the new top.
        stack.removeAll(finished);
        for (Record record : finished) {
            // The finishing ones pause before the next top resumes. They are destroyed only after
            // that.
            record.pause();
        }
        // A new top is created here. If it finishes in onCreate it is popped, and the one below is
        // tried next.
        while (!stack.isEmpty() && !stack.peek().resume()) {
            finished.add(stack.pop());
        }
        // Everything under the top is stopped. The flags make repeated stops do nothing.
        for (Record record : stack) {
            if (record != stack.peek()) {
                record.stop();
            }
        }
        for (Record record : finished) {
            record.destroy();
        }
        // A change restarts the quiet timer in settle.
        return changed || !finished.isEmpty();
    }

    private static final class Record {
        final Intent intent;
        ActivityController<? extends Activity> controller;
        boolean started;
        boolean paused;
        boolean stopped;

        Record(Intent intent) {
            this.intent = intent;
        }

        boolean isFinishing() {
            // A record that was never created is not finishing.
            return controller != null && controller.get().isFinishing();
        }

        /** Creates the activity the first time; false when it finishes in onCreate. */
        boolean resume() {
            if (controller == null) {
                try {
                    // The intent needs an explicit component.
                    controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                // An activity that finishes in onCreate keeps started false. Pause and stop then
                // skip it, and destroy still runs.
                if (controller.create().get().isFinishing()) {
                    return false;
                }
                // postCreate gets null because there is no saved state.
                controller.start().postCreate(null).resume().visible();
                started = true;
            } else if (stopped) {
                // A stopped activity goes through restart before it resumes.
                controller.restart().resume();
            } else if (paused) {
                controller.resume();
            }
            paused = stopped = false;
            return true;
        }

        void pause() {
            if (started && !paused) {
                controller.pause();
                paused = true;
            }
        }

        void stop() {
            // Stopping always pauses first, as on a device.
            pause();
            if (started && !stopped) {
                controller.stop();
                stopped = true;
            }
        }

        void destroy() {
            // A record that was never created has no activity to destroy.
            if (controller != null) {
                stop();
                controller.destroy();
            }
        }
    }
}
