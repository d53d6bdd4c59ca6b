/*
 * Acts as a single AnalyticsService that forwards each call to every service in a list, in list
 * order. The list is created as an empty Vector on first use when no constructor supplied one.
 * Each method that reads or changes the list holds mListLock, so an add or remove made during a
 * broadcast waits until the loop finishes.
 */
package co.selrania.android.serviceprovider.core.analytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class ListAnalyticsService implements AnalyticsService {

    /**
     * Null after the no-argument constructor until ensureInstantiated runs. A list passed to the
     * constructor is stored as given.
     */
    private List<AnalyticsService> mList;
    /**
     * Locking on a separate final object still works while mList is null or not yet assigned.
     */
    private final Object mListLock = new Object();

    public ListAnalyticsService() {
    }

    public ListAnalyticsService(@NonNull List<AnalyticsService> list) {
        mList = list;
    }

    /**
     * The array is wrapped in a Vector because Arrays.asList alone is fixed-size and would reject
     * add and remove. Zero arguments give an empty Vector.
     */
    public ListAnalyticsService(@NonNull AnalyticsService... list) {
        mList = new Vector<>(Arrays.asList(list));
    }

    /**
     * Callers hold mListLock, so two threads cannot both see null and create two separate lists.
     */
    private void ensureInstantiated() {
        if(mList == null) {
            mList = new Vector<>();
        }
    }

    /**
     * Duplicates are allowed, so a service added twice receives every call twice.
     */
    public void add(@NonNull AnalyticsService analyticsService) {
        synchronized (mListLock) {
            ensureInstantiated();
            mList.add(analyticsService);
        }
    }

    /**
     * List.remove(Object) drops only the first equal entry. Removing a service that is not in the
     * list leaves the list unchanged.
     */
    public void remove(@NonNull AnalyticsService analyticsService) {
        synchronized (mListLock) {
            ensureInstantiated();
            mList.remove(analyticsService);
        }
    }

    /**
     * If one service throws, the exception propagates and the services after it in the list are
     * not called.
     */
    @Override
    public void init(@NonNull Context context) {
        synchronized (mListLock) {
            ensureInstantiated();
            for (AnalyticsService analyticsService : mList) {
                analyticsService.init(context);
            }
        }
    }

    @Override
    public void trackEvent(String category, String action) {
        synchronized (mListLock) {
            ensureInstantiated();
            for (AnalyticsService analyticsService : mList) {
                analyticsService.trackEvent(category, action);
            }
        }
    }

    @Override
    public void trackEvent(String category, String action, String label) {
        synchronized (mListLock) {
            ensureInstantiated();
            for (AnalyticsService analyticsService : mList) {
                analyticsService.trackEvent(category, action, label);
            }
        }
    }

    @Override
    public void trackEvent(String category, String action, String label, long value) {
        synchronized (mListLock) {
            ensureInstantiated();
            for (AnalyticsService analyticsService : mList) {
                analyticsService.trackEvent(category, action, label, value);
            }
        }
    }

    @Override
    public void trackEvent(String category, String action, String label, boolean isNonInteraction) {
        synchronized (mListLock) {
            ensureInstantiated();
            for (AnalyticsService analyticsService : mList) {
                analyticsService.trackEvent(category, action, label, isNonInteraction);
            }
        }
    }

    @Override
    public void trackEvent(String category, String action, String label, long value, boolean isNonInteraction) {
        synchronized (mListLock) {
            ensureInstantiated();
            for (AnalyticsService analyticsService : mList) {
                analyticsService.trackEvent(category, action, label, value, isNonInteraction);
            }
        }
    }

    /**
     * trackedObject may be null and is passed to each service unchanged.
     */
    @Override
    public void trackScreen(@Nullable Object trackedObject, String path) {
        synchronized (mListLock) {
            ensureInstantiated();
            for (AnalyticsService analyticsService : mList) {
                analyticsService.trackScreen(trackedObject, path);
            }
        }
    }

    @Override
    public void trackScreen(String path) {
        // Forwards through the two-argument overload, so this path also holds the lock and reaches
        // every service.
        trackScreen(null, path);
    }

    @Override
    public void setDimension(int pos, @NonNull String dimension) {
        synchronized (mListLock) {
            ensureInstantiated();
            for (AnalyticsService analyticsService : mList) {
                analyticsService.setDimension(pos, dimension);
            }
        }
    }

    /**
     * A null userId is forwarded as is, leaving each service to handle it.
     */
    @Override
    public void setUserId(@Nullable String userId) {
        synchronized (mListLock) {
            ensureInstantiated();
            for (AnalyticsService analyticsService : mList) {
                analyticsService.setUserId(userId);
            }
        }
    }
}
