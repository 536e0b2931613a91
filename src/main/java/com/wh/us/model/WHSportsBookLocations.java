/*
 * Downloads the list of sportsbook locations, filtered near the device position when one is known,
 * and collects them into a list. getFeatureURL builds the request URL. doOnPostExecute parses the
 * JSON array one element at a time through the inherited parseJsonLocationObject. The listener
 * then gets either success or an error carrying the HTTP response code.
 */
package com.wh.us.model;

import android.app.Activity;
import android.location.Location;

import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.manager.WHLocationManager;
import com.wh.us.model.object.WHSportsBookLocation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WHSportsBookLocations extends WHBaseSportsBookLocations {

    public static final String TAG = "WHSportsBookLocations";

    /**
     * Static, so all instances share one list, and each new instance replaces it with an empty
     * one. getSportsBookLocationsList returns that shared list itself.
     */
    private static List<WHSportsBookLocation> sportsBookLocationsList;

    private WHDataRefreshListener dataRefreshListener;

    public WHSportsBookLocations(Activity activity,
                                 WHDataRefreshListener dataRefreshListener) {
        super(activity, dataRefreshListener);

        this.dataRefreshListener = dataRefreshListener;
        sportsBookLocationsList = new ArrayList<WHSportsBookLocation>();
    }

    @Override
    public List<WHSportsBookLocation> getSportsBookLocationsList() {
        return sportsBookLocationsList;
    }

    @Override
    public void doOnPostExecute(int responseCode, String response) {
        JSONObject json;
        try {
            JSONArray jsonArray = new JSONArray(response);
            int numberOfLocations = jsonArray.length();

            // Locations are appended to the current list, and only the constructor empties it. If
            // any element fails to parse, the elements before it stay in the list and the whole
            // call reports an error.
            for (int i = 0; i < numberOfLocations; ++i) {
                json = jsonArray.getJSONObject(i);

                WHSportsBookLocation sportsBookLocation = parseJsonLocationObject(json);
                sportsBookLocationsList.add(sportsBookLocation);

            }
            if (dataRefreshListener != null)
                dataRefreshListener.dataRefreshDidFinish(TAG);
        } catch (Exception e) {
            e.printStackTrace();
            // The error code passed here is the HTTP response code, not the -202 that
            // WHSportsBookLocationTracker uses for parse failures.
            if (dataRefreshListener != null)
                dataRefreshListener.dataRefreshWithError(responseCode, TAG);
        }

    }

    @Override
    protected String getFeatureURL() {
        StringBuilder builder = new StringBuilder();
        builder.append(WHEnvironmentManager.shared().getLocationsBasedUrl()
                + "locations");

        Location location = WHLocationManager.shareManager(activity)
                .getLocation();
        // Without a device position the URL is the base plus "locations" with no query. With a
        // position it gains a lat and lng query, for example "locations?lat=40.5&lng=-74.0".
        if (location != null) {
            builder.append("?" + "lat="
                    + location.getLatitude());
            builder.append("&lng=" + location.getLongitude());
        }

        return builder.toString();
    }
}
