/*
 * Fetches the server's message list with a GET request and stores each entry in the shared
 * WHMessagesInfoManager. getMessages starts a WHDownloader with this object as its listener. The
 * downloader then calls doOnPreExecute, which reports the start, and doOnPostExecute, which parses
 * the JSON array and reports either success or a -202 parse error. Download failures arrive
 * through downloadWithError and are passed on with TAG as the source name. A message whose action
 * is quit also sets a flag on the manager.
 */
package com.wh.us.model;

import android.app.Activity;

import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.interfaces.WHDownloadTaskListener;
import com.wh.us.misc.WHHttpRequestType;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.manager.WHMessagesInfoManager;
import com.wh.us.model.object.WHMessageInfo;
import com.wh.us.utils.WHUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WHMessages implements WHDownloadTaskListener {
    public static String TAG = "WHMessages";

    private WHDataRefreshListener dataRefreshListener;
    private Activity activity;

    public WHMessages(Activity activity, WHDataRefreshListener dataRefreshListener) {
        this.activity = activity;
        this.dataRefreshListener = dataRefreshListener;
    }

    public void getMessages() {
        WHDownloader downloader = new WHDownloader(this, activity);
        downloader.setRequestType(WHHttpRequestType.GET);
        downloader.setRequestURLString(getMessagesUrl());
        downloader.processRequest();

    }

    /**
     * Returns null when no messages base URL is configured. Otherwise it appends "messages" with
     * no separator, so the base must already end with one: a base ending in "/v1/" gives
     * "/v1/messages".
     */
    private String getMessagesUrl() {
        String messagesUrl = null;

        if (!WHUtility.isEmpty(WHEnvironmentManager.shared().getMessagesUrl()))
            messagesUrl = WHEnvironmentManager.shared().getMessagesUrl() + "messages";

        return messagesUrl;
    }

    @Override
    public void downloadDidFinish(String downloadedContent) {

    }

    @Override
    public void downloadWithError(int errorType) {
        if (dataRefreshListener != null)
            dataRefreshListener.dataRefreshWithError(errorType, TAG);
    }

    @Override
    public void doOnPostExecute(int responseCode, String response) {
        parseMessagesResponseData(responseCode, response);
    }

    /**
     * On a JSONException the error is reported and the method returns before dataRefreshDidFinish,
     * so the listener gets one outcome or the other, not both. Messages added to the manager
     * before the failing element stay there.
     */
    private void parseMessagesResponseData(int responseCode, String response) {
        try {
            JSONArray json = new JSONArray(response);
            parseAndSaveMessagesData(json);
        } catch (JSONException e) {
            if (dataRefreshListener != null)
                dataRefreshListener.dataRefreshWithError(-202, TAG);
            e.printStackTrace();
            return;
        }

        if (dataRefreshListener != null)
            dataRefreshListener.dataRefreshDidFinish(TAG);

    }

    /**
     * Every array element must be a JSON object. A non-object element throws JSONException, which
     * stops the loop, and the caller reports it as -202.
     */
    private void parseAndSaveMessagesData(JSONArray messages) throws JSONException {
        if (messages == null)
            return;

        int size = messages.length();
        for (int i = 0; i < size; i++) {
            WHMessageInfo message = parseMessageData(messages.getJSONObject(i));
            WHMessagesInfoManager.shared().addBlackListMessage(message);
        }
    }

    /**
     * A missing key becomes a null field rather than an error. The "message" key supplies the
     * body.
     */
    private WHMessageInfo parseMessageData(JSONObject messageDataObject) throws JSONException {
        String id = messageDataObject.has("id") ? messageDataObject
                .getString("id") : null;
        String actionType = messageDataObject.has("actionType") ? messageDataObject
                .getString("actionType") : null;
        String mimeType = messageDataObject.has("mimeType") ? messageDataObject
                .getString("mimeType") : null;
        String body = messageDataObject.has("message") ? messageDataObject
                .getString("message") : null;

        WHMessageInfo messageInfoObj = new WHMessageInfo(id, body, mimeType,
                actionType);

        // The flag is only ever set to true here and is never cleared.
        if (messageInfoObj.isActionQuit())
            WHMessagesInfoManager.shared().setContainQMessage(true);

        return messageInfoObj;
    }

    @Override
    public void doOnPreExecute() {
        if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshStart(TAG);
        }
    }

}
