package com.wh.us.model.betslip;

/**
 * One priced selection of a bet-slip response (filled by Gson).
 */
public class WHBetSlipSelection {
    private String selectionId;
    private String marketId;
    private String eventId;
    private String name;
    private String marketName;
    private String eventName;
    private double price;
    private String displayPrice;
    private double wager;
    private int halfPoint;
    private double potentialReturn;
    private boolean bettable;
    private boolean suspended;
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

    public String getEventName() {
        return eventName;
    }

    public double getPrice() {
        return price;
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

    public boolean isBettable() {
        return bettable;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
