/*
 * Keeps one parlay card menu entry's attributes as raw strings. Every field has a setter, but only
 * the href can be read back. The href is the value used to build the request for the card itself.
 */
package com.wh.us.model.parlaycards;

/**
 * One PCARD of the parlay card menu, filled from its XML attributes. href is relative to the
 * lines URL.
 */
public class WHParlayCardMenuItem {
    private String parlayNumber;
    private String parlaySeries;
    private String PCARDNO;
    private String parlayName;
    /**
     * Stored exactly as given; joining it with the lines URL is left to the code that reads it.
     */
    private String parlayHref;
    private String parlayTypeNo;
    private String parlayTypeDesc;

    public void setParlayNumber(String parlayNumber) {
        this.parlayNumber = parlayNumber;
    }

    public void setParlaySeries(String parlaySeries) {
        this.parlaySeries = parlaySeries;
    }

    public void setPCARDNO(String PCARDNO) {
        this.PCARDNO = PCARDNO;
    }

    public void setParlayName(String parlayName) {
        this.parlayName = parlayName;
    }

    public String getParlayHref() {
        return parlayHref;
    }

    public void setParlayHref(String parlayHref) {
        this.parlayHref = parlayHref;
    }

    public void setParlayTypeNo(String parlayTypeNo) {
        this.parlayTypeNo = parlayTypeNo;
    }

    public void setParlayTypeDesc(String parlayTypeDesc) {
        this.parlayTypeDesc = parlayTypeDesc;
    }
}
