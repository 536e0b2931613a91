/*
 * Runs a GET or POST through a fresh WHDownloader for each request and turns the result into
 * listener callbacks. The URL, extra headers and extra allowed status codes must be set before
 * loadData or postData, because createDownloader copies them at that moment. On completion,
 * doOnPostExecute records the response headers, calls parseData, then subscribeForUpdates, then
 * notifies the listener. Subclasses supply parseData and may override the subscription hook.
 */
package com.wh.us.model.object;

import android.app.Activity;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.interfaces.WHDownloadTaskListener;
import com.wh.us.misc.WHHttpRequestType;
import com.wh.us.model.WHDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base class that handles downloading and parsing data from a specified location.
 */
public class WHBaseRepository implements WHDownloadTaskListener {
    /**
     * Set to the runtime simple class name, so subclass logs and listener callbacks carry the
     * subclass name.
     */
    public String TAG;
    protected Activity activity;
    protected WHDataRefreshListener dataRefreshListener;
    private String errorResponse;
    protected Map<String, List<String>> responseHeaderFields;
    private WHDownloader downloader;
    private String url;
    private List<WHRequestProperty> requestHeaders;
    /**
     * Prefix subclasses use to name per-market topics; a topic is this prefix followed by the
     * market id.
     */
    protected String MARKET_TOPIC_PREFIX = "topics/markets/";
    private List<Integer> allowedStatusCodes;

    public WHBaseRepository(Activity activity, WHDataRefreshListener dataRefreshListener) {
        this.activity = activity;
        this.dataRefreshListener = dataRefreshListener;
        this.TAG = this.getClass().getSimpleName();
        this.errorResponse = "";
    }

    public void loadData() {
        // Each call replaces the previous downloader, so getErrorResponse and the response headers
        // reflect only the latest request.
        this.downloader = createDownloader(this.url, WHHttpRequestType.GET);
        downloader.processRequest();
    }

    public void postData(String params) {
        Log.i(TAG, "PostData requestBody: " + params);
        this.downloader = createDownloader(this.url, WHHttpRequestType.POST);
        downloader.setPostParamsString(params);
        downloader.processRequest();
    }

    protected WHDownloader createDownloader(String url, WHHttpRequestType requestType) {
        WHDownloader downloadTask = new WHDownloader(this, this.activity);
        downloadTask.setRequestType(requestType);
        downloadTask.setRequestURLString(url);
        // JSON type is always set. Headers and allowed status codes accumulate over the object's
        // life and are applied to every later request.
        downloadTask.isJSONType = true;
        addHeaders(downloadTask);
        addAllowedStatusCodes(downloadTask);
        return downloadTask;
    }

    protected void parseData(int statusCode, String jsonString){
        // TODO: this base method should be abstract and not "implemented"
        throw new UnsupportedOperationException("parseData is not implemented for this data type.");
    }

    protected void subscribeForUpdates() {
        // hook to allow subclasses to subscribe to automatic updates
    };

    private void addHeaders(WHDownloader downloadTask) {
        if (requestHeaders == null || requestHeaders.isEmpty())
            return;

        for (WHRequestProperty header : requestHeaders) {
            downloadTask.addRequestProperty(header);
        }
    }

    public void addHeader(String key, String value) {
        addHeader(new WHRequestProperty(key, value));
    }

    private void addAllowedStatusCodes(WHDownloader downloadTask) {
        if (allowedStatusCodes == null || allowedStatusCodes.isEmpty())
            return;

        for (Integer statusCode : allowedStatusCodes) {
            downloadTask.addAllowStatusCode(statusCode);
        }
    }

    public void addAllowedStatusCode(int statusCode) {
        if (allowedStatusCodes == null) {
            allowedStatusCodes = new ArrayList<>();
        }
        allowedStatusCodes.add(statusCode);
    }

    public void addHeader(WHRequestProperty header) {
        if (requestHeaders == null) {
            requestHeaders = new ArrayList<>();
        }
        requestHeaders.add(header);
    }

    public String getErrorResponse() {
        // Valid only after loadData or postData has run, since downloader is null until then.
        return downloader.getErrorResponse();
    }

    @Override
    public void doOnPreExecute() {
        // optional for sub-classes
    }

    @Override
    public void doOnPostExecute(int responseCode, String jsonString) {
        // Read before parsing so subclasses can use responseHeaderFields inside parseData.
        this.responseHeaderFields = downloader.getConnectionHeaderFields();

        try {
            // Order matters: subscription uses the data just parsed, and the listener hears of
            // success only after subscribing. A JsonSyntaxException skips both steps and reports
            // code -202 instead.
            parseData(responseCode, jsonString);
            Log.i(TAG, "doOnPostExecute finished parsing data: " + jsonString);
            subscribeForUpdates();
            this.dataRefreshListener.dataRefreshDidFinish(TAG);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            this.dataRefreshListener.dataRefreshWithError(-202, TAG);
        }
    }

    @Override
    public void downloadDidFinish(String responseMsg) {
    }

    @Override
    public void downloadWithError(int errorCode) {
        if (this.dataRefreshListener != null) {
            // The listener always receives 404, whatever errorCode was passed. With no listener
            // set, the error is dropped.
            this.dataRefreshListener.dataRefreshWithError(404, TAG);
        }
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
