/*
 * Loads the current user's session with the stored token and records whether wagering is allowed.
 * processAccounting builds a downloader for the session URL and starts it. doOnPostExecute then
 * checks the reply and stores the parsed JSON in WHUserInfo. It compares the wager status field,
 * case-insensitively, against the allowed value from resources. The results are read back through
 * isStatus and isWagerAllowed, which are only meaningful after a callback has arrived.
 */
package com.wh.us.action;

import android.app.Activity;
import android.util.Log;

import com.awi.cbscore.R;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.interfaces.WHDownloadTaskListener;
import com.wh.us.model.WHDownloader;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.manager.WHUserInfo;
import com.wh.us.utils.WHAPIHelper;
import com.wh.us.utils.WHUtility;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class WHGetAccount implements WHDownloadTaskListener {


    private WHDownloader dataDownloader;
    private boolean status, isWagerAllowed;
    public String TAG = "WHGetAccount";
    private Activity activity;
    private WHDataRefreshListener dataRefreshListener;

    public WHGetAccount(Activity activity, WHDataRefreshListener dataRefreshListener) {
        this.activity = activity;
        this.dataRefreshListener = dataRefreshListener;
    }

    public boolean isWagerAllowed() {
        return isWagerAllowed;
    }

    public boolean isStatus() {
        return status;
    }

//    ============================================================
//    Network related=============================================

    public void processAccounting() {
        executeDownloader();
        status = false;
    }

    private void executeDownloader() {
        initDownloader();
        dataDownloader.processRequest();
    }

    private void initDownloader() {
        dataDownloader = new WHDownloader(this, activity);
        dataDownloader.isJSONType = true;
        dataDownloader.addRequestProperty(WHAPIHelper.getUserAgent(activity));
        // The session URL ends with the token from WHUserInfo, e.g. base + "sessions/abc" for
        // token "abc".
        String url = WHEnvironmentManager.shared().getSessionApiBasedUrl() + "sessions/" + WHUserInfo.shared().getToken();
        dataDownloader.setRequestURLString(url);
    }

//    =====================================================================
//    Downloader Listeners Implementation=================================

    @Override
    public void downloadWithError(int errorCode) {
        if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshWithError(errorCode, TAG);
        }
    }

    @Override
    public void doOnPreExecute() {
        if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshStart(TAG);
        }
    }

    @Override
    public void doOnPostExecute(int statusCode, String data) {
        Log.i(TAG, "doOnPostExecute: " + statusCode + " : " + data);
        // An empty body is checked before the status code, so even a 200 with no data is reported
        // as an error.
        if (WHUtility.isEmpty(data)) {
            if (dataRefreshListener != null) {
                // empty response
                dataRefreshListener.dataRefreshWithError(-204, TAG);
            }
            return;
        } else if (statusCode != HttpURLConnection.HTTP_OK) {
            if (dataRefreshListener != null) {
                dataRefreshListener.dataRefreshWithError(statusCode, TAG);
            }
            return;
        }
        String wageringKey = activity.getString(R.string.json_account_wager_status_key);
        String allowedKey = activity.getString(R.string.json_account_wager_allowed_key);
        // status becomes true before parsing, so it stays true even when the JSON below fails and
        // an error is reported.
        status = true;
        isWagerAllowed = false;

        try {

            JSONObject jsonObject = new JSONObject(data);
            // User info is stored before the wager key is read, so a body missing that key still
            // updates WHUserInfo and then reports the malformed-response error.
            WHUserInfo.shared().set(activity, jsonObject);
            String wagerValue = jsonObject.getString(wageringKey);
            // The comparison ignores case, e.g. "ALLOWED" matches a resource value of "allowed";
            // anything else leaves isWagerAllowed false.
            if (!WHUtility.isEmpty(wagerValue) && wagerValue.equalsIgnoreCase(allowedKey)) {
                isWagerAllowed = true;
            }
            if (dataRefreshListener != null) {
                dataRefreshListener.dataRefreshDidFinish(TAG);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            if (dataRefreshListener != null) {
                // malformed JSON response
                dataRefreshListener.dataRefreshWithError(-202, TAG);
            }
        }
    }

    @Override
    public void downloadDidFinish(String string) {

    }
}
