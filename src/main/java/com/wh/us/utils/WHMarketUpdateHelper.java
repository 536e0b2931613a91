/*
 * updateMarket hands one update to each market in a list. updateMarketFields changes only a market
 * whose id equals the update's id. A null field in the update leaves the market's value as it was.
 * Selections are matched by id, and price and display price are copied one at a time.
 */
package com.wh.us.utils;

import com.wh.us.model.object.WHMarket;
import com.wh.us.model.object.WHMarketUpdate;
import com.wh.us.model.object.WHSelection;

import java.util.List;

/**
 * Applies a live market update to the market with the same id: its bettable and suspended state and
 * its selections' prices.
 */
public class WHMarketUpdateHelper {

    public static void updateMarket(List<WHMarket> markets, WHMarketUpdate marketUpdate) {
        // A null list or update does nothing, with no exception.
        if (markets == null || marketUpdate == null) return;
        for (WHMarket market : markets) {
            updateMarketFields(market, marketUpdate);
        }
    }

    public static void updateMarketFields(WHMarket market, WHMarketUpdate marketUpdate) {
        if (market == null || marketUpdate == null || !market.getMarketId().equals(marketUpdate.getMarketId())) return;
        if (marketUpdate.getBettable() != null) market.setBettable(marketUpdate.getBettable());
        if (marketUpdate.getSuspended() != null) market.setSuspended(marketUpdate.getSuspended());
        // The bettable and suspended flags are already applied at this point; a missing selection
        // list on either side only skips the prices.
        if (marketUpdate.getSelections() == null || market.getSelections() == null) return;
        for (WHMarketUpdate.WHSelectionUpdate selectionUpdate : marketUpdate.getSelections()) {
            for (WHSelection selection : market.getSelections()) {
                // Every update is checked against every selection, so 2 updates over 3 selections
                // make 6 comparisons. A repeated id updates each matching selection.
                if (!selection.getSelectionId().equals(selectionUpdate.getSelectionId())) continue;
                // The Double is unboxed only after the null check, so an omitted price keeps the
                // old one.
                if (selectionUpdate.getPrice() != null) selection.setPrice(selectionUpdate.getPrice());
                if (selectionUpdate.getDisplayPrice() != null) selection.setDisplayPrice(selectionUpdate.getDisplayPrice());
            }
        }
    }
}
