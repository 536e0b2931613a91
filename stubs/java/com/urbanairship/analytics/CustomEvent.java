// Stand-in for the Urban Airship custom event (analytics service): an event built with create() is
// written to the Android log instead of being sent.
package com.urbanairship.analytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class CustomEvent {
    private static final String TAG = "CustomEvent";

    private CustomEvent() {}

    public static class Builder {
        private final String eventName;
        private final Map<String, Object> properties = new LinkedHashMap<String, Object>();

        public Builder(String eventName) {
            this.eventName = eventName;
        }

        public Builder addProperty(String name, String value) {
            properties.put(name, value);
            return this;
        }

        public Builder addProperty(String name, double value) {
            properties.put(name, value);
            return this;
        }

        public CustomEvent create() {
            Log.i(TAG, "event " + eventName + " " + properties);
            return new CustomEvent();
        }
    }
}
