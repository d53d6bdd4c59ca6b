/*
 * Fans every log call out to each registered logging service, in list order, with the same
 * arguments. One lock guards the list's creation, its mutation and its iteration, so add and
 * remove wait until any dispatch in progress has finished. The list is created lazily when the
 * no-arg constructor leaves it null.
 */
package co.selrania.android.serviceprovider.core.logging;

import android.support.annotation.NonNull;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Logging service that can iterate over a list of logging services to ensure they are all called with the
 * same messages.
 */
public class ListLoggingService implements LoggingService
{
    private List<LoggingService> mList;

    private final Object mListLock = new Object();

    public ListLoggingService()
    {}

    public ListLoggingService(@NonNull List<LoggingService> list)
    {
        // The supplied list is stored by reference, so changes the caller makes to it afterwards
        // affect dispatch.
        mList = list;
    }

    public ListLoggingService(@NonNull LoggingService... list)
    {
        // The varargs are copied into a Vector because Arrays.asList returns a fixed-size list,
        // and add on it would throw UnsupportedOperationException.
        mList = new Vector<>(Arrays.asList(list));
    }

    /**
     * Must be called while holding mListLock, as every caller here does, so two threads cannot
     * each create a separate list.
     */
    private void ensureInstantiated()
    {
        if (mList == null)
        {
            mList = new Vector<>();
        }
    }

    public void add(@NonNull LoggingService service)
    {
        synchronized (mListLock)
        {
            ensureInstantiated();
            mList.add(service);
        }
    }

    public void remove(@NonNull LoggingService service)
    {
        synchronized (mListLock)
        {
            ensureInstantiated();
            mList.remove(service);
        }
    }

    @Override
    public void log(Object message)
    {
        synchronized (mListLock)
        {
            ensureInstantiated();
            for (LoggingService service : mList)
            {
                service.log(message);
            }
        }
    }

    @Override
    public void log(Object tag, Object message)
    {
        synchronized (mListLock)
        {
            ensureInstantiated();
            for (LoggingService service : mList)
            {
                service.log(tag, message);
            }
        }
    }

    @Override
    public void log(int level, Object message)
    {
        synchronized (mListLock)
        {
            ensureInstantiated();
            for (LoggingService service : mList)
            {
                service.log(level, message);
            }
        }
    }

    @Override
    public void log(int level, Object tag, Object message)
    {
        synchronized (mListLock)
        {
            ensureInstantiated();
            for (LoggingService service : mList)
            {
                service.log(level, tag, message);
            }
        }
    }
}
