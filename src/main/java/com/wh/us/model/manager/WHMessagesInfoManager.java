package com.wh.us.model.manager;

import com.wh.us.model.object.WHMessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the start-up ("blacklist") messages fetched by WHMessages until the login screen shows
 * them.
 */
public class WHMessagesInfoManager {

    private static WHMessagesInfoManager messagesInfoManager;

    private List<WHMessageInfo> blackListMessages = new ArrayList<WHMessageInfo>();
    private boolean containQMessage = false;

    private WHMessagesInfoManager() {}

    public static WHMessagesInfoManager shared() {
        if (messagesInfoManager == null) {
            messagesInfoManager = new WHMessagesInfoManager();
        }
        return messagesInfoManager;
    }

    public void addBlackListMessage(WHMessageInfo messageInfo) {
        blackListMessages.add(messageInfo);
    }

    public List<WHMessageInfo> getBlackListMessages() {
        return blackListMessages;
    }

    /**
     * Drops the messages of an earlier fetch, so a new start-up fetch does not show them twice.
     */
    public void clearBlackListMessages() {
        blackListMessages = new ArrayList<WHMessageInfo>();
        containQMessage = false;
    }

    public void setContainQMessage(boolean containQMessage) {
        this.containQMessage = containQMessage;
    }
}
