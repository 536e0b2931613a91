package com.wh.us.model.object;

/**
 * One selection of a market, filled by Gson. The id is an integer string: the bet slip sends it
 * as a number. price is the decimal price, displayPrice the text shown (e.g. "+150").
 */
public class WHSelection {
    private String selectionId;
    private String name;
    private double price;
    private String displayPrice;

    public String getSelectionId() {
        return selectionId;
    }

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }
}
