package com.wh.us.utils;

import android.content.Context;

import com.awi.cbscore.R;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.object.WHRequestProperty;

import java.util.HashMap;
import java.util.Map;

/**
 * Request headers and timeouts shared by the API calls.
 */
public class WHAPIHelper {

    public static String USER_AGENT_HEADER = "User-Agent";
    public static String AUTHORIZATION_HEADER = "Authorization";

    /**
     * e.g. "Sportsbook/1.0 (Android 15; wh-us-android; carrier; device-id)".
     */
    public static WHRequestProperty getUserAgent(Context context) {
        WHEnvironmentManager env = WHEnvironmentManager.shared();
        String userAgent = context.getString(R.string.app_name) + "/" + env.getAppVersion(context)
                + " (Android " + env.getOsVersion()
                + "; " + env.getUserAgentHash(context)
                + "; " + env.getNetworkName(context)
                + "; " + env.getDeviceId(context) + ")";
        return new WHRequestProperty(USER_AGENT_HEADER, userAgent);
    }

    public static WHRequestProperty getApiBasicAuth(Context context) {
        return new WHRequestProperty(AUTHORIZATION_HEADER, context.getString(R.string.api_basic_auth));
    }

    /**
     * A new, mutable map on each call: the caller adds its own headers to it.
     */
    public static Map<String, String> getWHDefaultHeaders(Context context) {
        return new HashMap<String, String>();
    }

    /**
     * The configured connection timeout, 30 seconds when none is set.
     */
    public static int getConnectionTimeoutMilliseconds() {
        return WHUtility.parseInteger(WHEnvironmentManager.shared().getConnectionTimeoutSeconds(), 30) * 1000;
    }
}
