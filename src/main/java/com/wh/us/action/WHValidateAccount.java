/*
 * Signs an account in. processAccountValidationAsync clears the previous result and POSTs the
 * account number, password and, if set, the two-factor code. On success doOnPostExecute stores the
 * returned token in WHUserInfo, where later requests read it for their session header, sets
 * isValid and notifies the listener. On failure downloadWithError takes errorDescription from the
 * error body and maps the status code. A typical two-step sign-in calls once without a code, gets
 * -207, calls setTwoFactorCode and then calls again on the same instance.
 */
package com.wh.us.action;

import android.app.Activity;
import android.util.Log;

import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.interfaces.WHDownloadTaskListener;
import com.wh.us.misc.WHHttpRequestType;
import com.wh.us.model.WHDownloader;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.manager.WHUserInfo;
import com.wh.us.utils.WHUtility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the account in at the sessions link. A valid login stores the session token in WHUserInfo.
 * Errors reach the listener as the HTTP status, except that a request for a two-factor code
 * (HTTP 428) is reported as -207.
 */
public class WHValidateAccount implements WHDownloadTaskListener {

    public String TAG = "WHValidateAccount";

    private static final int HTTP_PRECONDITION_REQUIRED = 428;

    private Activity activity;
    private WHDataRefreshListener dataRefreshListener;
    /**
     * Replaced on each call and kept so downloadWithError can read the error body of that same
     * request.
     */
    private WHDownloader dataDownloader;

    /**
     * Kept across calls on this instance; while it is empty the field is left out of the body.
     */
    private String twoFactorCode = "";
    private boolean isValid;
    private String errorDescription = "";

    public WHValidateAccount(Activity activity, WHDataRefreshListener dataRefreshListener) {
        this.activity = activity;
        this.dataRefreshListener = dataRefreshListener;
    }

    public void setTwoFactorCode(String code) {
        this.twoFactorCode = code;
    }

    /**
     * Only meaningful after dataRefreshDidFinish; it is reset to false at the start of each
     * attempt.
     */
    public boolean isValid() {
        return isValid;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    /**
     * Validates the account number already stored in WHUserInfo.
     */
    public void processAccountValidation(String password) {
        processAccountValidationAsync(WHUserInfo.shared().getAccountNumber(), password);
    }

    public void processAccountValidationAsync(String account, String password) {
        // Both results are reset so values from an earlier attempt don't show through if this one
        // fails.
        isValid = false;
        errorDescription = "";

        JSONObject postParams = new JSONObject();
        try {
            postParams.put("accountNumber", account);
            postParams.put("password", password);
            // Sent only when WHUtility.isEmpty reports the code as non-empty, so a first sign-in
            // with no code omits the field.
            if (!WHUtility.isEmpty(twoFactorCode)) {
                postParams.put("twoFactorCode", twoFactorCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dataDownloader = new WHDownloader(this, activity);
        dataDownloader.isJSONType = true;
        dataDownloader.setRequestType(WHHttpRequestType.POST);
        dataDownloader.setRequestURLString(WHEnvironmentManager.shared().getSessionApiBasedUrl() + "sessions");
        dataDownloader.setPostParamsString(postParams.toString());
        dataDownloader.processRequest();
    }

    @Override
    public void doOnPreExecute() {
        if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshStart(TAG);
        }
    }

    @Override
    public void downloadDidFinish(String data) {

    }

    @Override
    public void doOnPostExecute(int statusCode, String data) {
        Log.i(TAG, "doOnPostExecute: " + statusCode);
        try {
            // If "token" is missing, getString throws: the listener gets -202, isValid stays false
            // and the stored token is left unchanged. An empty token is still stored and finish is
            // still reported, but isValid is false, so callers must check isValid().
            String token = new JSONObject(data).getString("token");
            WHUserInfo.shared().setToken(token);
            isValid = !WHUtility.isEmpty(token);
        } catch (JSONException e) {
            e.printStackTrace();
            if (dataRefreshListener != null) {
                dataRefreshListener.dataRefreshWithError(-202, TAG);
            }
            return;
        }
        if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshDidFinish(TAG);
        }
    }

    @Override
    public void downloadWithError(int errorCode) {
        Log.i(TAG, "downloadWithError: " + errorCode);
        try {
            // optString yields "" when the field is absent, and an unparsable body also leaves "".
            errorDescription = new JSONObject(dataDownloader.getErrorResponse()).optString("errorDescription");
        } catch (JSONException e) {
            errorDescription = "";
        }
        // Only 428 is remapped: 428 becomes -207, while a code such as 401 passes through as is.
        if (errorCode == HTTP_PRECONDITION_REQUIRED) {
            errorCode = -207;
        }
        if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshWithError(errorCode, TAG);
        }
    }
}
