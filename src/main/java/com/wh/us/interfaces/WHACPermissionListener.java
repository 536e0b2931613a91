/*
 * Lets a sign-up step ask its host for camera permission under a request id.
 */
package com.wh.us.interfaces;

public interface WHACPermissionListener {
    void requestCameraPermissions(int requestId);
}
