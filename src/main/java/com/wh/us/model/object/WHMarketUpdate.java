package com.wh.us.model.object;

import java.util.List;

/**
 * A live market update (the MQTT message, parsed by Gson). A field left out of the message is
 * null here and leaves the market's value unchanged.
 */
public class WHMarketUpdate {
    private String marketId;
    private Boolean bettable;
    private Boolean suspended;
    private List<WHSelectionUpdate> selections;

    public String getMarketId() {
        return marketId;
    }

    public Boolean getBettable() {
        return bettable;
    }

    public Boolean getSuspended() {
        return suspended;
    }

    public List<WHSelectionUpdate> getSelections() {
        return selections;
    }

    /**
     * The new price of one selection.
     */
    public static class WHSelectionUpdate {
        private String selectionId;
        private Double price;
        private String displayPrice;

        public String getSelectionId() {
            return selectionId;
        }

        public Double getPrice() {
            return price;
        }

        public String getDisplayPrice() {
            return displayPrice;
        }
    }
}
