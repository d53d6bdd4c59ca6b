/*
 * Satisfies the analytics interface while passing only two things to Crashlytics: screen paths
 * become custom log lines, and the user id goes to the CrashlyticsCore singleton. Initialisation,
 * every trackEvent overload and setDimension do nothing, so calling them has no effect and needs
 * no setup.
 */
package co.selrania.android.serviceprovider.crashlytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import co.selrania.android.serviceprovider.core.analytics.AnalyticsService;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.core.CrashlyticsCore;

/**
 * Analytics service that only forwards screen tracking and the user id to Crashlytics.
 */
public class CrashlyticsAnalyticsService implements AnalyticsService
{
    @Override
    public void init(@NonNull Context context)
    {

    }

    @Override
    public void trackEvent(String category, String action)
    {
        // Deliberately empty.
    }

    @Override
    public void trackEvent(String category, String action, String label)
    {
        // Deliberately empty.
    }

    @Override
    public void trackEvent(String category, String action, String label, long value)
    {
        // Deliberately empty.
    }

    @Override
    public void trackEvent(String category, String action, String label, boolean isNonInteraction)
    {
        // Deliberately empty.
    }

    @Override
    public void trackEvent(String category, String action, String label, long value, boolean isNonInteraction)
    {
        // Deliberately empty.
    }

    /**
     * The tracked object is never read. For example, path "home" is logged as "trackScreen: home".
     */
    @Override
    public void trackScreen(@Nullable Object trackedObject, String path)
    {
        // Only IllegalStateException is caught, so any other exception from Crashlytics.log still
        // reaches the caller.
        try
        {
            Crashlytics.log("trackScreen: " + path);
        }
        catch (IllegalStateException e)
        {
            // Ignored when Crashlytics can't be used.
        }
    }

    @Override
    public void trackScreen(String path)
    {
        // Passing null is harmless because the two-argument form ignores the object, so both
        // overloads produce the same log line.
        trackScreen(null, path);
    }

    @Override
    public void setDimension(int pos, @NonNull String dimension)
    {
        // Deliberately empty.
    }

    @Override
    public void setUserId(@Nullable String userId)
    {
        // Checking for the instance first skips the call when no CrashlyticsCore exists, instead
        // of dereferencing null.
        if (CrashlyticsCore.getInstance() != null)
        {
            CrashlyticsCore.getInstance().setUserIdentifier(userId);
        }
    }
}
