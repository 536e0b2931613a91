/*
 * Keeps the loaded parlay card's menu item, payoff table and amount limits in one lazily created
 * shared instance. Each setter replaces its field outright, and a field stays null until its
 * setter is called.
 */
package com.wh.us.model.manager;

import com.wh.us.model.parlaycards.WHParlayCardAMTConfigData;
import com.wh.us.model.parlaycards.WHParlayCardMenuItem;

import java.util.HashMap;
import java.util.List;

/**
 * Holds the parlay card last loaded by WHParlayCardSelections: its menu item, payoff table
 * (num_legs to value) and amount limits.
 */
public class WHParlayCardEntriesSelectionManager {
    private static WHParlayCardEntriesSelectionManager manager;
    private List<WHParlayCardAMTConfigData> parlayCardAMTConfigs;
    private HashMap<String, String> payoffTable;
    private WHParlayCardMenuItem parlayCardMenuItem;

    /**
     * The first call creates the instance, and later calls return that same object.
     */
    public static WHParlayCardEntriesSelectionManager shareManager() {
        if (manager == null) {
            manager = new WHParlayCardEntriesSelectionManager();
        }
        return manager;
    }

    /**
     * The list is stored as given, so later changes to it by the caller show here too.
     */
    public void setParlayCardAMTConfigs(List<WHParlayCardAMTConfigData> parlayCardAMTConfigs) {
        this.parlayCardAMTConfigs = parlayCardAMTConfigs;
    }

    public void setPayoffTable(HashMap<String, String> payoffTable) {
        this.payoffTable = payoffTable;
    }

    public void setParlayCardMenuItem(WHParlayCardMenuItem parlayCardMenuItem) {
        this.parlayCardMenuItem = parlayCardMenuItem;
    }
}
