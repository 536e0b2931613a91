package com.wh.us.model.object;

import java.util.List;

/**
 * One market with its selections, filled by Gson. marketType holds the opportunity value in lower
 * case and PRIMARY or SECONDARY in upper case.
 */
public class WHMarket {
    private String marketId;
    private String name;
    private String marketType;
    private boolean bettable;
    private boolean suspended;
    private List<WHSelection> selections;

    public String getMarketId() {
        return marketId;
    }

    public String getName() {
        return name;
    }

    public String getMarketType() {
        return marketType;
    }

    public boolean isBettable() {
        return bettable;
    }

    public void setBettable(boolean bettable) {
        this.bettable = bettable;
    }

    public boolean isSuspended() {
        return suspended;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    public List<WHSelection> getSelections() {
        return selections;
    }
}
