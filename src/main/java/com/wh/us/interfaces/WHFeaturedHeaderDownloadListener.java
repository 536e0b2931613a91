/*
 * Result of an image download: the bitmap, or an error code with its exception.
 */
package com.wh.us.interfaces;

import android.graphics.Bitmap;

public interface WHFeaturedHeaderDownloadListener {
    void downloadImageFinished(Bitmap bitmap);

    void downloadFailedWithError(int code, Exception exception);
}
