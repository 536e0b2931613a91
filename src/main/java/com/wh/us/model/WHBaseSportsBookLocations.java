/*
 * Downloads the sports book locations near the user and keeps the parsed result in an in-memory
 * list, which callers read once the listener reports the refresh finished.
 * downloadSportsBookLocation sends a GET built from the stored mobile number and current location.
 * The downloader's callback passes the body to parseAndSaveLocations, which refills the list with
 * one entry per JSON array element, each mapped by parseJsonLocationObject. Subclasses can
 * override getFeatureURL, handleSuccessfulResponse and parseJsonLocationObject. Failures reach the
 * listener as a numeric code tagged with TAG.
 */
package com.wh.us.model;

import android.app.Activity;
import android.location.Location;

import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.interfaces.WHDownloadTaskListener;
import com.wh.us.misc.WHHttpRequestType;
import com.wh.us.model.manager.WHACManager;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.object.WHBeacon;
import com.wh.us.model.object.WHSportsBookLocation;
import com.wh.us.utils.WHUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WHBaseSportsBookLocations implements WHDownloadTaskListener {

    public static final String TAG = "WHSportsBookLocations";

    protected Activity activity;
    /**
     * Every notification checks this for null, so it may be left unset.
     */
    public WHDataRefreshListener dataRefreshListener;

    // properties
    private final List<WHSportsBookLocation> sportsBookLocationsList = new ArrayList<>();

    /**
     * constructor
     *
     * @param activity            calling activity
     * @param dataRefreshListener listener for refresh event
     */
    public WHBaseSportsBookLocations(Activity activity, WHDataRefreshListener dataRefreshListener) {

        this.activity = activity;
        this.dataRefreshListener = dataRefreshListener;
    }

    /**
     * @return List of WHSportsBookLocation
     */
    public List<WHSportsBookLocation> getSportsBookLocationsList() {
        // Returns the live list, not a copy. It is cleared and refilled on each successful parse,
        // so a reference a caller keeps changes along with it.
        return sportsBookLocationsList;
    }

    public void downloadSportsBookLocation() {

        // isJSONType adds JSON Content-Type and Accept headers. 404 is allowed so its body is
        // parsed like a 200 instead of going to downloadWithError.
        WHDownloader downloader = new WHDownloader(this, activity);
        downloader.isJSONType = true;
        downloader.addAllowStatusCode(200);
        downloader.addAllowStatusCode(404);
        downloader.setRequestType(WHHttpRequestType.GET);
        downloader.setRequestURLString(getFeatureURL());
        downloader.processRequest();
    }

    /**
     * Any exception from parsing, such as a malformed beacon uuid, is swallowed and null is
     * returned. parseAndSaveLocations adds that null to the list as it is.
     */
    protected WHSportsBookLocation handleSuccessfulResponse(JSONObject json) {
        WHSportsBookLocation location = null;

        try {
            location = parseJsonLocationObject(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return location;
    }

    /**
     * @return current location api url
     */
    protected String getFeatureURL() {
        StringBuilder sb = new StringBuilder();

        // The query always ends in '?'. With no mobile number, the first parameter is therefore
        // "&lat=", giving "...regions?&lat=40.7&lng=-74.0".
        sb.append(WHEnvironmentManager.shared().getLocationsBasedUrl() + "locations/beacons/regions?");

        String mobileNumber = WHACManager.shareManager(activity).getMobileNumber();
        if (!WHUtility.isEmpty(mobileNumber)) {
            sb.append("phone=" + mobileNumber);
        }
        // Coordinates are appended only when a current location is known. Otherwise the request
        // carries at most the phone parameter.
        Location location = WHACManager.shareManager(activity).getCurrentLocation();
        if (location != null) {
            sb.append("&lat=" + location.getLatitude());
            sb.append("&lng=" + location.getLongitude());
        }

        return sb.toString();
    }

    @Override
    public void downloadWithError(int error) {
        notifyListenerOfError(error);
    }

    @Override
    public void doOnPreExecute() {
    }

    @Override
    public void doOnPostExecute(int statusCode, String responseData) {
        // Check for invalid response data
        if (responseData == null) {
            // A null body is reported with the code -204.
            notifyListenerOfError(-204);
        } else {
            // The status here is 200 or 404, and both are parsed the same way. The status is used
            // only as the error code if parsing fails.
            parseAndSaveLocations(responseData, statusCode);
        }
    }

    @Override
    public void downloadDidFinish(String s) {
    }

    /**
     * Notify listener of error event
     * @param error error code
     */
    private void notifyListenerOfError(int error) {
        if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshWithError(error, TAG);
        }
    }

    /**
     * Parse and Save JSON sportsbook locations into member property.
     * @param responseData response json string
     * @param statusCode http status code
     */
    private void parseAndSaveLocations(String responseData, int statusCode) {
        try {
            // A body that is a JSON object rather than an array throws here. It is then reported
            // with the HTTP status as the error code.
            JSONArray jsonArray = new JSONArray(responseData);
            WHSportsBookLocation sportsBookLocation;
            JSONObject json;
            // Clearing happens only after the array parses, so an unparseable body leaves the
            // previous locations in place. If getJSONObject fails partway through the loop, the
            // list stays partly refilled.
            sportsBookLocationsList.clear();

            for (int i = 0; i < jsonArray.length(); i++) {
                json = jsonArray.getJSONObject(i);
                // When the loop completes, the list length equals the array length, because bad
                // elements become null entries rather than being skipped.
                sportsBookLocation = handleSuccessfulResponse(json);
                sportsBookLocationsList.add(sportsBookLocation);
            }

            if (dataRefreshListener != null) {
                dataRefreshListener.dataRefreshDidFinish(TAG);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            if (dataRefreshListener != null) {
                dataRefreshListener.dataRefreshWithError(statusCode, TAG);
            }
        }
    }

    /**
     * parses a json object.
     * @param json json object containing location data
     * @return parsed WHSportsBookLocation
     * @throws JSONException exception
     */
    protected WHSportsBookLocation parseJsonLocationObject(JSONObject json) throws JSONException {
        JSONObject jsonObject;
        // Every key is optional, and a missing key leaves that field at the object's default. A
        // key with the wrong JSON type throws JSONException to the caller.
        WHSportsBookLocation sportsBookLocation = new WHSportsBookLocation();
        WHBeacon beacon;

        if (json.has("id")) {
            sportsBookLocation.setId(json.getString("id"));
        }
        if (json.has("country")) {
            sportsBookLocation.setCountry(json.getString("country"));
        }
        if (json.has("city")) {
            sportsBookLocation.setCity(json.getString("city"));
        }
        if (json.has("state")) {
            sportsBookLocation.setState(json.getString("state"));
        }
        if (json.has("zip")) {
            sportsBookLocation.setZip(json.getString("zip"));
        }
        if (json.has("street_address")) {
            sportsBookLocation.setStreetAddress(json.getString("street_address"));
        }
        if (json.has("lat")) {
            sportsBookLocation.setLatitude(json.getDouble("lat"));
        }
        if (json.has("lng")) {
            sportsBookLocation.setLongitude(json.getDouble("lng"));
        }
        if (json.has("name")) {
            sportsBookLocation.setName(json.getString("name"));
        }
        if (json.has("phone")) {
            sportsBookLocation.setPhone(json.getString("phone"));
        }
        if (json.has("website")) {
            sportsBookLocation.setWebsite(json.getString("website"));
        }
        if (json.has("primary_beacon_region")) {
            jsonObject = json.getJSONObject("primary_beacon_region");
            beacon = new WHBeacon();

            if (jsonObject.has("uuid")) {
                // UUID.fromString throws IllegalArgumentException on a malformed uuid. That is not
                // a JSONException, so it is caught only by handleSuccessfulResponse.
                beacon.setUuid(UUID.fromString(jsonObject.getString("uuid")));
            }
            if (jsonObject.has("major")) {
                beacon.setMajor(jsonObject.getInt("major"));
            }
            if (jsonObject.has("minor")) {
                beacon.setMinor(jsonObject.getInt("minor"));
            }
            if (jsonObject.has("identifier")) {
                beacon.setIdentifier(jsonObject.getString("identifier"));
            }

            sportsBookLocation.setPrimaryBeacon(beacon);
        }
        // The secondary region is read exactly like the primary one, into a separate WHBeacon.
        if (json.has("secondary_beacon_region")) {
            jsonObject = json.getJSONObject("secondary_beacon_region");
            beacon = new WHBeacon();

            if (jsonObject.has("uuid")) {
                beacon.setUuid(UUID.fromString(jsonObject.getString("uuid")));
            }
            if (jsonObject.has("major")) {
                beacon.setMajor(jsonObject.getInt("major"));
            }
            if (jsonObject.has("minor")) {
                beacon.setMinor(jsonObject.getInt("minor"));
            }
            if (jsonObject.has("identifier")) {
                beacon.setIdentifier(jsonObject.getString("identifier"));
            }

            sportsBookLocation.setSecondaryBeacon(beacon);
        }
        // An element can carry an error text. It is stored on that location and not reported to
        // the listener.
        if (json.has("error")) {
            sportsBookLocation.setErrorMessage(json.getString("error"));
        }

        return sportsBookLocation;
    }
}
