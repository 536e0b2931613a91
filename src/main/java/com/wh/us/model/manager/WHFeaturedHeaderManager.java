package com.wh.us.model.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.wh.us.interfaces.WHFeaturedHeaderDownloadListener;
import com.wh.us.interfaces.WHParseDownloadListener;
import com.wh.us.model.object.WHFeaturedHeader;
import com.wh.us.utils.WHUtility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class WHFeaturedHeaderManager implements WHFeaturedHeaderDownloadListener{

    private static WHFeaturedHeaderManager featuredHeaderManager;
    private Context context;

    private final String FEATURE_IMAGE_DIR = "/featureSportImage";
    private String TAG = "WHFeaturedHeaderManager";
    private WHParseDownloadListener downloadListener;
    private WHFeaturedHeader featureHeader;
    private String FEATURE_HEADER_BACKGROUND_IMAGE = "wh_feature_header_background_image";

    /**
     * The context passed on the first call is kept for the singleton's lifetime. Later calls only
     * replace the listener, so only the most recent listener gets callbacks.
     */
    public static synchronized WHFeaturedHeaderManager shareManager(Context context, WHParseDownloadListener listener){
        if (featuredHeaderManager == null){
            featuredHeaderManager = new WHFeaturedHeaderManager();
            featuredHeaderManager.context = context;
            featuredHeaderManager.featureHeader = new WHFeaturedHeader();
        }

        featuredHeaderManager.downloadListener = listener;
        return featuredHeaderManager;
    }

    /**
     * Method used to attempt to load the header from cache
     *
     * @return true if it was able to load the cache, false otherwise
     */
    public boolean loadHeaderFromCached() {
        // Returns true only when the cached file already exists. It returns false both when
        // nothing can be shown and when a download has just been started; a download's result
        // arrives through downloadListener.
        if (!WHFeatureManager.shared().isFeatureHeaderAllowed()) {
            return false;
        }

        File myImageFile = getCachedImageIfExists();

        // On a cache hit, featureHeader is rebuilt from the environment and the cached image, so
        // getFeatureHeader() returns a full header after a restart as well.
        if(myImageFile.exists()) {
            featureHeader = getFeaturedHeader();
            featureHeader.setBackgroundImage(BitmapFactory.decodeFile(myImageFile.getPath()));
            return true;
        }

        featureHeader = getFeaturedHeader();
        if (!isValid(featureHeader)) {
            return false;
        }

        // Still returns false because the image is not ready yet. Success is reported later via
        // featureHeaderDownloadDidFinished.
        fetchHeaderImage();
        return false;
    }


    /**
     * Method used to cache a WHFeaturedHeader image
     *
     * @param header the header to be cached
     */
    private void cachedHeaderContent(WHFeaturedHeader header) {
        // Always writes the same fixed path, replacing any earlier image. Write errors are only
        // logged, and the caller is not told; the file is closed either way.
        File myImageFile = getCachedImageIfExists();

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(myImageFile);
            Bitmap backgroundImage = header.getBackgroundImage();
            // PNG is lossless, so the quality argument of 100 has no effect.
            backgroundImage.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i(TAG,"FileOutputStream failed:"+e);
        } finally {
            try {
                if (out != null) out.close();
            } catch (IOException e) {
                Log.i(TAG,"FileOutputStream close failed:"+e);
            }
        }
    }

    /**
     * Method used to retrieve the cache file location, creating the cache directory if needed
     *
     * @return the cache file; it may not exist yet.
     */
    private File getCachedImageIfExists() {
        File sportImageDirectory = new File(context.getFilesDir() + FEATURE_IMAGE_DIR);
        if (!sportImageDirectory.exists()) {
            sportImageDirectory.mkdirs();
        }
        return new File(sportImageDirectory, FEATURE_HEADER_BACKGROUND_IMAGE);
    }

    /**
     * Method used to delete the image cached
     */
    public void deleteImageIfExists() {
        // After deletion, the next loadHeaderFromCached call downloads the image again.
        File myImageFile = getCachedImageIfExists();

        if(myImageFile.exists()) {
            myImageFile.delete();
        }
    }

    /**
     * Method used to retrieve the featured header for the WHEnvironmentManager
     *
     * @return the featured header retrieved
     */
    private WHFeaturedHeader getFeaturedHeader() {
        String headerText = WHEnvironmentManager.shared().getFeatureHeaderTitleText();
        String subheaderText = WHEnvironmentManager.shared().getFeatureHeaderContentText();
        String backgroundImageUrl = WHEnvironmentManager.shared().getFeatureHeaderImageUrl();

        WHFeaturedHeader header = new WHFeaturedHeader();
        header.setHeaderText(headerText);
        header.setSubHeaderText(subheaderText);
        header.setBackgroundImageUrl(backgroundImageUrl);

        return header;
    }

    /**
     * Method used to check if a WHFeaturedHeader is able to render
     *
     * @param header the header to check
     * @return true if it is valid, false otherwise
     */
    private boolean isValid(WHFeaturedHeader header) {
        return header != null && !WHUtility.isEmpty(header.getBackgroundImageUrl());
    }

    /**
     * This will start the chain to update and cache the feature header image.
     */
    private void fetchHeaderImage() {

        // The URL is read again from the environment rather than from featureHeader. An empty URL
        // starts no download and produces no callback.
        String imageUrl = WHEnvironmentManager.shared().getFeatureHeaderImageUrl();

        Log.i(TAG,"FeatureHeaderImageUrl: "+imageUrl);

        if(WHUtility.isEmpty(imageUrl)) {
            return;
        }

        WHImageDownloader downloader = new WHImageDownloader();
        downloader.setListener(this);
        downloader.execute(imageUrl);
    }


    public WHFeaturedHeader getFeatureHeader(){
        return featureHeader;
    }



    @Override
    public void downloadImageFinished(Bitmap bitmap) {
        // A null bitmap here means an undecodable stream. A non-200 response or an IOException is
        // reported through downloadFailedWithError instead.
        if (bitmap == null){
            if (downloadListener != null)
                downloadListener.downloadWithError(-204);
            return;
        }

        // Order: store the bitmap, write the cache file, then notify. The file exists before the
        // listener reacts.
        featureHeader.setBackgroundImage(bitmap);
        cachedHeaderContent(featureHeader);
        if (downloadListener != null){
            downloadListener.featureHeaderDownloadDidFinished(featureHeader);
        }
    }

    @Override
    public void downloadFailedWithError(int code, Exception exception) {
        Log.e(TAG,"downloadFailedWithError: "+code,exception);
        if (downloadListener != null)
            downloadListener.downloadWithError(code);
    }


    /**
     * doInBackground runs off the main thread, and onPostExecute runs on the main thread. An error
     * met inside download_Image is kept and reported from onPostExecute, once, in place of the
     * result.
     */
    private class WHImageDownloader extends AsyncTask<String, Bitmap, Bitmap> {

        private WHFeaturedHeaderDownloadListener listener;
        private int errorCode;
        private Exception error;

        void setListener(WHFeaturedHeaderDownloadListener listener) {
            this.listener = listener;
        }

        @Override
        protected Bitmap doInBackground(String... url) {
            return download_Image(url[0]);
        }

        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            if (listener != null && errorCode != 0) {
                listener.downloadFailedWithError(errorCode, error);
            } else if (listener != null) {
                listener.downloadImageFinished(result);
            }
        }

        /**
         * Method used to download the image from the given URL
         *
         * @param URLPath the URL to retrieve the image from
         */
        private Bitmap download_Image(String URLPath) {

            Bitmap imageLoaded = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(URLPath);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // Only HTTP 200 is decoded. Any other status, including redirects that are not
                // followed, is later passed to downloadFailedWithError with that status code.
                if(connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream imageStream = connection.getInputStream();
                    BufferedInputStream bis = new BufferedInputStream(imageStream);
                    imageLoaded = BitmapFactory.decodeStream(bis);
                    bis.close();
                    imageStream.close();
                } else {
                    errorCode = connection.getResponseCode();
                }

            } catch(IOException exception) {

                Log.e(TAG, "Error getting the image from server : " + exception.getMessage());
                errorCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
                error = exception;
            } finally {
                // Runs on every path, so the connection is released after both success and
                // failure.
                if(connection != null) {
                    try {
                        connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG,"Connection disconnect Exception:"+e.toString());
                    }
                }
            }
            return imageLoaded;
        }
    }

}
