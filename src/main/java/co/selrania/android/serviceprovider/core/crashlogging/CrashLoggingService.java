/*
 * Defines the contract for a crash-reporting backend: starting it, recording messages and
 * throwables, attaching user identity, and attaching typed key-value data to later reports.
 */
package co.selrania.android.serviceprovider.core.crashlogging;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import co.selrania.android.serviceprovider.core.IService;

public interface CrashLoggingService extends IService
{
    void start();

    void log(@Nullable String message);

    void logException(@Nullable Throwable t);

    void setUserId(@Nullable String id);

    void setUserName(@Nullable String name);

    void setUserEmail(@Nullable String email);

    /**
     * Overloads differ only in value type; each stores one typed value under a non-null key.
     */
    void set(@NonNull String key, boolean value);

    void set(@NonNull String key, double value);

    void set(@NonNull String key, float value);

    void set(@NonNull String key, int value);

    void set(@NonNull String key, String value);
}
