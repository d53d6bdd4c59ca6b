/*
 * Startup hook that receives the application context during onCreate.
 */
package co.selrania.proximusfmu.core.app;

import android.content.Context;
import android.support.annotation.NonNull;

public class ApplicationExtensions {

    public static void apply(@NonNull Context context) {
        // Add extensions here
    }
}
