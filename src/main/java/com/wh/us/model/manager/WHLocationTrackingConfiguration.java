package com.wh.us.model.manager;

/**
 * How fresh a GPS fix must be and how often WHLocationManager asks for one.
 */
public class WHLocationTrackingConfiguration {

    private static WHLocationTrackingConfiguration configuration;

    // A fix older than five minutes is not taken as the device's position.
    private long gpsMaxAgeInMilliseconds = 5 * 60 * 1000;
    private long gpsQueryRateInMilliseconds = 10 * 1000;

    private WHLocationTrackingConfiguration() {
    }

    public static WHLocationTrackingConfiguration shareConfiguration() {
        if (configuration == null) {
            configuration = new WHLocationTrackingConfiguration();
        }
        return configuration;
    }

    public long getGpsMaxAgeInMilliseconds() {
        return gpsMaxAgeInMilliseconds;
    }

    public long getGpsQueryRateInMilliseconds() {
        return gpsQueryRateInMilliseconds;
    }
}
