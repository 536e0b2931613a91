/*
 * Loads the events and markets of one My Odds competition and lets callers read markets by index
 * or by event. The response is decoded into a single WHCompetition and passed to the inherited
 * extractAndUpdateMarkets. The getters read the inherited markets and sportEvents fields.
 */
package com.wh.us.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.object.WHBaseOpportunities;
import com.wh.us.model.object.WHCompetition;
import com.wh.us.model.object.WHEvent;
import com.wh.us.model.object.WHMarket;
import com.wh.us.utils.WHExternalEndpoint;
import com.wh.us.utils.WHUtility;

import java.util.Collections;
import java.util.List;

public class WHMyOddsOpportunities extends WHBaseOpportunities {
    private String competitionId;
    public WHMyOddsOpportunities(Activity activity, WHDataRefreshListener dataRefreshListener, String compId) {
        super(activity, dataRefreshListener, compId);

        // Must be assigned before getEndpoint runs on the next line, because the URL embeds the
        // competition id.
        this.competitionId = compId;
        setUrl(getEndpoint());
    }

    protected String getEndpoint() {
        return WHExternalEndpoint.MY_ODDS_EVENTS.uri(WHEnvironmentManager.shared().getProductBaseUrl(), competitionId);
    }

    @Override
    protected void parseData(int responseCode, String response) {
        WHCompetition competition = new Gson().fromJson(response, WHCompetition.class);

        extractAndUpdateMarkets(competition);
    }

    public WHMarket getMyOddsMarket(int index) {
        return markets.get(index);
    }

    /**
     * Compares event ids ignoring case and returns the markets of the first match. A null
     * sportEvents, an empty eventId or no match all yield the immutable empty list. Adding to that
     * result throws UnsupportedOperationException.
     */
    public List<WHMarket> getMarketsForEvent(String eventId) {
        List<WHMarket> markets = Collections.emptyList();
        if (sportEvents == null || WHUtility.isEmpty(eventId)) {
            return markets;
        }

        for (WHEvent event : sportEvents) {
            if (event.getEventId().equalsIgnoreCase(eventId)) {
                markets = event.getMarkets();
                break;
            }
        }

        return markets;
    }
}
