/*
 * Saves one voluntary limit: setLimits builds a JSON body from the action type, period and amount
 * and POSTs it with the session token. The downloader's callbacks become dataRefreshStart,
 * dataRefreshDidFinish or dataRefreshWithError, each tagged with TAG so a listener shared by
 * several requests can tell them apart. The account number and token must already be set in
 * WHUserInfo.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets one voluntary limit (POST on the URL that WHGetSelfLimits reads). The amount comes in whole
 * dollars and is sent in cents, as the limits are read back.
 */
public class WHSetSelfLimits implements WHDownloadTaskListener {
    public static String TAG = "WHSetSelfLimits";
    private Activity activity;
    /**
     * May be null; every callback checks it before use.
     */
    private WHDataRefreshListener dataRefreshListener;

    public WHSetSelfLimits(Activity activity, WHDataRefreshListener dataRefreshListener) {
        this.activity = activity;
        this.dataRefreshListener = dataRefreshListener;
    }

    /**
     * @param dollars    whole dollars, 0 for no limit
     * @param actionType "deposit" or "spending"
     * @param timePeriod "daily", "weekly" or "monthly"
     */
    public void setLimits(int dollars, String actionType, String timePeriod) {
        JSONObject data = new JSONObject();
        try {
            data.put("actionType", actionType);
            data.put("timePeriod", timePeriod);
            // int arithmetic: 250 dollars is sent as 25000, and 0 stays 0. Amounts above
            // 21,474,836 dollars overflow int.
            data.put("maxValue", dollars * 100);
        } catch (JSONException e) {
            // On failure only a log line is written; the request is still sent with whatever
            // fields were added.
            Log.d(TAG, e.getMessage());
        }

        WHDownloader dataDownloadTask = new WHDownloader(this, activity);

        // The account number is placed in the path, so it must be set in WHUserInfo before this
        // call.
        dataDownloadTask.setRequestURLString(WHEnvironmentManager.shared().getAccountsV2BaseUrl() + "accounts/" + WHUserInfo.shared().getAccountNumber() + "/voluntaryLimits");
        dataDownloadTask.setRequestType(WHHttpRequestType.POST);
        dataDownloadTask.setPostParamsString(data.toString());
        dataDownloadTask.addRequestProperty(new WHRequestProperty(activity.getString(R.string.header_session_token_key), WHUserInfo.shared().getToken()));

        dataDownloadTask.processRequest();
    }

    @Override
    public void downloadDidFinish(String data) {
        Log.d(TAG, "limit saved: " + data);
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
