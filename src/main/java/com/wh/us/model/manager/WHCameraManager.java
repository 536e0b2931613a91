/*
 * Lazily created singleton whose one field passes a bitmap between screens. The setter overwrites
 * the bitmap, and the getter returns it without clearing it, so it stays in memory until replaced.
 */
package com.wh.us.model.manager;

import android.graphics.Bitmap;

/**
 * Hands the last photo from WHCameraActivity to the screen that started it.
 */
public class WHCameraManager {

    private static WHCameraManager cameraManager;

    private Bitmap lastPictureTaken;

    private WHCameraManager() {
    }

    public static WHCameraManager shared() {
        if (cameraManager == null) {
            cameraManager = new WHCameraManager();
        }
        return cameraManager;
    }

    public Bitmap getLastPictureTaken() {
        return lastPictureTaken;
    }

    public void setLastPictureTaken(Bitmap lastPictureTaken) {
        this.lastPictureTaken = lastPictureTaken;
    }
}
