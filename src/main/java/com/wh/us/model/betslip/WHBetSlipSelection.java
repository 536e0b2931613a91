/*
 * Read-only view of one selection in a priced answer; only message can be set, by
 * WHBetSlipBasedDataModel.processMessages. selectionId is text here, while the request side keeps
 * it as an int.
 */
package com.wh.us.model.betslip;

/**
 * One priced selection of a bet-slip response (filled by Gson).
 */
public class WHBetSlipSelection {
    private String selectionId;
    private String marketId;
    private String name;
    private String marketName;
    private String displayPrice;
    private double wager;
    private int halfPoint;
    private double potentialReturn;
    private transient String message;

    public String getSelectionId() {
        return selectionId;
    }

    public String getMarketId() {
        return marketId;
    }

    public String getName() {
        return name;
    }

    public String getMarketName() {
        return marketName;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public double getWager() {
        return wager;
    }

    public int getHalfPoint() {
        return halfPoint;
    }

    public double getPotentialReturn() {
        return potentialReturn;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
