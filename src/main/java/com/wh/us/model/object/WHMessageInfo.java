package com.wh.us.model.object;

/**
 * One server message: id, body, MIME type of the body and action type. The action type "quit" marks
 * a message that ends the app.
 */
public class WHMessageInfo {
    public static final String ACTION_QUIT = "quit";

    private String id;
    private String body;
    private String mimeType;
    private String actionType;

    public WHMessageInfo(String id, String body, String mimeType, String actionType) {
        this.id = id;
        this.body = body;
        this.mimeType = mimeType;
        this.actionType = actionType;
    }

    public String getId() {
        return id;
    }

    public String getBody() {
        return body;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getActionType() {
        return actionType;
    }

    public boolean isActionQuit() {
        return ACTION_QUIT.equalsIgnoreCase(actionType);
    }
}
