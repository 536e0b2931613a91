/*
 * Loads the futures events of one competition and passes the parsed competition to the base class,
 * which extracts and updates its markets. The request URL is set once in the constructor from the
 * product base URL and the competition id.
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
 * This class is responsible for fetching the futures data.
 */
public class WHFuturesOpportunities extends WHBaseOpportunities {

    public WHFuturesOpportunities(Activity activity, WHDataRefreshListener listener, String competitionId) {
        super(activity, listener, competitionId);

        setUrl(getEndpoint());
    }

    /**
     * This is called from the constructor, so an override runs before any subclass fields are
     * initialized.
     */
    protected String getEndpoint() {
        return WHExternalEndpoint.FUTURE_EVENTS.uri(WHEnvironmentManager.shared().getProductBaseUrl(),
                competitionId);
    }

    @Override
    protected void parseData(int statusCode, String responseData) {
        // parse the data
        Gson gson = new Gson();
        // Gson returns null for a null or empty body, and that null is passed straight to
        // extractAndUpdateMarkets.
        WHCompetition whCompetition = gson.fromJson(responseData, WHCompetition.class);

        extractAndUpdateMarkets(whCompetition);
    }
}
