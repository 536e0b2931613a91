package com.wh.us.model.object.betslip;

/**
 * One selection of a bet-slip request: its id, its wager and the half point taken on it.
 */
public class WHBetSlipSingleSelection {
    private int selectionId;
    private double wager;
    private int halfPoint;

    public int getSelectionId() {
        return selectionId;
    }

    public void setSelectionId(int selectionId) {
        this.selectionId = selectionId;
    }

    public void setWager(double wager) {
        this.wager = wager;
    }

    public void setHalfPoint(int halfPoint) {
        this.halfPoint = halfPoint;
    }
}
