/*
 * Declares the logging contract: plain, tagged and level-tagged calls taking objects of any type,
 * plus the three numeric levels.
 */
package co.selrania.android.serviceprovider.core.logging;

import co.selrania.android.serviceprovider.core.IService;

/**
 * Generic service to allow logging
 */
public interface LoggingService extends IService
{
    int ERROR = 1;

    int DEBUG = 2;

    int PUBLIC = 3;

    void log(Object message);

    void log(Object tag, Object message);

    void log(int level, Object message);

    void log(int level, Object tag, Object message);
}
