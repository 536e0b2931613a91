/*
 * Plain holder of five nullable address fields, with a one-line text form for display.
 */
package com.wh.us.model.accountcreation;

/**
 * Address read from the ID (barcode fields "Address - ...") or typed on the verify step.
 */
public class WHACAddress {

    private String street1;
    private String street2;
    private String city;
    private String state;
    private String zip;

    public WHACAddress() {
    }

    public String getStreet1() {
        return street1;
    }

    public void setStreet1(String street1) {
        this.street1 = street1;
    }

    public String getStreet2() {
        return street2;
    }

    public void setStreet2(String street2) {
        this.street2 = street2;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    /**
     * One line, e.g. "1 Main St, Apt 2, Reno NV 89501"; a blank street2 is left out.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Null fields print as empty text. An address with every field null therefore gives ",
        // ", a comma and three spaces, because the separators are kept.
        sb.append(street1 == null ? "" : street1);
        // Only street2 is dropped when null or empty; the other fields keep their separators
        // whatever their value.
        if (street2 != null && !street2.isEmpty()) {
            sb.append(", ").append(street2);
        }
        sb.append(", ").append(city == null ? "" : city)
                .append(" ").append(state == null ? "" : state)
                .append(" ").append(zip == null ? "" : zip);
        return sb.toString();
    }
}
