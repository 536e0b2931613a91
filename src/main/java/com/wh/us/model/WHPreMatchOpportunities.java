package com.wh.us.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.object.WHBaseOpportunities;
import com.wh.us.model.object.WHCompetition;
import com.wh.us.utils.WHExternalEndpoint;

/**
 * WHPreMatchOpportunities loads the pre-match events of a single competition.
 */
public class WHPreMatchOpportunities extends WHBaseOpportunities {

    /**
     *
     * @param activity The Activity that is displaying the list
     * @param dataRefreshListener The listener gets notified when the fetching of
     *                            the events has completed
     * @param competitionId  The ID of the Competition to be displayed
     */
    public WHPreMatchOpportunities(Activity activity, WHDataRefreshListener dataRefreshListener,
                                   String competitionId) {
        super(activity, dataRefreshListener, competitionId);

        // the URL to get all the events for this Competition
        this.setUrl(getEndpoint());
    }

    protected String getEndpoint() {
        return WHExternalEndpoint.PRE_MATCH_EVENTS.uri(
                WHEnvironmentManager.shared().getProductBaseUrl(),
                competitionId);
    }

    @Override
    protected void parseData(int responseCode, String response) {
        WHCompetition competition = new Gson().fromJson(response, WHCompetition.class);
        // A null or event-less response keeps the previously loaded sportEvents, so an empty
        // refresh leaves the old events showing.
        if (competition != null && competition.getEvents() != null) {
            sportEvents = competition.getEvents();
        }
    }
}
