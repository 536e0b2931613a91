/*
 * Runs one HTTP request on an AsyncTask and relays its progress to a WHDownloadTaskListener. The
 * URL is a base (an explicit baseUrl, else the environment's lines URL) plus the endpoint given to
 * the constructor. The request is a GET unless set to POST, whose body comes from the post-params
 * setters. The listener sees doOnPreExecute on the main thread, then downloadDidFinish or
 * downloadWithError from the worker thread, and finally doOnPostExecute on the main thread, only
 * when a body was read. Setters must run before execute, since doInBackground reads the fields
 * they set.
 */
package com.wh.us.model.parlaycards;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.wh.us.interfaces.WHDownloadTaskListener;
import com.wh.us.misc.WHHttpRequestType;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.utils.WHAPIHelper;
import com.wh.us.utils.WHUtility;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Scanner;

public class WHParlayDownloader extends AsyncTask<String, Object, String> {

    private String TAG = "WHParlayDownloader";

    private String featureEndPoint;
    protected WHDownloadTaskListener downloadTaskListener;

    protected String modelData;
    private Context context;
    private WHHttpRequestType requestType;
    private String postParamsString;
    private int readTimeoutInterval;
    private String baseUrl;

    public WHParlayDownloader(Context context, WHDownloadTaskListener downloadTaskListener, String endPoint) {
        this.downloadTaskListener = downloadTaskListener;
        this.context = context;
        this.featureEndPoint  = endPoint;
        this.requestType = WHHttpRequestType.GET;
        // The default read timeout is 30 * 1000 = 30000 ms; the connect timeout comes from
        // WHAPIHelper instead.
        this.readTimeoutInterval = 30 * 1000;
    }

    public void setReadTimeoutInterval(int timeOut) {
        this.readTimeoutInterval = timeOut;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * On UnsupportedEncodingException, the previous post string (null by default) is left in
     * place.
     */
    public void setPostParams(HashMap<String,String> params) {
        try {
            this.postParamsString = WHUtility.getPostDataStringFromHashMap(params);
        }
        catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void setPostParamsString(String _postParams){
        this.postParamsString = _postParams;
    }

    public void setRequestType(WHHttpRequestType _requestType){
        this.requestType = _requestType;
    }

    /**
     * Keeps the body in modelData and forwards it to the listener; this runs on the worker thread.
     */
    protected void downloadDidFinished(String data) {
        this.modelData = data;
        if(downloadTaskListener != null) {
            downloadTaskListener.downloadDidFinish(data);
        }
    }

    protected void downloadWithError(int errorCode) {
        if(downloadTaskListener != null) {
            downloadTaskListener.downloadWithError(errorCode);

        }
    }

    /**
     * Reports status 0 to the listener; a real HTTP code reaches the listener only on the error
     * path.
     */
    protected  void downloadTaskOnPostExecute(String data) {
        if(downloadTaskListener != null) {
            downloadTaskListener.doOnPostExecute(0,data);
        }
    }

    protected  void downloadTaskOnPreExecute() {
        if(downloadTaskListener != null) {
            downloadTaskListener.doOnPreExecute();
        }
    }

    @Override
    protected String doInBackground(String... uri) {
        String responseData;

        // A null or empty endpoint returns null with no listener callback, so onPostExecute also
        // skips doOnPostExecute and only doOnPreExecute will have run.
        if (this.featureEndPoint == null || this.featureEndPoint.length() == 0) {
            return null;
        }
        String mURL = "";
        // The base and endpoint are joined with no separator, so the base has to end where the
        // endpoint begins.
        if (baseUrl != null && !baseUrl.isEmpty()) {
            mURL = baseUrl + this.featureEndPoint;
        } else {
            mURL = WHEnvironmentManager.shared().getLinesUrl() + this.featureEndPoint;
        }

        HttpURLConnection urlConnection = null;

        try {

            URL mUrl = new URL(mURL);
            urlConnection = (HttpURLConnection) mUrl.openConnection();
            urlConnection.setConnectTimeout(WHAPIHelper.getConnectionTimeoutMilliseconds());
            urlConnection.setReadTimeout(this.readTimeoutInterval);

            // Only POST changes the method; any other type keeps HttpURLConnection's default GET.
            // The body is written and its stream closed before connect and getResponseCode, and it
            // stays empty when no params are set.
            if (this.requestType == WHHttpRequestType.POST){
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                if (postParamsString != null && !postParamsString.isEmpty()) {
                    Log.i(TAG, "postParamsString in post: " + postParamsString);
                    writer.write(postParamsString);
                }

                writer.flush();
                writer.close();
                os.close();
            }

            urlConnection.connect();
            Log.i(TAG, "doInBackground request Type: " + urlConnection.getRequestMethod() + " requestURL:" + mURL + "connection timeout: " + urlConnection.getConnectTimeout());
            int responseCode = urlConnection.getResponseCode();
            // Any status other than 200, including other 2xx codes, is reported as an error with
            // that code and returns null.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();
                // The "\\A" delimiter makes the scanner return the whole stream as one token
                Scanner scanner = new Scanner(new BufferedInputStream(inputStream)).useDelimiter("\\A");

                if (scanner.hasNext()) {
                    responseData = scanner.next();
                } else {
                    // An empty body still counts as success: the empty string is non-null, so
                    // doOnPostExecute receives it.
                    responseData = "";
                }
                Log.i(TAG, "doInBackground, responseData:" + responseData);
                downloadDidFinished(responseData);

            }
            else {
                downloadWithError(responseCode);
                return null;

            }
        }

        catch(Exception ex) {
            // Any exception, whether a bad URL, a timeout or a write or read failure, reports -201
            // and returns null.
            ex.printStackTrace();
            Log.e(TAG, "Connection Exception:" + ex.toString());
            downloadWithError(-201);

            return null;
        }

        finally {
            // Disconnects on every path; a failure here is only logged, so it cannot replace the
            // returned result.
            try{
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            catch(Exception ex)
            {
                Log.e(TAG, "Connection discount Exception:" + ex.toString());
            }
        }

        // Reached only after a 200 response, where responseData is always assigned, so it is
        // non-null here.
        return responseData;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        downloadTaskOnPreExecute();
    }


    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // Null means the endpoint was empty, the status was not 200, or the request threw; in
        // those cases the listener gets nothing here, having had either downloadWithError or no
        // callback at all.
        if (s != null) {
            downloadTaskOnPostExecute(s);
        }
    }


}
