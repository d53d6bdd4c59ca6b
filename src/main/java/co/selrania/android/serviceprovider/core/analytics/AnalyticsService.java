package co.selrania.android.serviceprovider.core.analytics;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import co.selrania.android.serviceprovider.core.IService;

public interface AnalyticsService extends IService {

    /**
     *  Initialize the implementation
     * @param context current context
     */
    void init(@NonNull Context context);

    /**
     * Track an event of the current screen
     * (e.g. button press, page swipe, ...)
     *
     * @param category action category, or a logical grouping of events (e.g. ui, network, navigation, employees, ...)
     * @param action   action name (preferrably with a Verb_Noun format)
     */
    void trackEvent(String category, String action);

    /**
     * Track an event of the current screen
     * (e.g. button press, page swipe, ...)
     *
     * @param category action category, or a logical grouping of events (e.g. ui, network, navigation, employees, ...)
     * @param action   action name (preferrably with a Verb_Noun format)
     * @param label    action label, for extra information (e.g. QUERY, POST_RequestWorkInfoForEmployees, true/false, ...)
     */
    void trackEvent(String category, String action, String label);

    /**
     * Track an event of the current screen
     * (e.g. button press, page swipe, ...)
     *
     * @param category action category, or a logical grouping of events (e.g. ui, network, navigation, employees, ...)
     * @param action   action name (preferrably with a Verb_Noun format)
     * @param label    action label, for extra information (e.g. QUERY, POST_RequestWorkInfoForEmployees, true/false, ...)
     * @param value    action value, should be a positive number (e.g. response time or item count)
     */
    void trackEvent(String category, String action, String label, long value);

    /**
     * Track an event of the current screen
     * (e.g. button press, page swipe, ...)
     *
     * @param category        action category, or a logical grouping of events (e.g. ui, network, navigation, employees, ...)
     * @param action          action name (preferrably with a Verb_Noun format)
     * @param label           action label, for extra information (e.g. QUERY, POST_RequestWorkInfoForEmployees, true/false, ...)
     * @param isNonInteraction whether this event should be reported as a non-interaction
     */
    void trackEvent(String category, String action, String label, boolean isNonInteraction);

    /**
     * Track an event of the current screen
     * (e.g. button press, page swipe, ...)
     *
     * @param category        action category, or a logical grouping of events (e.g. ui, network, navigation, employees, ...)
     * @param action          action name (preferrably with a Verb_Noun format)
     * @param label           action label, for extra information (e.g. QUERY, POST_RequestWorkInfoForEmployees, true/false, ...)
     * @param value           action value, should be a positive number (e.g. response time or item count)
     * @param isNonInteraction whether this event should be reported as a non-interaction
     */
    void trackEvent(String category, String action, String label, long value, boolean isNonInteraction);

    /**
     * Track a screen view
     * @param trackedObject could be a string, (static) class or activity
     * @param path the path of the page to track, e.g. "/expenses" or "/overview/nexthalf".
     */
    void trackScreen(@Nullable Object trackedObject, String path);

    /**
     * Track a screen view
     * @param path the path of the page to track, e.g. "/expenses" or "/overview/nexthalf".
     */
    void trackScreen(String path);

    /**
     * Set a custom dimension to be reported with every hit.
     * @param pos numeric index for the custom dimension (samples: 1, 2, 3, 4, ...)
     * @param dimension dimension value (samples: "bronze", "silver", "gold", "young", "medium", "old", ...)
     */
    void setDimension(int pos, @NonNull String dimension);

    /**
     * Set a userId to be reported with every hit.
     * @param userId The userId
     */
    void setUserId(@Nullable String userId);

}
