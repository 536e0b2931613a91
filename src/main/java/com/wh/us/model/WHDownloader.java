package com.wh.us.model;

import android.app.Activity;
import android.util.Log;

import com.awi.cbscore.R;
import com.wh.us.interfaces.WHDownloadTaskListener;
import com.wh.us.misc.WHHttpRequestType;
import com.wh.us.model.manager.WHFeatureManager;
import com.wh.us.model.object.WHRequestProperty;
import com.wh.us.utils.WHAPIHelper;
import com.wh.us.utils.WHDataDetectorHelper;
import com.wh.us.utils.WHUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Wraps one OkHttp call. It builds headers and the request, pins certificates for https URLs and
 * sends every result to the listener on the UI thread through the activity. 200 is always an
 * accepted status.
 */
public class WHDownloader {
    protected WHDownloadTaskListener downloadTaskListener;
    protected Activity activity;

    // last response data received
    protected String modelData;
    protected String TAG = "WHDownloader";
    protected String requestURLString = "";
    public Map<String, List<String>> connectionHeaderFields;

    // flag to mark that the response type is JSON
    public boolean isJSONType = false;
    private WHHttpRequestType requestType = WHHttpRequestType.GET;
    private List<Integer> validStatusCodes;

    // post request params
    private String postParamsString;

    private Map<String, String> requestHeaderFields;
    private String errorResponse;

    public WHDownloader(WHDownloadTaskListener downloadTaskListener, Activity activity) {

        this.downloadTaskListener = downloadTaskListener;

        // set activity and TAG for printing
        TAG = this.getClass().getSimpleName();
        this.activity = activity;
        errorResponse = "";

        // initialize the headers
        initAllowStatusCode();
        initRequestProperties();
    }

    /**
     * get request headers
     *
     * @return Headers object with request headers
     */
    private Headers getRequestHeaders() {
        // The JSON headers are written into the shared header map and replace any earlier value
        // for those names.
        if (requestHeaderFields == null) {
            initRequestProperties();
        }

        if (isJSONType) {
            requestHeaderFields.put("Content-Type", "application/json; charset=UTF-8");
            requestHeaderFields.put("Accept", "application/json");
        }

        return Headers.of(requestHeaderFields);
    }

    /**
     * Will return a request for the given headers
     *
     * @param headers Headers object
     * @return request or null
     */
    private Request getRequest(Headers headers) {
        // make the request
        if (WHUtility.isEmpty(requestURLString)) {
            // An empty URL gives null, which processRequest reports as -203.
            return null;
        }

        final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        // GET is the default; only POST, PUT, HEAD and DELETE replace it.
        Request request = new Request.Builder().url(requestURLString).get().headers(headers).build();
        RequestBody body;

        // check post params for post request
        if(postParamsString == null) {
            // POST and PUT always send a JSON body, which is empty when no params were set.
            postParamsString = "";
        }

        if (requestType == WHHttpRequestType.POST) {
            body = RequestBody.create(JSON, postParamsString);
            request = new Request.Builder().url(requestURLString).post(body).headers(headers).build();
        } else if(requestType == WHHttpRequestType.PUT) {
            body = RequestBody.create(JSON, postParamsString);
            request = new Request.Builder().url(requestURLString).put(body).headers(headers).build();
        } else if (requestType == WHHttpRequestType.HEAD) {
            request = new Request.Builder().url(requestURLString).head().headers(headers).build();
        } else if(requestType == WHHttpRequestType.DELETE) {
            request = new Request.Builder().url(requestURLString).delete().headers(headers).build();
        }

        return request;
    }

    public String getErrorResponse() {
        return errorResponse;
    }

    /**
     * Process request will handle the http call in the background.
     * It uses a okHttpClient.
     * Once done downloading the data it will call the functions required.
     * We will be using the downloadTaskListener to notify back.
     * All the callbacks we will send on the UI thread
     */
    public void processRequest() {
        // trigger the preExecute on UI thread
        downloadTaskOnPreExecute();

        // Pre-execute is already posted, so the listener sees a start even when the call ends
        // here. -205 applies when RAWA is allowed and mobile data is not turned off.
        if (shouldReturnRAWAError()) {
            downloadWithError(-205);
            return;
        }

        // set the headers
        Headers headers = getRequestHeaders();
        Request request = getRequest(headers);

        // check if we have a valid request
        if (request == null) {
            downloadWithError(-203);
            return;
        }

        // print it
        Log.i(TAG, "okHttp Client: Request Method: " + request.method() + " Host:" + request.url().host());

        // create a new client, if we need to use certificate pinning then use an OKHTTPClient.Builder
        OkHttpClient client;
        // Connect timeout is 45 s and read timeout 30 s. A timeout comes back through onFailure
        // and is reported as 0.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

        // read and connect timeouts
        okHttpClientBuilder.connectTimeout(45000L, TimeUnit.MILLISECONDS);
        okHttpClientBuilder.readTimeout(30000L, TimeUnit.MILLISECONDS);

        // url
        String url = requestURLString;
        // Matches "https" anywhere in the URL. Host patterns and keys come from string resources.
        // A key mismatch fails the call through onFailure.
        if (url.contains("https")) {
            CertificatePinner pinner = new CertificatePinner.Builder()
                .add(activity.getString(R.string.ppd_cert_host_pattern), activity.getString(R.string.ppd_cert_public_key))
                .add(activity.getString(R.string.production_cert_host_pattern), activity.getString(R.string.production_cert_public_key))
                .build();

            okHttpClientBuilder.certificatePinner(pinner);
            Log.i(TAG, "Pinning Client Created");
        }

        client = okHttpClientBuilder.build();

        // get the call object
        // build the request
        Call call = client.newCall(request);

        // run the request
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i(TAG, "okHttp Client: onFailure: " + e.getLocalizedMessage());

                // check for certificate pinning error
                if (e.getMessage() != null && e.getMessage().contains("pinning failure")) {
                    // A message containing "pinning failure" maps to -206; every other transport
                    // failure maps to 0.
                    downloadWithError(-206);
                } else {
                    downloadWithError(0);
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Runs on an OkHttp worker thread. The whole body is read here because string()
                // can be read only once. A connection that breaks while it is read fails like one
                // that broke before the response.
                final String body;
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                final int code = response.code();

                // Replaced on every response, from the worker thread.
                connectionHeaderFields = response.headers().toMultimap();

                Log.i(TAG, "okHttp Client: onResponse: " + code);

                // handle response
                handleDownloadResponse(code, body);
            }
        });
    }

    /**
     * Add a new property to the set of properties that
     * are going to be sent to the server
     *
     * @param requestProperty web property
     */
    public void addRequestProperty(WHRequestProperty requestProperty) {
        // sanity check
        if (requestProperty == null) {
            return;
        }

        if (requestHeaderFields == null) {
            initRequestProperties();
        }

        // A property with an existing header name replaces the earlier value.
        requestHeaderFields.put(requestProperty.getHeader(), requestProperty.getValue());
    }

    /**
     * @param code http status code
     * @param body body of the http response
     */
    private void handleDownloadResponse(int code, final String body) {
        // For an allowed code, downloadDidFinish is posted before doOnPostExecute, so they run in
        // that order on the UI thread. Any other code stores the body in errorResponse and reports
        // the HTTP code as the error.
        if (validStatusCodes.contains(code)) {
            // call callback back in UI thread
            downloadDidFinished(body);
            downloadTaskOnPostExecute(code, body);
        } else {
            errorResponse = body;
            downloadWithError(code);
        }
    }

    private void initRequestProperties() {
        // start from the default headers provided by WHAPIHelper
        requestHeaderFields = WHAPIHelper.getWHDefaultHeaders(activity);
    }

    private boolean shouldReturnRAWAError() {

        return WHFeatureManager.shared().isRAWAAllowed()
                && !WHDataDetectorHelper.isMobileDataTurnedOff(activity);
    }

    public void setPostParamsString(String postParamsString) {
        this.postParamsString = postParamsString;
    }

    public void setRequestType(WHHttpRequestType requestType) {
        this.requestType = requestType;
    }

    public void setRequestURLString(String requestURLString) {
        this.requestURLString = requestURLString;
    }

    private void initAllowStatusCode() {
        // Resets the list so 200 is the only entry. Later additions are appended, and a duplicate
        // does not change the contains check.
        validStatusCodes = new ArrayList<>();
        validStatusCodes.add(200);
    }

    public void addAllowStatusCode(int code) {
        if (validStatusCodes == null) {
            initAllowStatusCode();
        }

        validStatusCodes.add(code);
    }

    public Map<String, List<String>> getConnectionHeaderFields() {
        return connectionHeaderFields;
    }


    ////////////////////////////////////////////////////////////
    /////////////////// CALLBACK FUNCTIONS /////////////////////
    ////////////////////////////////////////////////////////////

    protected void downloadDidFinished(final String responseData) {
        Log.i(TAG, "downloadDidFinished");
        // Holds only the last accepted body; error bodies go to errorResponse.
        modelData = responseData;

        // callbacks are delivered on the UI thread through the activity
        if (activity != null) {
            // With a null activity every callback is only logged and dropped, so the listener is
            // never told.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (downloadTaskListener != null) {
                        downloadTaskListener.downloadDidFinish(responseData);
                    }
                }
            });
        } else {
            Log.i(TAG, "activity is required for this call back");
        }
    }

    protected void downloadWithError(final int error) {
        Log.i(TAG, "downloadWithError : " + error);

        // run on UI thread
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (downloadTaskListener != null) {
                        downloadTaskListener.downloadWithError(error);
                    }
                }
            });
        } else {
            Log.i(TAG, "activity is required for this call back");
        }
    }

    protected void downloadTaskOnPostExecute(final int statusCode, final String responseData) {
        // run on UI thread
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (downloadTaskListener != null) {
                        downloadTaskListener.doOnPostExecute(statusCode, responseData);
                    }
                }
            });
        } else {
            Log.i(TAG, "activity is required for this call back");
        }
    }

    protected void downloadTaskOnPreExecute() {

        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (downloadTaskListener != null) {
                        downloadTaskListener.doOnPreExecute();
                    }
                }
            });
        } else {
            Log.i(TAG, "activity is required for this call back");
        }
    }
}
