/*
 * Downloads the signed-in account's message list and turns each JSON item into a WHMessageInfo.
 * getPostLoginMessages starts the request with the session token header. The downloader then calls
 * doOnPreExecute, and later downloadWithError or doOnPostExecute, and each of these reports to the
 * listener under TAG. postLoginMessageInfo is replaced only when the whole answer parses, so until
 * then readers see the previous list.
 */
package com.wh.us.model;

import android.app.Activity;

import com.awi.cbscore.R;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.interfaces.WHDownloadTaskListener;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.manager.WHUserInfo;
import com.wh.us.model.object.WHMessageInfo;
import com.wh.us.model.object.WHRequestProperty;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the signed-in account's messages that are shown after login. Items have the same keys as
 * the start-up messages of WHMessages.
 */
public class WHUserMessages implements WHDownloadTaskListener {
    /**
     * Passed with each listener callback here, so a listener shared by several data sources can
     * tell this one apart.
     */
    public static String TAG = "WHUserMessages";

    private WHDataRefreshListener dataRefreshListener;
    private Activity activity;
    private List<WHMessageInfo> postLoginMessageInfo = new ArrayList<>();

    public WHUserMessages(Activity activity, WHDataRefreshListener dataRefreshListener) {
        this.activity = activity;
        this.dataRefreshListener = dataRefreshListener;
    }

    public List<WHMessageInfo> getPostLoginMessageInfo() {
        return postLoginMessageInfo;
    }

    public void getPostLoginMessages() {
        WHDownloader downloader = new WHDownloader(this, activity);
        // The path is appended as it stands, so no slash is added between the environment's
        // messages base and "messages/user".
        downloader.setRequestURLString(WHEnvironmentManager.shared().getMessagesUrl() + "messages/user");
        downloader.addRequestProperty(new WHRequestProperty(activity.getString(R.string.header_session_token_key), WHUserInfo.shared().getToken()));
        downloader.processRequest();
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
    public void downloadWithError(int errorCode) {
        if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshWithError(errorCode, TAG);
        }
    }

    @Override
    public void doOnPostExecute(int statusCode, String response) {
        // Items are collected into a fresh list, so a parse failure part way through leaves
        // postLoginMessageInfo as it was.
        List<WHMessageInfo> messages = new ArrayList<>();
        try {
            JSONArray json = new JSONArray(response);
            for (int i = 0; i < json.length(); i++) {
                JSONObject item = json.getJSONObject(i);
                // The null fallback of optString makes a missing key come out as null rather than
                // empty text.
                messages.add(new WHMessageInfo(item.optString("id", null), item.optString("message", null),
                        item.optString("mimeType", null), item.optString("actionType", null)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (dataRefreshListener != null) {
                // A parse failure is reported with the fixed code -202, and the method returns
                // before the list is replaced or the finish callback runs.
                dataRefreshListener.dataRefreshWithError(-202, TAG);
            }
            return;
        }
        postLoginMessageInfo = messages;
        if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshDidFinish(TAG);
        }
    }
}
