/*
 * Verifies the device's position in one pass: verifyLocation resets the shared WHLocationManager,
 * registers this tracker and asks for the latest fix. The manager answers through
 * onLocationConnected, onLocationChange or onLocationConnectionFailed. The first usable fix goes
 * to postPosition, which sends latitude, longitude and accuracy with the session token. The
 * downloader's callbacks then report progress, the server's verdict or an error code to the static
 * listener. positionPosted is the state shared across these callbacks, and verifyLocation must run
 * first so that it is cleared.
 */
package com.wh.us.action;

import android.app.Activity;
import android.location.Location;
import android.util.Log;

import com.awi.cbscore.R;
import com.wh.us.interfaces.WHDownloadTaskListener;
import com.wh.us.interfaces.WHLocationChangeListener;
import com.wh.us.interfaces.WHLocationUpdatedListener;
import com.wh.us.misc.WHHttpRequestType;
import com.wh.us.model.WHDownloader;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.manager.WHLocationManager;
import com.wh.us.model.manager.WHUserInfo;
import com.wh.us.model.object.WHRequestProperty;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verifies the device's position: it takes the latest fix from WHLocationManager and posts it to
 * the position link, which answers whether the position is valid for wagering.
 */
public class WHLocationTracker implements WHLocationChangeListener, WHDownloadTaskListener {

    public String TAG = "WHLocationTracker";

    /**
     * Shared by all trackers: the screen that registers keeps hearing the checks that later
     * trackers start (the login screen registers in onCreate, the check runs after login).
     */
    private static WHLocationUpdatedListener locationUpdatedListener;

    private Activity activity;
    /**
     * Set by postPosition and cleared by verifyLocation; onLocationChange checks it so that a
     * stream of updates produces at most one POST per verification.
     */
    private boolean positionPosted;

    public WHLocationTracker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Writes the static field, so the call replaces the listener for every tracker instance, not
     * only this one.
     */
    public void setLocationUpdatedListener(WHLocationUpdatedListener listener) {
        locationUpdatedListener = listener;
    }

    public void verifyLocation() {
        // Cleared before anything else, so a fix from a previous verification can't block this
        // one.
        positionPosted = false;
        if (locationUpdatedListener != null) {
            locationUpdatedListener.locationUpdateProgress(activity.getString(R.string.location_tracker_locating));
        }
        WHLocationManager locationManager = WHLocationManager.shareManager(activity);
        // Disconnects first, so the request below connects again and reports the latest fix.
        locationManager.resetManager();
        // Registered before the request so any callback that the request produces reaches this
        // tracker.
        locationManager.setLocationChangeListener(this);
        locationManager.requestLatestLocationAsync();
    }

    @Override
    public void onLocationConnected(Location location) {
        // With no fix, the code -204 is reported and nothing is posted; positionPosted stays
        // false, so a later onLocationChange can still post.
        if (location == null) {
            Log.d(TAG, "no location yet");
            if (locationUpdatedListener != null) {
                locationUpdatedListener.locationUpdateWithError(-204);
            }
            return;
        }
        postPosition(location);
    }

    @Override
    public void onLocationConnectionFailed(int errorCode) {
        if (locationUpdatedListener != null) {
            locationUpdatedListener.locationUpdateWithError(errorCode);
        }
    }

    @Override
    public void onLocationChange(Location location) {
        // Ignores null fixes and every fix after the one already posted.
        if (location != null && !positionPosted) {
            postPosition(location);
        }
    }

    private void postPosition(Location location) {
        // The flag is set and the listener removed before the request is built, so updates that
        // arrive during the request don't start a second POST.
        positionPosted = true;
        WHLocationManager.shareManager(activity).removeListener();

        JSONObject postParams = new JSONObject();
        // org.json's put throws only for a non-finite number; the exception is printed and the
        // request still goes out with whatever fields were added before it.
        try {
            postParams.put("latitude", location.getLatitude());
            postParams.put("longitude", location.getLongitude());
            postParams.put("accuracy", location.getAccuracy());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        WHDownloader downloader = new WHDownloader(this, activity);
        downloader.isJSONType = true;
        downloader.setRequestType(WHHttpRequestType.POST);
        downloader.setRequestURLString(WHEnvironmentManager.shared().getPositionUrl() + "positions");
        // The token value is the one WHValidateAccount stores in WHUserInfo after a successful
        // sign-in.
        downloader.addRequestProperty(new WHRequestProperty(activity.getString(R.string.header_session_token_key), WHUserInfo.shared().getToken()));
        downloader.setPostParamsString(postParams.toString());
        downloader.processRequest();
    }

    @Override
    public void doOnPreExecute() {
        if (locationUpdatedListener != null) {
            locationUpdatedListener.locationUpdateProgress(activity.getString(R.string.location_tracker_verifying));
        }
    }

    /**
     * Left empty; the response is handled in doOnPostExecute.
     */
    @Override
    public void downloadDidFinish(String data) {

    }

    @Override
    public void doOnPostExecute(int statusCode, String data) {
        // "valid" is required: if it is missing or not a boolean, getBoolean throws and the
        // listener gets -202. "message" is optional and optString gives "" when it is absent. For
        // example, {"valid":false,"message":"Out of area"} becomes locationDidUpdated(false, "Out
        // of area"). statusCode is not consulted.
        try {
            JSONObject jsonObject = new JSONObject(data);
            boolean valid = jsonObject.getBoolean("valid");
            String message = jsonObject.optString("message");
            if (locationUpdatedListener != null) {
                locationUpdatedListener.locationDidUpdated(valid, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (locationUpdatedListener != null) {
                locationUpdatedListener.locationUpdateWithError(-202);
            }
        }
    }

    @Override
    public void downloadWithError(int errorCode) {
        // The downloader's error code is passed on unchanged.
        if (locationUpdatedListener != null) {
            locationUpdatedListener.locationUpdateWithError(errorCode);
        }
    }
}
