/*
 * Asks the locations service for the beacon regions of the user's selected sportsbook location at
 * the current position, and hands the parsed result to WHACManager for verification. getFeatureURL
 * builds the request URL from the selected location id, the phone number and the device
 * coordinates. doOnPostExecute parses the body as one JSON object. handleSuccessfulResponse
 * notifies the listener and returns the location, which doOnPostExecute stores for
 * getCurrentLocation.
 */
package com.wh.us.model;

import android.app.Activity;
import android.location.Location;

import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.model.manager.WHACManager;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.object.WHSportsBookLocation;

import org.json.JSONException;
import org.json.JSONObject;

public class WHSportsBookLocationTracker extends WHBaseSportsBookLocations {

    public static final String TAG = "WHSportsBookLocationTracker";

    /**
     * Set to null when the location object fails to parse. It is left unchanged when the body
     * itself is not a JSON object.
     */
    private WHSportsBookLocation currentLocation;

    private WHDataRefreshListener dataRefreshListener;

    private Activity activity;

    public WHSportsBookLocationTracker(Activity activity,
                                       WHDataRefreshListener dataRefreshListener) {
        super(activity, dataRefreshListener);

        this.activity = activity;
        this.dataRefreshListener = dataRefreshListener;
    }

    @Override
    public void doOnPostExecute(int responseCode, String response) {

        // handleSuccessfulResponse tells the listener; a malformed response is reported as -202.
        try {
            JSONObject json = new JSONObject(response);
            currentLocation = handleSuccessfulResponse(json);
        } catch (JSONException e) {
            e.printStackTrace();
            if (dataRefreshListener != null)
                dataRefreshListener.dataRefreshWithError(-202, TAG);
        }
    }

    @Override
    protected WHSportsBookLocation handleSuccessfulResponse(JSONObject json) {
        WHSportsBookLocation location = null;

        // Any exception from parsing, or from handing the location to WHACManager, is reported as
        // -202. If parsing failed, null is returned. If only the WHACManager call failed, the
        // parsed location is still returned.
        try {
            location = parseJsonLocationObject(json);
            WHACManager.shareManager(activity).setDownloadedLocationToVerify(
                    location);

            if (dataRefreshListener != null)
                dataRefreshListener.dataRefreshDidFinish(TAG);
        } catch (Exception e) {
            e.printStackTrace();
            if (dataRefreshListener != null)
                dataRefreshListener.dataRefreshWithError(-202, TAG);
        }

        return location;
    }

    @Override
    protected String getFeatureURL() {
        String locationBaseUrl = WHEnvironmentManager.shared()
                .getLocationsBasedUrl();
        // The result of getSelectedLocation is dereferenced directly, so a selected location must
        // be set before this method runs.
        String locationId = WHACManager.shareManager(activity)
                .getSelectedLocation().getId();
        String mobilePhoneNumber = WHACManager.shareManager(activity)
                .getMobileNumber();

        Location location = WHACManager.shareManager(activity)
                .getCurrentLocation();

        // Without a device position the method returns null instead of a URL.
        if (location == null)
            return null;

        double lat = location.getLatitude();
        double lng = location.getLongitude();

        // The result has the form base +
        // "locations/{id}/beacons/regions?phone={number}&lat={lat}&lng={lng}". For example,
        // latitude 40.5 and longitude -74.0 become "&lat=40.5&lng=-74.0" through double-to-string
        // conversion.
        return locationBaseUrl + "locations/"
                + locationId + "/beacons/regions"
                + "?" + "phone="
                + mobilePhoneNumber + "&lat=" + lat + "&lng=" + lng;
    }



    public WHSportsBookLocation getCurrentLocation() {
        return currentLocation;
    }
}
