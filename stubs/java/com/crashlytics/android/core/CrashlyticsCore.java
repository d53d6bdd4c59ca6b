/*
 * Stand-in for CrashlyticsCore, only served on Fabric's own repository. A plain stand-in of the
 * crash-reporting service: it keeps the logs, exceptions, user and keys it is given, and sends nothing.
 */
package com.crashlytics.android.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashlyticsCore {

    private static final CrashlyticsCore sInstance = new CrashlyticsCore();

    public final List<String> logs = new ArrayList<>();
    public final List<Throwable> exceptions = new ArrayList<>();
    public final Map<String, Object> keys = new HashMap<>();
    public String userIdentifier;
    public String userName;
    public String userEmail;

    public static CrashlyticsCore getInstance() {
        return sInstance;
    }

    public void log(String message) {
        logs.add(message);
    }

    public void logException(Throwable throwable) {
        exceptions.add(throwable);
    }

    public void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
    }

    public void setUserName(String name) {
        userName = name;
    }
}
