/*
 * Location update callbacks: a result with success and message, an error code, or progress text.
 */
package com.wh.us.interfaces;

public interface WHLocationUpdatedListener {
    void locationDidUpdated(boolean success, String message);

    void locationUpdateWithError(int errorCode);

    void locationUpdateProgress(String message);
}
