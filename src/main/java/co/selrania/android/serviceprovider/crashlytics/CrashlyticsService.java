/*
 * Wraps Crashlytics as the crash logging service. The constructor uses the build type and option
 * flags to decide whether logging is allowed, whether a missing API key is tolerated and whether
 * Fabric gets started. start() then obtains the kit and hands it to Fabric together with a new
 * Answers kit. The reporting, user and custom-key methods do nothing until start() or
 * getCrashlyticsKit() has stored a kit, so one of them must run first. Exceptions from the core
 * log, exception, user id and user name calls are passed to the LoggingService taken from
 * ServiceProvider.
 */
package co.selrania.android.serviceprovider.crashlytics;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.IntDef;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.crashlogging.CrashLoggingService;
import co.selrania.android.serviceprovider.core.logging.LoggingService;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import io.fabric.sdk.android.Fabric;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CrashlyticsService implements CrashLoggingService
{
    /**
     * These are distinct bit flags, combined with | into the options argument so that both can be
     * set at once.
     */
    public final static int IGNORE_MISSING_APIKEY = 1;

    public final static int DONT_INIT_FABRIC = 2;

    private Context mContext;

    private boolean mIgnoreMissingApiKey = false;

    /**
     * This is cleared only for build types containing "debug"; while it is false,
     * getCrashlyticsKit returns null and every reporting method becomes a no-op.
     */
    private boolean mLoggingAllowed = true;

    private boolean mFabricInitialisationAllowed = true;

    /**
     * This stays null until a kit is obtained, and every reporting method tests it before doing
     * anything.
     */
    private @Nullable Crashlytics mCrashlytics;

    private Answers mAnswers;

    public CrashlyticsService(@NonNull Context context)
    {
        // No build type and no flags means logging is allowed, a real API key is required and
        // Fabric is initialised.
        this(context, null, 0x0);
    }

    /**
     * Logging is disabled when the build type contains "debug".
     * @param buildType Full name of the build variant.
     */
    public CrashlyticsService(@NonNull Context context, @Nullable String buildType)
    {
        this(context, buildType, 0x0);
    }

    @Deprecated
    public CrashlyticsService(@NonNull Context context, boolean ignoreMissingApiKey)
    {
        // Maps the old boolean onto the IGNORE_MISSING_APIKEY flag, and never sets
        // DONT_INIT_FABRIC.
        this(context, null, ignoreMissingApiKey ? IGNORE_MISSING_APIKEY : 0x0);
    }

    @Deprecated
    public CrashlyticsService(@NonNull Context context, boolean ignoreMissingApiKey, @Nullable String buildType)
    {
        this(context, buildType, ignoreMissingApiKey ? IGNORE_MISSING_APIKEY : 0x0);
    }

    public CrashlyticsService(@NonNull Context context, @Nullable String buildType, @CrashlyticsOptions int options)
    {
        // Keeping the application context instead of the caller's avoids holding an Activity for
        // the service's lifetime.
        mContext = context.getApplicationContext();
        // For example, options 3 sets both flags: 3 & 1 == 1 enables ignoring a missing key, and 3
        // & 2 == 2 disables Fabric initialisation below.
        mIgnoreMissingApiKey = (options & IGNORE_MISSING_APIKEY) == IGNORE_MISSING_APIKEY;

        // The match is case-sensitive, so "freeDebug" leaves logging on while "debugMinified"
        // turns it off.
        if (buildType != null && buildType.contains("debug"))
        {
            mLoggingAllowed = false;
        }

        mFabricInitialisationAllowed = (options & DONT_INIT_FABRIC) != DONT_INIT_FABRIC;
    }

    /**
     * Init Crashlytics and Answers
     */
    @Override
    public void start()
    {
        // The kit is stored even when DONT_INIT_FABRIC is set, so the reporting methods still call
        // it without Fabric having been started here.
        mCrashlytics = getCrashlyticsKit();

        // Fabric is skipped when the kit is null, because logging is disabled or the key is
        // missing, or when the caller opted out.
        if (mFabricInitialisationAllowed && mCrashlytics != null)
        {
            mAnswers = new Answers();

            Fabric.with(mContext, mCrashlytics, mAnswers);
        }
    }

    /**
     * Gets a kit instance for custom logging if it's allowed. If not, it return null
     *
     * @return null if api key not found.
     */
    @Nullable
    public Crashlytics getCrashlyticsKit()
    {
        // The checks run in a fixed order: disabled logging overrides everything, and a cached kit
        // is reused so repeated calls create only one instance.
        if (!mLoggingAllowed)
        {
            return null;
        }
        else if (mCrashlytics != null)
        {
            return mCrashlytics;
        }
        else if (mIgnoreMissingApiKey)
        {
            // With the flag set, the manifest key lookup is skipped entirely.
            mCrashlytics = new Crashlytics();
            return mCrashlytics;
        }

        try
        {
            // If the package can't be found, the exception is swallowed and a kit is still created
            // below.
            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);

            String myApiKey = ai.metaData != null ? ai.metaData.getString("com.crashlytics.ApiKey") : null;

            // A null, empty or placeholder key makes the method return null without caching
            // anything, so the next call repeats the lookup and logs the error again.
            if (TextUtils.isEmpty(myApiKey) || TextUtils.equals(myApiKey, "YOUR_API_KEY"))
            {
                ServiceProvider.get(LoggingService.class).log(LoggingService.ERROR, "No API KEY defined for Crashlytics");

                return null;
            }
        }
        catch (PackageManager.NameNotFoundException ignored)
        {}

        mCrashlytics = new Crashlytics();

        return mCrashlytics;
    }

    /**
     * The given String will be posted to Crashlytics as a custom log.
     *
     * @param message Message to be logged
     */
    @Override
    public void log(@Nullable String message)
    {
        if (mCrashlytics != null)
        {
            try
            {
                mCrashlytics.core.log(message);
            }
            catch (Exception e)
            {
                // The service itself is passed as the tag and the exception as the message.
                ServiceProvider.get(LoggingService.class).log(this, e);
            }
        }
    }

    /**
     * Log an exception through Crashlytics
     *
     * @param t Throwable to be logged
     */
    @Override
    public void logException(@Nullable Throwable t)
    {
        if (mCrashlytics != null)
        {
            try
            {
                mCrashlytics.core.logException(t);
            }
            catch (Exception e)
            {
                ServiceProvider.get(LoggingService.class).log(this, e);
            }
        }
    }

    /**
     * Set the user ID within the Crashlytics report
     */
    @Override
    public void setUserId(@Nullable String id)
    {
        if (mCrashlytics != null)
        {
            try
            {
                mCrashlytics.core.setUserIdentifier(id);
            }
            catch (Exception e)
            {
                ServiceProvider.get(LoggingService.class).log(this, e);
            }
        }
    }

    /**
     * Set the user's name within the Crashlytics report
     */
    @Override
    public void setUserName(@Nullable String name)
    {
        if (mCrashlytics != null)
        {
            try
            {
                mCrashlytics.core.setUserName(name);
            }
            catch (Exception e)
            {
                ServiceProvider.get(LoggingService.class).log(this, e);
            }
        }
    }

    /**
     * Set the user's email within the Crashlytics report
     */
    @Override
    public void setUserEmail(@Nullable String email)
    {
        if (mCrashlytics != null)
        {
            // Unlike the core calls above, these static Crashlytics calls have no try/catch, so
            // their exceptions reach the caller; the stored kit only acts as the enabled check.
            Crashlytics.setUserEmail(email);
        }
    }

    /**
     * Set a boolean key/value custom variable
     */
    @Override
    public void set(@NonNull String key, boolean value)
    {
        if (mCrashlytics != null)
        {
            Crashlytics.setBool(key, value);
        }
    }

    /**
     * Set a double key/value custom variable
     */
    @Override
    public void set(@NonNull String key, double value)
    {
        if (mCrashlytics != null)
        {
            Crashlytics.setDouble(key, value);
        }
    }

    /**
     * Set a float key/value custom variable
     */
    @Override
    public void set(@NonNull String key, float value)
    {
        if (mCrashlytics != null)
        {
            Crashlytics.setFloat(key, value);
        }
    }

    @Override
    public void set(@NonNull String key, int value)
    {
        if (mCrashlytics != null)
        {
            Crashlytics.setInt(key, value);
        }
    }

    /**
     * Set a String key/value custom variable
     */
    @Override
    public void set(@NonNull String key, String value)
    {
        if (mCrashlytics != null)
        {
            Crashlytics.setString(key, value);
        }
    }

    /**
     * This is a source-only annotation that lets lint check that options holds only these flags,
     * combined bitwise.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(flag = true,
        value = {
            IGNORE_MISSING_APIKEY,
            DONT_INIT_FABRIC
        })
    public @interface CrashlyticsOptions {}
}
