/*
 * Keeps the message text of recent log calls in a bounded in-memory list, evicts the oldest entry
 * once the cap is exceeded, and notifies an optional listener after every add.
 */
package co.selrania.android.serviceprovider.core.logging;

import java.util.List;
import java.util.Vector;

/**
 * Stores logs in a vector of limited length (default 50)
 */
public class InMemoryLoggingService extends FormattedLoggingService
{
    public interface OnLogsUpdatedListener
    {
        void onLogsUpdated();
    }

    private List<String> mLogs;

    private OnLogsUpdatedListener mListener;

    public InMemoryLoggingService()
    {
        this(50);
    }

    public InMemoryLoggingService(int size)
    {
        mLogs = new LimitedSizeVector<>(size);
    }

    public void setListener(OnLogsUpdatedListener listener)
    {
        mListener = listener;
    }

    @Override
    public void log(int level, String tag, String message)
    {
        // Only the formatted message is stored; level and tag are dropped. The listener runs
        // synchronously on the logging thread after the add.
        mLogs.add(message);
        if(mListener != null)
        {
            mListener.onLogsUpdated();
        }
    }

    public List<String> getLogs()
    {
        // Returns the live list, so later logs keep appearing in it.
        return mLogs;
    }

    public static class LimitedSizeVector<O> extends Vector<O>
    {
        private int mMaxSize;

        public LimitedSizeVector(int maxSize)
        {
            mMaxSize = maxSize;
        }

        @Override
        public synchronized boolean add(O object)
        {
            // The element is added first and the list is trimmed afterwards: with a max of 50, the
            // 51st add briefly makes the size 51, then index 0 is removed, keeping the newest 50.
            boolean result = super.add(object);

            if (size() > mMaxSize)
            {
                try
                {
                    removeElementAt(0);
                }
                catch (ArrayIndexOutOfBoundsException ignored)
                {}
            }

            return result;
        }
    }
}
