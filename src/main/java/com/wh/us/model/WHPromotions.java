/*
 * Loads the promotion list and presents it as WHCompetition objects, so it can be shown like a
 * competition list. The constructor sets the endpoint and an empty list. parseData decodes a JSON
 * array of WHPromotion, and convertToCompetition rebuilds allCompetitions from it for
 * getAllCompetitions to return.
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
import com.wh.us.model.object.WHPromotion;
import com.wh.us.utils.WHExternalEndpoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class WHPromotions extends WHBaseRepository {
    public static String TAG = "WHPromotions";
    /**
     * Starts empty and is replaced as a whole on each non-null parse. It is never modified in
     * place.
     */
    private List<WHCompetition> allCompetitions;

    public WHPromotions(Activity activity, WHDataRefreshListener dataRefreshListener) {
        super(activity, dataRefreshListener);

        setUrl(getEndpoint());

        allCompetitions = new ArrayList<>();
    }

    protected String getEndpoint() {
        return WHExternalEndpoint.PROMOTIONS.uri(WHEnvironmentManager.shared().getProductBaseUrl());
    }

    @Override
    protected void parseData(int responseCode, String response) throws JsonSyntaxException {
        // Gson returns null for an empty body. convertToCompetition then keeps the previous list;
        // an empty array empties it.
        List<WHPromotion> allPromotions = new Gson().fromJson(response, new TypeToken<Collection<WHPromotion>>(){}.getType());

        convertToCompetition(allPromotions);
        // Logs the whole response body at info level once conversion is done.
        Log.i(TAG, "doOnPostExecute finished parsing json sportCompetitions: "
                + response);
    }

    /**
     * Each promotion becomes one competition, in the same order. Its id, turned into a string,
     * becomes the competition id; its name serves as both name and icon id; its order value is
     * copied. For example, a promotion with id 12 named Parlay gives a competition with id "12"
     * and icon id "Parlay".
     */
    private void convertToCompetition(List<WHPromotion> promotions) {
        if (promotions == null) {
            return;
        }

        allCompetitions = new ArrayList<>();
        for (WHPromotion promotion : promotions) {
            WHCompetition competition = new WHCompetition();
            competition.setCompetitionId(String.valueOf(promotion.getPromotionId()));
            competition.setName(promotion.getPromotionName());
            competition.setOrder(promotion.getOrder());
            competition.setCompetitionIconId(promotion.getPromotionName());

            allCompetitions.add(competition);
        }
    }

    public List<WHCompetition> getAllCompetitions() {
        return allCompetitions;
    }

}
