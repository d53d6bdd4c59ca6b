/*
 * Funnels the shorter log overloads into the single abstract log(level, tag, message), which
 * subclasses implement, filling in the DEBUG level and a null tag whenever the caller leaves those
 * arguments out.
 */
package co.selrania.android.serviceprovider.core.logging;

public abstract class AbstractLoggingService implements LoggingService
{
    public final static int DEFAULT_LEVEL = LoggingService.DEBUG;

    public final static Object DEFAULT_TAG = null;

    @Override
    public void log(Object message)
    {
        log(DEFAULT_LEVEL, DEFAULT_TAG, message);
    }

    @Override
    public void log(Object tag, Object message)
    {
        log(DEFAULT_LEVEL, tag, message);
    }

    @Override
    public void log(int level, Object message)
    {
        log(level, DEFAULT_TAG, message);
    }

    @Override
    public abstract void log(int level, Object tag, Object message);
}
