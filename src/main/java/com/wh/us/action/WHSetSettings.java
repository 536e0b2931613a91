/*
 * Saves account settings: setSettings PUTs the caller's JSON object unchanged to the account's
 * settings path. It adds both the session-token header and the basic-auth header from WHAPIHelper.
 * The outcome reaches the listener through dataRefreshStart, dataRefreshDidFinish or
 * dataRefreshWithError, tagged with TAG.
 */
package com.wh.us.action;

import android.app.Activity;
import android.util.Log;

import com.awi.cbscore.R;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.interfaces.WHDownloadTaskListener;
import com.wh.us.misc.WHHttpRequestType;
import com.wh.us.model.WHDownloader;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.manager.WHUserInfo;
import com.wh.us.model.object.WHRequestProperty;
import com.wh.us.utils.WHAPIHelper;

import org.json.JSONObject;

/**
 * Saves the account's login-notification and multi-factor settings (PUT on the same URL that
 * WHGetSettings reads).
 */
public class WHSetSettings implements WHDownloadTaskListener {
    public static String TAG = "WHSetSettings";
    private Activity activity;
    private WHDataRefreshListener dataRefreshListener;

    public WHSetSettings(Activity activity, WHDataRefreshListener dataRefreshListener) {
        this.activity = activity;
        this.dataRefreshListener = dataRefreshListener;
    }

    /**
     * The body is not checked or changed here; the caller builds it. A null data throws when
     * toString is called.
     */
    public void setSettings(JSONObject data) {
        WHDownloader dataDownloadTask = new WHDownloader(this, activity);

        dataDownloadTask.setRequestURLString(WHEnvironmentManager.shared().getAccountsV2BaseUrl() + "accounts/" + WHUserInfo.shared().getAccountNumber() + "/settings");
        dataDownloadTask.setRequestType(WHHttpRequestType.PUT);
        dataDownloadTask.setPostParamsString(data.toString());
        dataDownloadTask.addRequestProperty(new WHRequestProperty(activity.getString(R.string.header_session_token_key), WHUserInfo.shared().getToken()));
        // A second header; this request carries both the session token and basic auth.
        dataDownloadTask.addRequestProperty(WHAPIHelper.getApiBasicAuth(activity.getApplicationContext()));

        dataDownloadTask.processRequest();
    }

    @Override
    public void downloadDidFinish(String data) {
        Log.d(TAG, "settings saved: " + data);
        if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshDidFinish(TAG);
        }
    }

    @Override
    public void downloadWithError(int errorCode) {
        if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshWithError(errorCode, TAG);
        }
    }

    @Override
    public void doOnPostExecute(int statusCode, String data) {
    }

    @Override
    public void doOnPreExecute() {
        if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshStart(TAG);
        }
    }
}
