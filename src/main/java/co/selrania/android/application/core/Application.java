package co.selrania.android.application.core;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base application that tells when the app comes to the foreground: from no started activity to one,
 * the launch included.
 */
public class Application extends android.app.Application {

    private int mStartedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (mStartedActivities++ == 0) {
                    onAppEnterForeground();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                mStartedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * Called each time the app comes to the foreground.
     */
    protected void onAppEnterForeground() {
    }
}
