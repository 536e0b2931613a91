/*
 * Keeps one parlay card entry's number, description, status, date and time as the raw attribute
 * strings, with no parsing or checking. Only the number, description and status can be read back;
 * date and time can only be set.
 */
package com.wh.us.model.parlaycards;

/**
 * One ENTRY of a parlay card, filled from its XML attributes. The status is BON or BOFF.
 */
public class WHParlayCardEntry {
    private String parlayCardSelectionNumber;
    private String parlayCardSelectionDescription;
    /**
     * Stored unchecked, so a value other than BON or BOFF is kept as is, and callers must compare
     * the text themselves.
     */
    private String parlayCardSelectionStatus;
    /**
     * Kept as the raw text; nothing here turns date and time into a timestamp.
     */
    private String date;
    private String time;

    public String getParlayCardSelectionNumber() {
        return parlayCardSelectionNumber;
    }

    public void setParlayCardSelectionNumber(String parlayCardSelectionNumber) {
        this.parlayCardSelectionNumber = parlayCardSelectionNumber;
    }

    public String getParlayCardSelectionDescription() {
        return parlayCardSelectionDescription;
    }

    public void setParlayCardSelectionDescription(String parlayCardSelectionDescription) {
        this.parlayCardSelectionDescription = parlayCardSelectionDescription;
    }

    public String getParlayCardSelectionStatus() {
        return parlayCardSelectionStatus;
    }

    public void setParlayCardSelectionStatus(String parlayCardSelectionStatus) {
        this.parlayCardSelectionStatus = parlayCardSelectionStatus;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
