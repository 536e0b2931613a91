// Stand-in for the Facebook SDK (ad/analytics service): only the members the app calls; settings
// are written to the Android log.
package com.facebook;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";
    private static boolean isDebugEnabled;
    private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<LoggingBehavior>();

    private FacebookSdk() {}

    public static void setIsDebugEnabled(boolean enabled) {
        isDebugEnabled = enabled;
        Log.d(TAG, "setIsDebugEnabled " + enabled);
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
        Log.d(TAG, "addLoggingBehavior " + behavior);
    }
}
