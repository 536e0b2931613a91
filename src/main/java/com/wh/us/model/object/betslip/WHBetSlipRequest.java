package com.wh.us.model.object.betslip;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of a bet-slip request (serialised by Gson): the single selections, the combination
 * wagers and the tease level.
 */
public class WHBetSlipRequest {
    private List<WHBetSlipSingleSelection> singleSelections = new ArrayList<WHBetSlipSingleSelection>();
    private List<WHBetSlipComboWager> combos = new ArrayList<WHBetSlipComboWager>();
    private String teaseLevel;

    public List<WHBetSlipSingleSelection> getSingleSelections() {
        return singleSelections;
    }

    public void setSingleSelections(List<WHBetSlipSingleSelection> singleSelections) {
        this.singleSelections = singleSelections;
    }

    public List<WHBetSlipComboWager> getCombos() {
        return combos;
    }

    public void setTeaseLevel(String teaseLevel) {
        this.teaseLevel = teaseLevel;
    }

    /**
     * The wager on one combination of the slip's selections.
     */
    public static class WHBetSlipComboWager {
        private String comboId;
        private double wager;

        public WHBetSlipComboWager(String comboId, double wager) {
            this.comboId = comboId;
            this.wager = wager;
        }

        public String getComboId() {
            return comboId;
        }

        public void setWager(double wager) {
            this.wager = wager;
        }
    }
}
