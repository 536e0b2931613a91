/*
 * Outcome of one beacon ranging run, as reported by WHBeaconScanner.
 */
package com.wh.us.interfaces;

public interface WHRangingListener {
    void locationVerificationPassed();

    void locationVerificationFailed();
}
