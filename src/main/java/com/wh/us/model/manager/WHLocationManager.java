/*
 * Wraps a Google Play services client to get a device location and keep the latest fix that is
 * recent enough. requestLatestLocationAsync connects the client. onConnected then reads the last
 * known fix and, when there is one, starts periodic updates, which onLocationChanged stops once a
 * fresh fix arrives. Freshness is judged against the maximum GPS age from
 * WHLocationTrackingConfiguration, and a registered WHLocationChangeListener hears of connection,
 * changes and failures. The instance is shared, and each shareManager call replaces its context.
 */
package com.wh.us.model.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.wh.us.interfaces.WHLocationChangeListener;

public class WHLocationManager implements GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener,LocationListener {

    public String TAG = "WHLocationManager";
    private static WHLocationManager locationManager;
    private Context context;
    private WHLocationChangeListener locationChangeListener;

    private GoogleApiClient googleApiClient;
    private LocationRequest locationRequest;
    private Location location;

    /**
     * The starting location is an empty Location object, not null, so getLocation is non-null
     * until setLocation or onConnected stores a null.
     */
    private WHLocationManager(Context mcontext){


        this.context = mcontext;
        this.location = new Location("default location");
        // The client is built with this first context. Contexts passed to later shareManager calls
        // are used for permission checks but not for the client.
        if (googleApiClient == null){
            initGoogleApiClient();
        }
        if (locationRequest == null){
            initLocationRequest();
        }

    }


    public static WHLocationManager shareManager(Context context){
        if (locationManager == null){
            locationManager = new WHLocationManager(context);
        }
        locationManager.context  = context;
        return locationManager;
    }

    public void setLocationChangeListener(WHLocationChangeListener listener){
        locationChangeListener = listener;
    }


    public Location getLocation() {
        return location;
    }

    public void setLocation(Location location) {
        this.location = location;
    }


    public void requestLatestLocationAsync(){
        if (googleApiClient == null){
            initGoogleApiClient();
        }
        if (locationRequest == null){
            initLocationRequest();
        }
        // Connecting is skipped when the client is already connected, so a repeat call does not
        // bring a new onConnected.
        if (!googleApiClient.isConnected()){
            googleApiClient.connect();
        }
    }

    public boolean updateLocation(Location location){
        boolean isChange = false;
        if (location == null){
            return isChange;
        }

        // Age is wall-clock time minus the fix's timestamp, both in milliseconds. Example: with a
        // maximum age of 60000 ms, a fix stamped 30000 ms ago is stored and true is returned; a
        // fix stamped 90000 ms ago is not stored and false is returned.
        long locationAge = System.currentTimeMillis() - location.getTime();

        if (locationAge < WHLocationTrackingConfiguration.shareConfiguration().getGpsMaxAgeInMilliseconds()){
            this.location = location;
            isChange = true;
        }

        Log.d(TAG,"isLocationUpdated: "+isChange+" Location: "+location.toString());
      return  isChange;

    }

    /**
     * With no context the client is not built and stays null.
     */
    private void initGoogleApiClient(){
        if (context == null){
            return;
        }

        googleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    public void removeListener(){
        locationChangeListener = null;
    }

    /**
     * Clears the listener and request and disconnects, but keeps the client. A later
     * requestLatestLocationAsync builds the request again and reconnects the same client.
     */
    public void resetManager(){

        this.removeListener();
        if (locationRequest != null){
            locationRequest = null;
        }

        if (googleApiClient !=null && googleApiClient.isConnected()){
            googleApiClient.disconnect();
        }
    }


    private void initLocationRequest(){
        locationRequest = new LocationRequest();
        locationRequest.setInterval(WHLocationTrackingConfiguration.shareConfiguration().getGpsQueryRateInMilliseconds());
        // Updates may come as often as once a second, even when the configured query rate is
        // slower.
        locationRequest.setFastestInterval(1000);
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Without either location permission the method returns quietly: the listener is not told
        // and no updates are requested.
        if (ActivityCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        // The field takes the last known fix directly, before the age check in updateLocation, so
        // it can end up holding a stale fix or null.
        location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

        updateLocation(location);

        if (locationChangeListener != null){
            locationChangeListener.onLocationConnected(location);
        }

        // With no last known fix only the request is rebuilt; no updates are requested on this
        // path.
        if (location == null){
            initLocationRequest();

        }else {

            if (ActivityCompat.checkSelfPermission(context,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

              return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest,this);
        }


    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnecting leads back into onConnected, which reads the fix and requests updates
        // again.
        googleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        if (locationChangeListener != null){
            locationChangeListener.onLocationConnectionFailed(connectionResult.getErrorCode());
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Updates stop after the first fix that passes the age check; stale fixes leave them
        // running.
        boolean validLocation = updateLocation(location);
        if (validLocation){
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient,this);
        }

        // The listener receives every fix, including stale ones that were not stored.
        if (locationChangeListener != null){
            locationChangeListener.onLocationChange(location);
        }


    }
}
