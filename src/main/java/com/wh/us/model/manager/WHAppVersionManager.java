package com.wh.us.model.manager;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the configuration's versions section against the installed app's version:
 * "current" (the newest version), "supported" (versions still allowed to run), "url" (where
 * Install leads) and "text" (the dialog text). The app is NOT_CURRENT when its version differs
 * from "current", NOT_SUPPORTED when it is not in "supported".
 */
public class WHAppVersionManager {

    public String TAG = "WHAppVersionManager";

    private static WHAppVersionManager appVersionManager;

    private boolean isNotCurrent = false;
    private boolean isNotSupported = false;
    private String versionText = "";
    private String versionUrl = "";

    private WHAppVersionManager() {}

    public static WHAppVersionManager shared() {
        if (appVersionManager == null) {
            appVersionManager = new WHAppVersionManager();
        }
        return appVersionManager;
    }

    /**
     * Missing keys leave the app current and supported; nothing here throws, so the sections
     * after versions are still applied.
     */
    public void setConfig(Context context, JSONObject versions) throws JSONException {
        String appVersion = WHEnvironmentManager.shared().getAppVersion(context);

        String current = versions.optString("current", "");
        isNotCurrent = !current.isEmpty() && !current.equals(appVersion);

        JSONArray supported = versions.optJSONArray("supported");
        isNotSupported = false;
        if (supported != null) {
            isNotSupported = true;
            for (int i = 0; i < supported.length(); i++) {
                if (supported.optString(i, "").equals(appVersion)) {
                    isNotSupported = false;
                    break;
                }
            }
        }

        versionText = versions.optString("text", "");
        versionUrl = versions.optString("url", "");
        Log.d(TAG, "app " + appVersion + " notCurrent=" + isNotCurrent + " notSupported=" + isNotSupported);
    }

    public boolean isNotCurrent() {
        return isNotCurrent;
    }

    public boolean isNotSupported() {
        return isNotSupported;
    }

    public String getVersionText() {
        return versionText;
    }

    public String getVersionUrl() {
        return versionUrl;
    }
}
