/*
 * Loads the My Odds competition list from the product base URL and keeps it so entries can be
 * looked up by position. The constructor computes the endpoint once and starts with an empty list.
 * parseData replaces the list with the Gson-decoded array and then copies each competition's sport
 * name into its icon id.
 */
package com.wh.us.model;

import android.app.Activity;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.object.WHBaseRepository;
import com.wh.us.model.object.WHCompetition;
import com.wh.us.utils.WHExternalEndpoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WHMyOddsCompetitions extends WHBaseRepository {
    public static String TAG = "WHMyOddsCompetitions";

    /**
     * Never null after construction, because parseData substitutes an empty list when Gson returns
     * null.
     */
    private List<WHCompetition> allCompetitions;

    public WHMyOddsCompetitions(Activity activity, WHDataRefreshListener dataRefreshListener) {
        super(activity, dataRefreshListener);

        setUrl(getEndpoint());

        allCompetitions = new ArrayList<>();
    }

    protected String getEndpoint() {
        return WHExternalEndpoint.MY_ODDS_COMPETITIONS.uri(WHEnvironmentManager.shared().getProductBaseUrl());
    }


    @Override
    protected void parseData(int responseCode, String response) throws JsonSyntaxException {
        // Gson yields null for an empty body, which leaves an empty list.
        allCompetitions = new Gson().fromJson(response, new TypeToken<Collection<WHCompetition>>(){}.getType());
        if (allCompetitions == null) allCompetitions = new ArrayList<>();

        updateSportIcon(allCompetitions);
    }

    /**
     * Competitions without a sport keep whatever icon id they already had. For the rest, the icon
     * id becomes the sport's name.
     */
    protected void updateSportIcon(List<WHCompetition> allCompetitions) {
        if (allCompetitions == null || allCompetitions.isEmpty()) {
            return;
        }

        for (WHCompetition competition : allCompetitions) {
            if (competition.getSport() == null) {
                continue;
            }

            competition.setCompetitionIconId(competition.getSport().getName());
        }
    }

    public List<WHCompetition> getAllCompetitions() {
        return allCompetitions;
    }

    /**
     * Positions follow the order of the response. A position outside 0 to size minus one throws
     * IndexOutOfBoundsException.
     */
    public WHCompetition getMyOddsCompetition (int position) {
        return allCompetitions.get(position);
    }
}
