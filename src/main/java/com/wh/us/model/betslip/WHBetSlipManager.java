/*
 * Keeps one process-wide bet slip: the outgoing request that UI actions edit, and the last priced
 * answer stored by setBetSlip. Every edit to a single selection goes through findSelection, which
 * compares the stored integer id, written as decimal text, with the string id the caller passes.
 * clearBetSlipSelections swaps in a whole new request object, and the stored answer is kept.
 */
package com.wh.us.model.betslip;

import com.wh.us.model.object.betslip.WHBetSlipRequest;
import com.wh.us.model.object.betslip.WHBetSlipSingleSelection;

/**
 * Holds the bet slip of the session: the request the updaters send (selections, wagers, combos,
 * tease level, half points) and the last priced answer.
 */
public class WHBetSlipManager {
    public static String TAG = "WHBetSlipManager";
    private static WHBetSlipManager manager;
    private WHBetSlipRequest betSlipRequest = new WHBetSlipRequest();
    private WHBetSlipBasedDataModel betSlip;

    /**
     * Synchronized so that two threads calling it for the first time at once still share one
     * instance.
     */
    public static synchronized WHBetSlipManager shareManager() {
        if (manager == null) {
            manager = new WHBetSlipManager();
        }
        return manager;
    }

    public boolean doesBetSlipContain(String selectionId) {
        return findSelection(selectionId) != null;
    }

    public int getBetSlipSelectionCount() {
        return betSlipRequest.getSingleSelections().size();
    }

    public void addSelectionToSlip(String selectionId) {
        WHBetSlipSingleSelection selection = new WHBetSlipSingleSelection();
        // selectionId must be integer text, or parseInt throws NumberFormatException. No duplicate
        // check is made here, and findSelection only ever finds the first match.
        selection.setSelectionId(Integer.parseInt(selectionId));
        betSlipRequest.getSingleSelections().add(selection);
    }

    public void removeSelectionFromSlip(String selectionId) {
        WHBetSlipSingleSelection selection = findSelection(selectionId);
        // An unknown id is ignored.
        if (selection != null) betSlipRequest.getSingleSelections().remove(selection);
    }

    public void resetComboWagers() {
        // Only the combo wagers are dropped; selections and their wagers stay.
        betSlipRequest.getCombos().clear();
    }

    public void updateTeaseLevel(String teaseLevel) {
        betSlipRequest.setTeaseLevel(teaseLevel);
    }

    public void clearBetSlipSelections() {
        betSlipRequest = new WHBetSlipRequest();
    }

    public void updateSelectionWagerAmount(String selectionId, double wager) {
        WHBetSlipSingleSelection selection = findSelection(selectionId);
        if (selection != null) selection.setWager(wager);
    }

    public void updateComboWagerAmount(String comboId, double wager) {
        // Updates the existing entry for comboId or appends a new one. Combos added only through
        // this method therefore get one entry per comboId.
        for (WHBetSlipRequest.WHBetSlipComboWager combo : betSlipRequest.getCombos()) {
            if (combo.getComboId().equals(comboId)) {
                combo.setWager(wager);
                return;
            }
        }
        betSlipRequest.getCombos().add(new WHBetSlipRequest.WHBetSlipComboWager(comboId, wager));
    }

    public void updateHalfPoint(String selectionId, int halfPoint) {
        WHBetSlipSingleSelection selection = findSelection(selectionId);
        if (selection != null) selection.setHalfPoint(halfPoint);
    }

    public WHBetSlipRequest getBetSlipRequest() {
        return betSlipRequest;
    }

    public WHBetSlipBasedDataModel getBetSlip() {
        return betSlip;
    }

    public void setBetSlip(WHBetSlipBasedDataModel betSlip) {
        this.betSlip = betSlip;
    }

    private WHBetSlipSingleSelection findSelection(String selectionId) {
        for (WHBetSlipSingleSelection selection : betSlipRequest.getSingleSelections()) {
            // Example: an id stored as 42 matches "42" but not "042" or " 42".
            if (String.valueOf(selection.getSelectionId()).equals(selectionId)) return selection;
        }
        return null;
    }
}
