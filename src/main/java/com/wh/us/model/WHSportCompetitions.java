/*
 * Downloads the full competition list from the product base URL and keeps it for the screens that
 * list competitions. parseData decodes the response as a JSON array of WHCompetition and replaces
 * the stored list with it. It then sets each competition's icon id from the name of its sport.
 */
package com.wh.us.model;

import android.app.Activity;
import android.util.Log;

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

/**
 *  WHSportCompetitions loads the list of competitions. These are the "collection" or "grouping"
 *  of events under a sport.  The structure looks like this:
 *
 *  Sport -> WHCompetition -> Event -> Market
 */
public class WHSportCompetitions extends WHBaseRepository {
    public static String TAG = "WHSportCompetitions";
    /**
     * Empty until the first parse. Each parse replaces the reference rather than adding to it, so
     * earlier results are dropped.
     */
    private List<WHCompetition> allCompetitions;

    public WHSportCompetitions(Activity activity, WHDataRefreshListener dataRefreshListener) {
        super(activity, dataRefreshListener);

        setUrl(getEndpoint());

        allCompetitions = new ArrayList<>();
    }

    protected String getEndpoint() {
        return WHExternalEndpoint.COMPETITIONS.uri(WHEnvironmentManager.shared().getProductBaseUrl());
    }

    @Override
    protected void parseData(int responseCode, String response) throws JsonSyntaxException {
        // Gson returns null for an empty body. That null is stored as is, getAllCompetitions then
        // returns null, and updateSportIcon skips it.
        allCompetitions = new Gson().fromJson(response, new TypeToken<Collection<WHCompetition>>(){}.getType());

        updateSportIcon(allCompetitions);
        Log.i(TAG, "doOnPostExecute finished parsing json sportCompetitions: "
                + response);
    }

    /**
     * A competition with no sport keeps its existing icon id. Otherwise the icon id becomes the
     * sport name, so a competition under a sport named Football gets the icon id "Football".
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

}
