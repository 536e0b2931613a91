/*
 * Keeps three license strings, read from a configuration array of key/value entries, in a lazily
 * created process-wide instance. setConfig fills them, and the getters return them as stored with
 * no further checks. Each getter returns null until an entry with its key has been read.
 */
package com.wh.us.model.manager;

import android.content.Context;

import com.awi.cbscore.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WHLicenseManager
 * WHLicenseManager.java
 * holds the BlinkID key and the Estimote app key
 *        and app token
 */

public class WHLicenseManager {

    private String estimoteAppKey;
    private String estimoteAppToken;
    private String blinkIdKey;

    private static WHLicenseManager licenseManager;

    private WHLicenseManager() {}

    /**
     * @return WHLicenseManager
     */

    public static WHLicenseManager shared() {
        if (licenseManager == null) {
            licenseManager = new WHLicenseManager();
        }
        return licenseManager;
    }

    /**
     * <code>setConfig(Context, JSONArray)</code>
     * Handles setting the different license keys when the config is set
     * @param context
     * @param json
     * @throws JSONException
     */

    public void setConfig(Context context, JSONArray json) throws JSONException {

        String keyKey = context.getString(R.string.json_property_key_key);
        String valueKey = context.getString(R.string.json_property_value_key);
        String blinkIdKeyKey = context.getString(R.string.json_blink_id_key_key);
        String estimoteAppKeyKey = context.getString(R.string.json_estimote_app_key_key);
        String estimoteAppTokenKey = context.getString(R.string.json_estimote_app_token_key);

        final int N = json.length();
        for (int i = 0; i < N; i++) {

            JSONObject object = json.getJSONObject(i);

            // An entry lacking the key or the value property is skipped.
            if (!(object.has(keyKey) && object.has(valueKey)))
                continue;

            String key = object.getString(keyKey);
            String value = object.getString(valueKey);

            // Keys are matched ignoring case. Unmatched keys are ignored, a repeated key keeps its
            // last value, and values are stored exactly as given.
            if (key.equalsIgnoreCase(blinkIdKeyKey)) {
                this.blinkIdKey = value;
            } else if (key.equalsIgnoreCase(estimoteAppKeyKey)) {
                this.estimoteAppKey = value;
            } else if (key.equalsIgnoreCase(estimoteAppTokenKey)) {
                this.estimoteAppToken = value;
            }

        }
    }

    public String getBlinkIdKey() {
        return blinkIdKey;
    }

    public String getEstimoteAppKey() {
        return estimoteAppKey;
    }

    public String getEstimoteAppToken() {
        return estimoteAppToken;
    }
}
