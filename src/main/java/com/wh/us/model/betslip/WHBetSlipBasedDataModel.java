/*
 * Holds one priced bet-slip answer as Gson fills it, plus the ETag and raw JSON that the caller
 * sets afterwards. processMessages must run after filling: it copies each server message onto the
 * selection or combo whose id matches and gathers all texts into messageTexts. Gson skips
 * transient fields, so they are neither read from nor written to the JSON.
 */
package com.wh.us.model.betslip;

import java.util.ArrayList;
import java.util.List;

/**
 * The priced bet slip the server answers (filled by Gson), with the ETag of the answer and its raw
 * JSON.
 */
public class WHBetSlipBasedDataModel {
    private List<WHBetSlipSelection> selections;
    private List<WHBetSlipCombo> combos;
    private String teaseLevel;
    private List<String> teaseLevels;
    private double totalWager;
    private double totalReturn;
    private List<WHBetSlipMessage> messages;
    private transient String eTag;
    private transient String betSlipJson;
    /**
     * Starts as an empty list, so getMessageTexts can be read before processMessages has run.
     */
    private transient List<String> messageTexts = new ArrayList<String>();

    public List<WHBetSlipSelection> getSelections() {
        return selections;
    }

    public List<WHBetSlipCombo> getCombos() {
        return combos;
    }

    public String getTeaseLevel() {
        return teaseLevel;
    }

    public List<String> getTeaseLevels() {
        return teaseLevels;
    }

    public double getTotalWager() {
        return totalWager;
    }

    public double getTotalReturn() {
        return totalReturn;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }

    public void setBetSlipJson(String betSlipJson) {
        this.betSlipJson = betSlipJson;
    }

    public List<String> getMessageTexts() {
        return messageTexts;
    }

    /**
     * Hands each server message to the selection or combination it names and keeps the texts of all.
     */
    public void processMessages() {
        // Replaced on each call, so running processMessages twice does not list the texts twice.
        messageTexts = new ArrayList<String>();
        if (messages == null) return;
        for (WHBetSlipMessage message : messages) {
            messageTexts.add(message.text);
            if (selections != null) {
                for (WHBetSlipSelection selection : selections) {
                    // Ids are compared as strings, and a message without a selectionId matches
                    // nothing because equals(null) is false. When several messages name the same
                    // selection, the last one in the list wins.
                    if (selection.getSelectionId().equals(message.selectionId)) selection.setMessage(message.text);
                }
            }
            if (combos != null) {
                for (WHBetSlipCombo combo : combos) {
                    // Same rule for combos. A message that names both a selection and a combo is
                    // set on both.
                    if (combo.comboId.equals(message.comboId)) combo.message = message.text;
                }
            }
        }
    }

    /**
     * One combination of the slip's selections, priced.
     */
    public static class WHBetSlipCombo {
        private String comboId;
        private String name;
        private String displayPrice;
        private double wager;
        private double potentialReturn;
        private transient String message;

        public String getComboId() {
            return comboId;
        }

        public String getName() {
            return name;
        }

        public String getDisplayPrice() {
            return displayPrice;
        }

        public double getWager() {
            return wager;
        }

        public double getPotentialReturn() {
            return potentialReturn;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Read only by processMessages. A message may name a selection, a combo, both or neither, and
     * its text is listed in every case.
     */
    private static class WHBetSlipMessage {
        private String selectionId;
        private String comboId;
        private String text;
    }
}
