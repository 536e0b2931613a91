/*
 * Fetches the registration approval status with a GET request and reports the outcome to a data
 * refresh listener, tagging every callback with TAG. downloadRegistrationStatus builds a new
 * downloader on each call. The downloader then calls doOnPreExecute, followed by either
 * doOnPostExecute or downloadWithError, on the UI thread. Results are not returned. They are
 * written into the shared WHACManager: an approval message and aw_id on success, or an approval
 * error message on failure.
 */
package com.wh.us.model;

import android.app.Activity;

import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.interfaces.WHDownloadTaskListener;
import com.wh.us.misc.WHHttpRequestType;
import com.wh.us.model.manager.WHACManager;
import com.wh.us.model.manager.WHEnvironmentManager;

import org.json.JSONObject;

public class WHACRegistrationStatus implements WHDownloadTaskListener {

    private WHDataRefreshListener dataRefreshListener;
    private WHDownloader downloader;
    private Activity activity;

    public static final String TAG = "WHACRegistrationStatus";

    /**
     * @param listener data refresh listener
     * @param activity activity being called for
     */
    public WHACRegistrationStatus(WHDataRefreshListener listener, Activity activity) {

        dataRefreshListener = listener;
        this.activity = activity;
    }

    public void downloadRegistrationStatus() {

        // A new downloader is built on each call, so the URL reads the tokens WHACManager holds at
        // that moment.
        initDownloader();
        downloader.processRequest();
    }

    private void initDownloader() {

        downloader = new WHDownloader(this, activity);
        downloader.setRequestURLString(getFeatureURL());
        downloader.setRequestType(WHHttpRequestType.GET);
        // These codes join the downloader's default 200, so their bodies reach doOnPostExecute.
        // Any other status goes to downloadWithError with the status as the error number.
        downloader.addAllowStatusCode(202);
        downloader.addAllowStatusCode(201);
        downloader.addAllowStatusCode(403);
        downloader.addAllowStatusCode(404);
        downloader.addAllowStatusCode(500);
    }

    /**
     * @return registration status url
     */
    private String getFeatureURL() {

        // The approval token goes in the path and the location-check token goes in the api_token
        // query parameter.
        return WHEnvironmentManager.shared().getRegistrationsV2BaseUrl() + "registrations/"
                + WHACManager.shareManager(activity).getApprovalToken()
                + "?api_token=" + WHACManager.shareManager(activity).getLocationCheckToken();
    }

    @Override
    public void downloadWithError(int error) {
        if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshWithError(error, TAG);
        }
    }

    @Override
    public void doOnPreExecute() {
        if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshStart(TAG);
        }
    }

    @Override
    public void doOnPostExecute(int statusCode, String responseData) {

        // A null body is reported with the code -204.
        if (responseData == null) {
            if (dataRefreshListener != null) {
                dataRefreshListener.dataRefreshWithError(-204, TAG);
            }
            return;
        }

        try {
            JSONObject json = new JSONObject(responseData);

            // Only 201 and 202 count as success here. A 200, which the downloader also accepts,
            // falls into the else branch and reaches the listener as an error carrying 200.
            if (statusCode == 202 || statusCode == 201) {

                if (json.has("response")) {
                    WHACManager.shareManager(activity).setApprovalMessage(json.getString("response"));
                }
                if (json.has("aw_id")) {
                    WHACManager.shareManager(activity).setAwID(json.getString("aw_id"));
                }

                if (dataRefreshListener != null) {
                    dataRefreshListener.dataRefreshDidFinish(TAG);
                }

            } else {

                // A 403 carries its text under "reason", while 404 and 500 carry it under "error".
                // The message is stored before the listener is notified, so the error callback can
                // read it.
                if (statusCode == 403) {
                    if (json.has("reason")) {
                        WHACManager.shareManager(activity).setApprovalErrorMessage(json.getString("reason"));
                    }
                } else if (statusCode == 404 || statusCode == 500) {
                    if (json.has("error")) {
                        WHACManager.shareManager(activity).setApprovalErrorMessage(json.getString("error"));
                    }
                }

                if (dataRefreshListener != null) {
                    dataRefreshListener.dataRefreshWithError(statusCode, TAG);
                }
            }

        } catch (Exception e) {
            // A body that is not a JSON object, or any exception thrown from a listener call
            // inside the try, ends here and is reported as -202.
            e.printStackTrace();
            if (dataRefreshListener != null) {
                dataRefreshListener.dataRefreshWithError(-202, TAG);
            }
        }
    }

    /**
     * Left empty because the same body arrives through doOnPostExecute, which the downloader posts
     * right after this callback.
     */
    @Override
    public void downloadDidFinish(String modelData) {
    }
}
