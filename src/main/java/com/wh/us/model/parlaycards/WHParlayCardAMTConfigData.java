package com.wh.us.model.parlaycards;

/**
 * Wager limits of a parlay card for one number of legs (an AMT element).
 */
public class WHParlayCardAMTConfigData {
    private String numLegs;
    private String minAMT;
    private String maxAMT;

    public String getNumLegs() {
        return numLegs;
    }

    public void setNumLegs(String numLegs) {
        this.numLegs = numLegs;
    }

    public String getMinAMT() {
        return minAMT;
    }

    public void setMinAMT(String minAMT) {
        this.minAMT = minAMT;
    }

    public String getMaxAMT() {
        return maxAMT;
    }

    public void setMaxAMT(String maxAMT) {
        this.maxAMT = maxAMT;
    }
}
