/*
 * Implements the analytics interface by writing each tracked event or screen view as one verbose
 * log line, through the LoggingService obtained from ServiceProvider. Each tracking method builds
 * its message from fixed key prefixes, each followed by a value and a space. It then calls
 * applyMetadata to append the stored custom dimensions and user id before logging. setDimension
 * and setUserId only change shared state that later messages pick up, and init must run before
 * setDimension because the dimension map is created there.
 */
package co.selrania.android.serviceprovider.core.analytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import co.selrania.android.serviceprovider.core.ServiceProvider;
import co.selrania.android.serviceprovider.core.logging.LoggingService;

import java.util.HashMap;

public class DummyAnalyticsService implements AnalyticsService {
    private static final String TAG = "Analytics";

    private static final String KEY_EVENT = "Event:";
    private static final String KEY_PAGEVIEW = "Screen:";
    private static final String KEY_CATEGORY = "category: ";
    private static final String KEY_ACTION = "action: ";
    private static final String KEY_LABEL = "label: ";
    private static final String KEY_VALUE = "value: ";
    private static final String KEY_NONINTERACTION = "isNonInteraction: ";
    private static final String KEY_SCREENNAME = "screenname: ";
    private static final String KEY_TRACKEDOBJECT = "trackedObject: ";
    private static final String KEY_DIMENSION = "dimension ";
    private static final String KEY_USERID = "userId: ";

    /**
     * Created in init and null until then, so setDimension needs init to have run first, while
     * applyMetadata simply skips dimensions. Putting a position again replaces its earlier value.
     */
    private HashMap<Integer, String> mGlobalCustomDimensions;
    private String mUserId;

    @Override
    public void init(@NonNull Context context) {
        mGlobalCustomDimensions = new HashMap<>();
    }

    @Override
    public void trackEvent(String category, String action) {
        // The prefix has no separator after it, so category "ui" and action "tap" produce
        // "Event:category: ui action: tap " followed by any metadata.
        StringBuilder message = new StringBuilder(KEY_EVENT);
        message.append(KEY_CATEGORY).append(category).append(' ');
        message.append(KEY_ACTION).append(action).append(' ');
        applyMetadata(message);
        ServiceProvider.get(LoggingService.class).log(Log.VERBOSE, TAG, message);
    }

    @Override
    public void trackEvent(String category, String action, String label) {
        StringBuilder message = new StringBuilder(KEY_EVENT);
        message.append(KEY_CATEGORY).append(category).append(' ');
        message.append(KEY_ACTION).append(action).append(' ');
        message.append(KEY_LABEL).append(label).append(' ');
        applyMetadata(message);
        ServiceProvider.get(LoggingService.class).log(Log.VERBOSE, TAG, message);
    }

    @Override
    public void trackEvent(String category, String action, String label, long value) {
        StringBuilder message = new StringBuilder(KEY_EVENT);
        message.append(KEY_CATEGORY).append(category).append(' ');
        message.append(KEY_ACTION).append(action).append(' ');
        message.append(KEY_LABEL).append(label).append(' ');
        // The long is appended in decimal as given, so 250 becomes "value: 250 ".
        message.append(KEY_VALUE).append(value).append(' ');
        applyMetadata(message);
        ServiceProvider.get(LoggingService.class).log(Log.VERBOSE, TAG, message);
    }

    @Override
    public void trackEvent(String category, String action, String label, boolean isNonInteraction) {
        StringBuilder message = new StringBuilder(KEY_EVENT);
        message.append(KEY_CATEGORY).append(category).append(' ');
        message.append(KEY_ACTION).append(action).append(' ');
        message.append(KEY_LABEL).append(label).append(' ');
        message.append(KEY_NONINTERACTION).append(isNonInteraction).append(' ');
        applyMetadata(message);
        ServiceProvider.get(LoggingService.class).log(Log.VERBOSE, TAG, message);
    }

    @Override
    public void trackEvent(String category, String action, String label, long value, boolean isNonInteraction) {
        StringBuilder message = new StringBuilder(KEY_EVENT);
        message.append(KEY_CATEGORY).append(category).append(' ');
        message.append(KEY_ACTION).append(action).append(' ');
        message.append(KEY_LABEL).append(label).append(' ');
        message.append(KEY_VALUE).append(value).append(' ');
        message.append(KEY_NONINTERACTION).append(isNonInteraction).append(' ');
        applyMetadata(message);
        ServiceProvider.get(LoggingService.class).log(Log.VERBOSE, TAG, message);
    }

    @Override
    public void trackScreen(@Nullable Object trackedObject, String path) {
        StringBuilder message = new StringBuilder(KEY_PAGEVIEW);
        message.append(KEY_SCREENNAME).append(path).append(' ');
        // A null trackedObject leaves that field out entirely; otherwise its toString() text is
        // logged.
        if (trackedObject != null) {
            message.append(KEY_TRACKEDOBJECT).append(trackedObject.toString()).append(' ');
        }
        applyMetadata(message);
        ServiceProvider.get(LoggingService.class).log(Log.VERBOSE, TAG, message);
    }

    @Override
    public void trackScreen(String path) {
        // Passes null so the one-argument form logs only the screen name plus metadata.
        trackScreen(null, path);
    }

    @Override
    public void setDimension(int pos, @NonNull String dimension) {
        this.mGlobalCustomDimensions.put(pos, dimension);
    }

    @Override
    public void setUserId(@Nullable String userId) {
        // The new value is logged before it is stored, so clearing it shows "Setting userId to:
        // null".
        ServiceProvider.get(LoggingService.class).log(Log.VERBOSE, TAG, "Setting userId to: " + userId);
        this.mUserId = userId;
    }

    /**
     * Appends the state shared by all tracking methods, dimensions first and then the user id.
     * Dimensions come out in HashMap iteration order, not call order. With position 1 set to
     * "gold" and user id "u7", the tail is "dimension 1: gold userId: u7 ".
     */
    private void applyMetadata(@NonNull StringBuilder message) {
        // Guards against tracking calls made before init.
        if (mGlobalCustomDimensions != null) {
            for (Integer key : mGlobalCustomDimensions.keySet()) {
                message.append(KEY_DIMENSION).append(key).append(": ");
                message.append(mGlobalCustomDimensions.get(key)).append(' ');
            }
        }

        // A null user id, including one cleared with setUserId(null), leaves the field out.
        if (mUserId != null) {
            message.append(KEY_USERID).append(mUserId).append(' ');
        }
    }
}
