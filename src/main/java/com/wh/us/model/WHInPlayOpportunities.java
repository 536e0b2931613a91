/*
 * Loads the in-play events of one competition and stores them directly in sportEvents, without the
 * market extraction the other opportunity classes perform. The endpoint comes from the product
 * base URL and the competition id, and is fixed in the constructor.
 */
package com.wh.us.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.object.WHBaseOpportunities;
import com.wh.us.model.object.WHCompetition;
import com.wh.us.utils.WHExternalEndpoint;

/**
 * This class is responsible for fetching the in play data.
 */
public class WHInPlayOpportunities extends WHBaseOpportunities {

    /**
     * Constructor
     *
     * @param activity activity
     * @param listener data download listener
     */
    public WHInPlayOpportunities(Activity activity, WHDataRefreshListener listener, String competitionId) {
        super(activity, listener, competitionId);

        setUrl(getEndpoint());
    }

    /**
     * Runs during construction, so an override must not depend on subclass fields.
     */
    protected String getEndpoint() {
        return WHExternalEndpoint.IN_PLAY_EVENTS.uri(WHEnvironmentManager.shared().getProductBaseUrl(),
                competitionId);
    }

    @Override
    protected void parseData(int statusCode, String responseData) {
        // parse the data
        Gson gson = new Gson();
        WHCompetition whCompetition = gson.fromJson(responseData, WHCompetition.class);

        // A null competition or one with no events list leaves the previous sportEvents unchanged,
        // rather than clearing them.
        if (whCompetition != null && whCompetition.getEvents() != null) {
            sportEvents = whCompetition.getEvents();
        }
    }
}
