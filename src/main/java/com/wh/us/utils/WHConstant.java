/*
 * Aliases the front and back camera ids of Camera.CameraInfo and tells whether the app is a
 * debuggable build.
 */
package com.wh.us.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.hardware.Camera;

/**
 * App-wide constants.
 */
public class WHConstant {

    public static int WH_CAMERA_FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;
    public static int WH_CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * True for a debuggable (development) build.
     */
    public static boolean isDeveloperMode(Context context) {
        // Tests the FLAG_DEBUGGABLE bit of the application flags, which is set when the manifest
        // or build marks the app debuggable.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
