/*
 * Actions a sign-up step asks its host for: an ID scan or a camera capture.
 */
package com.wh.us.interfaces;

public interface WHACPerformExternalActionListener {
    void startIDScanActivity();

    void startCameraActivity(int cameraType, int requestCode, String directionText);
}
