/*
 * The host ranges a sportsbook's beacons and reports pass or fail to the listener it was given;
 * WHACMapFragment forwards the first call to its host.
 */
package com.wh.us.interfaces;

import com.wh.us.model.object.WHSportsBookLocation;

public interface WHACVerifyLocationListener {
    void loadAndScanBeaconsAtLocation(WHSportsBookLocation sportsBookLocation, WHACVerifyLocationListener verifyLocationListener);

    void locationVerificationPassed();

    void locationVerificationFailed();
}
