package com.wh.us.misc;

/**
 * The kind of list an event or market came from. The value is the lower-case part of a market
 * type (for example "prematch" in "prematch_PRIMARY") that WHBaseMarkets keeps.
 */
public enum WHOpportunityType {
    OPPORTUNITY_PRE_MATCH("prematch"),
    OPPORTUNITY_IN_PLAY("inplay"),
    OPPORTUNITY_HALF_TIME("half"),
    OPPORTUNITY_FUTURES("futures"),
    OPPORTUNITY_MY_ODDS("myodds");

    private final String value;

    WHOpportunityType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
