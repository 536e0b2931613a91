/*
 * Loads the half-time events of one competition and passes the parsed competition to the base
 * class for market extraction. The endpoint is built in the constructor from the product base URL
 * and the competition id.
 */
package com.wh.us.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.object.WHBaseOpportunities;
import com.wh.us.model.object.WHCompetition;
import com.wh.us.utils.WHExternalEndpoint;

public class WHHalfOpportunities extends WHBaseOpportunities {

    public WHHalfOpportunities(Activity activity, WHDataRefreshListener listener, String competitionId) {
        super(activity, listener, competitionId);

        setUrl(getEndpoint());
    }

    /**
     * Invoked from the constructor, so an overriding version cannot rely on subclass fields.
     */
    protected String getEndpoint() {
        return WHExternalEndpoint.HALF_TIME_EVENTS.uri(WHEnvironmentManager.shared().getProductBaseUrl(),
                competitionId);
    }

    @Override
    protected void parseData(int statusCode, String responseData) {
        // parse the data
        Gson gson = new Gson();
        // A null or empty body makes Gson return null, which goes on to extractAndUpdateMarkets
        // unchecked here.
        WHCompetition whCompetition = gson.fromJson(responseData, WHCompetition.class);

        extractAndUpdateMarkets(whCompetition);
    }
}
