// Stand-in for Google Play services' LocationServices (the Play services app is not on these machines).
package com.google.android.gms.location;

public class LocationServices {

    public static final Object API = "LocationServices.API";

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
