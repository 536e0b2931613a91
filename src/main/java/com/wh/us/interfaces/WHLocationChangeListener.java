/*
 * Location callbacks: a connection with its fix, a connection failure with its code, and later
 * changes.
 */
package com.wh.us.interfaces;

import android.location.Location;

public interface WHLocationChangeListener {
    void onLocationConnected(Location location);

    void onLocationConnectionFailed(int errorCode);

    void onLocationChange(Location location);
}
