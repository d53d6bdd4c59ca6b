package co.selrania.android.serviceprovider.core.logging;

/**
 * Default implementation, chooses depending on debug/release configurations
 */
public class DefaultLoggingService extends LogcatLoggingService
{
    public DefaultLoggingService(boolean isDebug)
    {
        super(isDebug ? LoggingService.ERROR : LoggingService.PUBLIC);
    }
}
