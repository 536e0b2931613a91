// Stand-in for the Facebook SDK's logging behaviours (ad/analytics service): only the value the app uses.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
