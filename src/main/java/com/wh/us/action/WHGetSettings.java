/*
 * Fetches the account's settings and exposes two booleans: whether multi-factor is enabled and
 * whether login notification is enabled. loadData sends the request with the session token header
 * plus a basic-auth header. The downloader then calls doOnPreExecute, followed by doOnPostExecute,
 * which parses a 200 body and reports finish or error to the listener under TAG. Both flags stay
 * false until a successful parse sets them.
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
import com.wh.us.model.object.WHRequestProperty;
import com.wh.us.utils.WHAPIHelper;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class WHGetSettings implements WHDownloadTaskListener {
    /**
     * TAG is an instance field here, and it is passed as the source of every listener callback.
     */
    public String TAG = "WHGetSettings";
    private Activity activity;
    private WHDataRefreshListener dataRefreshListener;
    private WHDownloader dataDownloader;

    private boolean multiFactorEnabled = false;
    private boolean loginNotificationEnabled = false;

    public WHGetSettings(Activity activity, WHDataRefreshListener dataRefreshListener) {

        this.activity = activity;
        this.dataRefreshListener = dataRefreshListener;
    }

    public boolean getMultiFactorEnabled() {
        return multiFactorEnabled;
    }

    public boolean getLoginNotificationEnabled() {
        return loginNotificationEnabled;
    }


    public void loadData() {

        WHDownloader dataDownloadTask = new WHDownloader(this, activity);

        dataDownloadTask.setRequestURLString(getFeatureUrlString());
        dataDownloadTask.addRequestProperty(new WHRequestProperty(activity.getString(R.string.header_session_token_key), WHUserInfo.shared().getToken()));
        // The basic-auth header from WHAPIHelper is sent alongside the session token, so the
        // request carries both.
        dataDownloadTask.addRequestProperty(WHAPIHelper.getApiBasicAuth(activity.getApplicationContext()));

        dataDownloadTask.processRequest();
    }

    private String getFeatureUrlString() {
        return WHEnvironmentManager.shared().getAccountsV2BaseUrl() + "accounts/" + WHUserInfo.shared().getAccountNumber() + "/settings";
    }


    @Override
    public void downloadDidFinish(String data) {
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

    /*
    * from Asyn task
    * */
    @Override
    public void doOnPostExecute(int statusCode, String data) {
        Log.i(TAG, "status code: " + statusCode + " data: " + data);

        // Only an exact 200 with a non-null body is parsed; any other status is forwarded as the
        // error code.
        if (data != null && statusCode == HttpURLConnection.HTTP_OK) {
            try {
                parseJsonData(data);

            } catch (JSONException e) {
                if (dataRefreshListener != null) {
                    // -202 reports a parse failure in place of the HTTP status.
                    dataRefreshListener.dataRefreshWithError(-202, TAG);
                }
                e.printStackTrace();
            }
        } else if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshWithError(statusCode, TAG);
        }
    }

    private void parseJsonData(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);

        // Each flag is assigned only when its key is present, so a missing key keeps the value
        // from the previous load, which is false on the first load.
        if (jsonObject.has("multiFactorEnabled")) {
            multiFactorEnabled = jsonObject.getBoolean("multiFactorEnabled");
        }
        if (jsonObject.has("loginNotificationEnabled")) {
            loginNotificationEnabled = jsonObject.getBoolean("loginNotificationEnabled");
        }

        if (dataRefreshListener != null) {
            Log.i(TAG, "finished parsing Data");
            dataRefreshListener.dataRefreshDidFinish(TAG);
        }

    }

    @Override
    public void doOnPreExecute() {
        if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshStart(TAG);
        }
    }
}
