/*
 * Runs the app's startup end to end in a JVM test. The planning file's msisdn and path start the
 * planning server through AppHost, and the first_startup flag is written to the appConfig
 * preferences. AppHost.launch then brings up the activity, whose view tree is printed as text and
 * rendered to a PNG. The server is started before everything else and stopped in the finally
 * block, so it runs for the whole launch and is stopped even when a step throws.
 */
package co.selrania.proximusfmu.example;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.selrania.proximusfmu.AppHost;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.FleetPlanningServer;

/**
 * Starts the app as a phone would, under Robolectric: the operator's stand-in serves the planning of
 * stubs/data/planning.json (or the file -Dplanning= names), the app's launcher activity is launched and
 * followed, then the screen's texts are printed and drawn to target/start.png.
 * With -Dfirst_startup=false the tutorial counts as done and the app opens on Home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The planning system property overrides the default path, and a relative path resolves
        // against the working directory.
        Path planning = Paths.get(System.getProperty("planning", FleetPlanningServer.DEFAULT_PLANNING.toString()));
        // The whole file is parsed only to read the top-level msisdn string. A file without msisdn
        // fails here, before any server is started.
        String msisdn = new Gson().fromJson(new String(Files.readAllBytes(planning), "UTF-8"), JsonObject.class).get("msisdn").getAsString();
        FleetPlanningServer server = AppHost.startServer(msisdn, planning);
        try {
            // commit writes synchronously, so the flag is stored before launch reads the
            // preferences. Any value other than true, case ignored, counts as false.
            context.getSharedPreferences("appConfig", Context.MODE_PRIVATE).edit()
                    .putBoolean("first_startup", Boolean.parseBoolean(System.getProperty("first_startup", "true"))).commit();

            Activity activity = AppHost.launch();

            System.out.println("Resumed activity: " + activity.getClass().getName());
            printTexts(activity.getWindow().getDecorView());

            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size in pixels. At xhdpi each dp is 2px,
            // so a 360dp width gives 720px.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // FileOutputStream creates no directories, so a target directory must already exist in
            // the working directory.
            try (OutputStream out = new FileOutputStream("target/start.png")) {
                // PNG is lossless, so the quality value of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: target/start.png");
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A view that is INVISIBLE or GONE, or that has zero height, is skipped together with all
        // its children.
        if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0) {
            return;
        }
        // Buttons are TextViews too, so their labels are printed as well. Empty texts are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited depth-first in child index order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
