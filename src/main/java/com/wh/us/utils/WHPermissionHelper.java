/*
 * Answers whether the app currently holds each of four runtime permissions, and keeps the request
 * codes used when asking for them; every check goes through one private helper that compares
 * ContextCompat's result with PERMISSION_GRANTED.
 */
package com.wh.us.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Permission checks and the request codes of the app's permission requests.
 */
public class WHPermissionHelper {

    /**
     * Request codes, each distinct, so the result of a permission request can be matched to the
     * request that asked for it.
     */
    public static int WH_PERMISSION_CAMERA_ID = 101;
    public static int WH_PERMISSION_CAMERA_SELFIE = 102;
    public static int WH_PERMISSION_PHONE_STATE_AND_STORAGE = 103;

    private static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGrantPermissionReadPhoneState(Context context) {
        return isGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    public static boolean isGrantPermissionStorage(Context context) {
        return isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean isGrantLocationPermission(Context context) {
        return isGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean isGrantCameraPermission(Context context) {
        return isGranted(context, Manifest.permission.CAMERA);
    }
}
