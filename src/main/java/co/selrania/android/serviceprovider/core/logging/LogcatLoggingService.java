/*
 * Prints formatted log lines to Logcat when their level is at or above a configured threshold. The
 * service's levels are mapped onto Logcat priorities, and messages longer than 4000 characters are
 * split over several lines.
 */
package co.selrania.android.serviceprovider.core.logging;

import android.support.annotation.NonNull;
import android.util.Log;

/**
 * Logger to log messages in Android LogCat
 */
public class LogcatLoggingService extends FormattedLoggingService
{
    private final static int PRINT_STRING_LIMIT_LENGTH = 4000;

    /**
     * The threshold compares raw level numbers, so with the default PUBLIC (3) only PUBLIC calls
     * print; ERROR (1) and DEBUG (2) are skipped.
     */
    private int mLoggingLevel = PUBLIC;

    public LogcatLoggingService()
    {}

    public LogcatLoggingService(int loggingLevel)
    {
        mLoggingLevel = loggingLevel;
    }

    @Override
    protected void log(int level, String tagString, String messageString)
    {
        int logcatLevel;
        switch (level)
        {
            case DEBUG:
                logcatLevel = Log.DEBUG;
                break;
            case PUBLIC:
                logcatLevel = Log.VERBOSE;
                break;
            // Any level other than DEBUG or PUBLIC, including ERROR, maps to Log.ERROR.
            default:
                logcatLevel = Log.ERROR;
                break;
        }

        if (level >= mLoggingLevel)
        {
            if (messageString.length() > PRINT_STRING_LIMIT_LENGTH)
            {
                logLongString(logcatLevel, tagString, messageString);
            }
            else
            {
                Log.println(logcatLevel, tagString, messageString);
            }
        }
    }

    private void logLongString(int logLevel, @NonNull String tag, @NonNull String logString)
    {
        // The loop runs length/4000 + 1 times: a 9000-character string prints the chunks 0–4000,
        // 4000–8000 and 8000–9000, with the last one clamped to the string's length.
        for (int i = 0; i <= logString.length() / PRINT_STRING_LIMIT_LENGTH; i++)
        {
            int start = i * PRINT_STRING_LIMIT_LENGTH;
            int end = (i + 1) * PRINT_STRING_LIMIT_LENGTH;

            if (end > logString.length())
            {
                end = logString.length();
            }

            Log.println(logLevel, tag, logString.substring(start, end));
        }
    }
}
