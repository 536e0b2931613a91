/*
 * Asks the accounts API to send a forgotten-PIN email for a card number and keeps a message for
 * the caller to show. postToForgotPin sends a POST whose body names the email type. The downloader
 * then calls doOnPostExecute, which takes the "message" field from the reply and finally notifies
 * the optional listener through dataRefreshDidFinish. A 404 replaces any message with a
 * customer-service text from resources.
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
import com.wh.us.utils.WHUtility;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class WHForgottenPin implements WHDownloadTaskListener {

    public String TAG = "WHForgottenPin";
    private Activity activity;
    private WHDataRefreshListener dataRefreshListener;
    private String responseMessage;

    public WHForgottenPin(Activity activity, WHDataRefreshListener dataRefreshListener) {
        this.activity = activity;
        this.dataRefreshListener = dataRefreshListener;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void postToForgotPin(String cardNumber) {
        // An empty card number returns at once: no request is made and the listener gets no
        // callback at all.
        if (WHUtility.isEmpty(cardNumber)) {
            return;
        }
        WHDownloader dataDownloader = new WHDownloader(this, activity);
        dataDownloader.addAllowStatusCode(HttpURLConnection.HTTP_OK);
        dataDownloader.addAllowStatusCode(HttpURLConnection.HTTP_NOT_FOUND);
        // The card number is trimmed before it goes into the path, e.g. " 1234 " becomes
        // ".../accounts/1234/emails".
        String urlString = WHEnvironmentManager.shared().getAccountsApiBaseUrl() + "accounts/" + cardNumber.trim() + "/emails?api_token=YOUR_API_TOKEN";
        dataDownloader.setRequestURLString(urlString);
        dataDownloader.setRequestType(WHHttpRequestType.POST);
        JSONObject postParamsObject = new JSONObject();
        try {
            postParamsObject.put("emailType", "forgottenPIN");
            dataDownloader.setPostParamsString(postParamsObject.toString());
            dataDownloader.processRequest();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    public void setDataRefreshListener(WHDataRefreshListener dataRefreshListener) {
        this.dataRefreshListener = dataRefreshListener;
    }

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
        Log.i(TAG, "doOnPostExecute: " + statusCode + " data: " + data);

        try {
            // When the body is not JSON or has no "message", responseMessage keeps whatever an
            // earlier call left in it.
            JSONObject obj = new JSONObject(data);
            if(obj.has("message")) {
                responseMessage = obj.getString("message");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Applied after parsing, so for 404 the resource text always wins over any server message.
        if(statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
            responseMessage = activity.getString(R.string.please_contact_customer_service_with_number);
        }
        if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshDidFinish(TAG);
        }
    }

    @Override
    public void downloadDidFinish(String string) {

    }
}
