/*
 * Checks the device's IP address against the locations service's Nevada routes endpoint and
 * reports the outcome through a WHDataRefreshListener. validIpHops runs two requests in sequence:
 * first the environment's external-IP URL, whose trimmed body becomes the address, then the routes
 * query for that address. validIpHopsWithIpAddress skips the first step. Both requests run on the
 * inner AsyncTask, and isGetExternalIPStage tells its onPostExecute which response it is handling.
 * On the routes response, the JSON "valid" flag is stored for isValid and a finish is reported;
 * failures go to dataRefreshWithError.
 */
package com.wh.us.action;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.awi.cbscore.R;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.object.WHConnectionResponseData;
import com.wh.us.utils.WHUtility;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Objects;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class WHIPHopsTracker {

    public String TAG = "WHIPHopsTracker";

    private Context context;
    private WHDataRefreshListener dataRefreshListener;

    private String ipAddressString;
    private boolean isValid;
    /**
     * This flag is true while the external-IP reply is awaited and is read in onPostExecute to
     * route the response. It must therefore be set before that callback runs.
     */
    private boolean isGetExternalIPStage;


    public WHIPHopsTracker(Context context, WHDataRefreshListener dataRefreshListener) {


        this.context = context;
        this.dataRefreshListener = dataRefreshListener;
    }

    public void validIpHopsWithIpAddress(String ipAddress) {
        ipAddressString = ipAddress;
        WHRAWADownloader downloader = new WHRAWADownloader();
        downloader.setUrl(getUrl(ipAddressString));
        // execute returns at once. Setting the flag after it still works when called from the UI
        // thread, because onPostExecute is posted back to that thread and runs later.
        downloader.execute();

        isGetExternalIPStage = false;
    }

    public void validIpHops() {
        getPublicIpAddress();

        // The same ordering applies: the flag is set right after execute returns, before
        // onPostExecute can run on the UI thread.
        isGetExternalIPStage = true;
    }

    /**
     * Stays false until a routes response carries valid set to true.
     */
    public boolean isValid() {
        return isValid;
    }

    private void getPublicIpAddress() {

        String url = WHEnvironmentManager.shared().getExternalIpAddressUrl();
        WHRAWADownloader downloader = new WHRAWADownloader();
        downloader.setUrl(url);
        downloader.execute();

    }


    private String getUrl(String ipAddressString) {

        // An empty address yields a null URL, which the task turns into a -204 error with a null
        // tag instead of sending a request.
        if (WHUtility.isEmpty(ipAddressString)) {
            return null;
        }

        String urlString = WHEnvironmentManager.shared().getLocationsBaseUrl() + "locations/states/nevada/routes";
        urlString += "?ip=" + ipAddressString;

        // Logged before the API token is appended so the token stays out of the log
        Log.i(TAG, "testing getUrl: " + urlString);
        urlString += "&api_token=" + context.getString(R.string.api2TokenString);
        return urlString;
    }



    /**
     * A fresh instance is made for every request, since an AsyncTask runs only once. The URL comes
     * from setUrl, and execute is called with no arguments.
     */
    private class WHRAWADownloader extends AsyncTask<String, Objects, WHConnectionResponseData> {
        private String urlString;

        public void setUrl(String urlString) {
            this.urlString = urlString;
        }

        @Override
        protected WHConnectionResponseData doInBackground(String... params) {

            // A null result reaches onPostExecute and is reported as -204 with a null tag.
            if (WHUtility.isEmpty(urlString)) {
                return null;
            }

            HttpURLConnection urlConnection = null;
            int statusCode = HttpURLConnection.HTTP_OK;
            String responseData = null;
            try {

                URL url = new URL(urlString);
                urlConnection = (HttpURLConnection) url.openConnection();

                // Connect timeout of 30 seconds.
                urlConnection.setConnectTimeout(30000);
                /* optional request header */
                urlConnection.setRequestProperty("Authorization", context.getString(R.string.api_basic_auth));

                /* for Get request */
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                statusCode = urlConnection.getResponseCode();
                InputStream in;

                // Do normal input or error input depending on the status code
                if (statusCode >= HttpURLConnection.HTTP_OK && statusCode < HttpURLConnection.HTTP_BAD_REQUEST) {
                    in = new BufferedInputStream(urlConnection.getInputStream());
                } else {
                    in = new BufferedInputStream(urlConnection.getErrorStream());
                }
                // The "\\A" delimiter makes the whole stream a single token, so next() returns the
                // full body; an empty body gives "".
                Scanner scanner = new Scanner(in);
                scanner.useDelimiter("\\A");

                if (scanner.hasNext()) {
                    responseData = scanner.next();
                } else {
                    responseData = "";
                }
                Log.i(TAG, "doInBackground, responseData:" + responseData);
            } catch (FileNotFoundException f) {
                // This catch must stay before IOException because FileNotFoundException is its
                // subclass. It maps to -204, other IO errors map to 401, and anything else maps to
                // -201.
                f.printStackTrace();
                statusCode = -204;
            } catch (IOException e) {
                e.printStackTrace();
                statusCode = 401;
            } catch (Exception e) {
                e.printStackTrace();
                statusCode = -201;
            } finally {
                if (urlConnection != null) {

                    try {
                        urlConnection.disconnect();

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "Connection disconnect Exception:" + e.toString());
                    }
                }
            }

            // On the exception paths, the code set in the catch replaces the HTTP status and
            // responseData stays null.
            return new WHConnectionResponseData(statusCode, responseData);
        }


        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            if (dataRefreshListener != null) {
                dataRefreshListener.dataRefreshStart(TAG);
            }

        }


        @Override
        protected void onPostExecute(WHConnectionResponseData responseData) {
            super.onPostExecute(responseData);


            if (responseData == null) {
                if (dataRefreshListener != null) {
                    dataRefreshListener.dataRefreshWithError(-204, null);
                }
                return;
            }
            int statusCode = responseData.getStatusCode();
            // Only 200 counts as success. Other codes, including those set by doInBackground's
            // catches, go to the error callback.
            if (statusCode == HttpURLConnection.HTTP_OK) {

                if (isGetExternalIPStage) {
                    Log.i(TAG, "public ip: " + responseData.getResponseBodyString());
                    if (!WHUtility.isEmpty(responseData.getResponseBodyString())) {
                        ipAddressString = responseData.getResponseBodyString().trim();
                        validIpHopsWithIpAddress(ipAddressString);
                        isGetExternalIPStage = false;
                    } else {
                        if (dataRefreshListener != null) {
                            dataRefreshListener.dataRefreshWithError(-204, TAG);
                        }
                    }
                    return;
                }



                String data = responseData.getResponseBodyString();

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getBoolean throws when "valid" is missing or not a boolean. That lands in
                    // the catch below as -202 and leaves isValid unchanged.
                    isValid = jsonObject.getBoolean("valid");

                    if (dataRefreshListener != null) {
                        dataRefreshListener.dataRefreshDidFinish(TAG);
                    }
                }
                catch(JSONException e){
                    e.printStackTrace();
                    if (dataRefreshListener != null) {
                        dataRefreshListener.dataRefreshWithError(-202, TAG);
                    }
                }

            } else {
                if (dataRefreshListener != null) {
                    dataRefreshListener.dataRefreshWithError(responseData.getStatusCode(), TAG);
                }
            }
        }
    }
}
