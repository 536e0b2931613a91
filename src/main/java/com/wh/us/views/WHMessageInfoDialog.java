/*
 * Walks a list of messages with an index, showing one non-cancelable alert at a time and moving on
 * only from a button. Each button calls answer, which either advances at once or first posts the
 * response to the server and advances when the request finishes. The done callback fires after the
 * last message, and a failed post stops the walk and reports through the interface.
 */
package com.wh.us.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.util.Log;

import com.awi.cbscore.R;
import com.wh.us.interfaces.WHDownloadTaskListener;
import com.wh.us.misc.WHHttpRequestType;
import com.wh.us.model.WHDownloader;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.manager.WHMessagesInfoManager;
import com.wh.us.model.manager.WHUserInfo;
import com.wh.us.model.object.WHMessageInfo;
import com.wh.us.model.object.WHRequestProperty;
import com.wh.us.utils.WHUtility;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows server messages one after another. The user's answer to one of the account's messages is
 * sent to the server before the next message; the start-up messages (held by
 * WHMessagesInfoManager) are only shown. A quit message ends the app.
 */
public class WHMessageInfoDialog {

    /**
     * Callbacks to the owner: the walk reached the end, or a response could not be sent.
     */
    public interface WHMessageInfoDoneProcessInterface {
        void doneProcessingServerMessages();

        void failedUpdateUserResponse();
    }

    public String TAG = "WHMessageInfoDialog";

    private static final String ACTION_ACCEPT = "accept";

    private Activity activity;
    private WHMessageInfoDoneProcessInterface doneProcessInterface;
    /**
     * When false, the end of the list passes silently; the failure callback does not depend on it.
     */
    private boolean needCallBack = true;
    private List<WHMessageInfo> messages = new ArrayList<>();
    /**
     * Position of the message now shown; it grows by one only after that message is answered.
     */
    private int index;

    public WHMessageInfoDialog(Activity activity, WHMessageInfoDoneProcessInterface doneProcessInterface) {
        this.activity = activity;
        this.doneProcessInterface = doneProcessInterface;
    }

    public void setNeedCallBack(boolean needCallBack) {
        this.needCallBack = needCallBack;
    }

    public void startProcessingServerMessages(List<WHMessageInfo> messageInfoList) {
        // A null list is treated as empty, so the done callback fires at once.
        messages = messageInfoList != null ? messageInfoList : new ArrayList<WHMessageInfo>();
        index = 0;
        showNextMessage();
    }

    private void showNextMessage() {
        if (index >= messages.size()) {
            if (needCallBack && doneProcessInterface != null) {
                doneProcessInterface.doneProcessingServerMessages();
            }
            return;
        }

        final WHMessageInfo message = messages.get(index);
        String body = message.getBody() != null ? message.getBody() : "";
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Not cancelable, so back or an outside tap cannot skip a message; only a button moves on.
        builder.setCancelable(false);
        // The mime type is compared case-insensitively; HTML bodies are rendered, anything else is
        // shown as plain text.
        if ("text/html".equalsIgnoreCase(message.getMimeType())) {
            builder.setMessage(Html.fromHtml(body));
        } else {
            builder.setMessage(body);
        }

        if (message.isActionQuit()) {
            builder.setPositiveButton(activity.getString(R.string.message_button_quit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(TAG, "quit message: the app ends");
                    // Closes this activity and those below it in the task; index is not advanced
                    // and the done callback never fires.
                    activity.finishAffinity();
                }
            });
        } else if (ACTION_ACCEPT.equalsIgnoreCase(message.getActionType())) {
            builder.setPositiveButton(activity.getString(R.string.message_button_accept), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    answer(message, "accepted");
                }
            });
            builder.setNegativeButton(activity.getString(R.string.message_button_decline), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    answer(message, "declined");
                }
            });
        } else {
            builder.setPositiveButton(activity.getString(R.string.message_button_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    answer(message, "ok");
                }
            });
        }
        builder.create().show();
    }

    /**
     * Start-up messages and messages without an id need no answer: the next message follows.
     */
    private void answer(WHMessageInfo message, String response) {
        // Both cases skip the server call, so the next dialog opens straight from the button
        // press.
        if (WHUtility.isEmpty(message.getId()) || WHMessagesInfoManager.shared().getBlackListMessages().contains(message)) {
            index++;
            showNextMessage();
            return;
        }

        JSONObject postParams = new JSONObject();
        try {
            // The body is {"response": "accepted"}, "declined" or "ok".
            postParams.put("response", response);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WHDownloader downloader = new WHDownloader(new WHDownloadTaskListener() {
            @Override
            public void doOnPreExecute() {
            }

            @Override
            public void doOnPostExecute(int statusCode, String data) {
                // Any completed request advances, whatever its status code.
                index++;
                showNextMessage();
            }

            @Override
            public void downloadDidFinish(String data) {
            }

            @Override
            public void downloadWithError(int errorCode) {
                Log.d(TAG, "answer not sent: " + errorCode);
                // On error the index stays and no further dialog is shown; the owner decides what
                // follows.
                if (doneProcessInterface != null) {
                    doneProcessInterface.failedUpdateUserResponse();
                }
            }
        }, activity);
        downloader.setRequestType(WHHttpRequestType.POST);
        // The URL is the messages base plus messages/<id>/responses, so the base must end with a
        // slash; the session token goes in the header named by the resource string.
        downloader.setRequestURLString(WHEnvironmentManager.shared().getMessagesUrl() + "messages/" + message.getId() + "/responses");
        downloader.addRequestProperty(new WHRequestProperty(activity.getString(R.string.header_session_token_key), WHUserInfo.shared().getToken()));
        downloader.setPostParamsString(postParams.toString());
        downloader.processRequest();
    }
}
