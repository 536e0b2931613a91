/*
 * Downloads the app configuration with a GET request and shares its sections out to app-wide
 * managers. The blacklist section stays on this object. fetchAppConfig starts the request; the
 * downloader later calls doOnPostExecute, which parses a 200 body and then always signals
 * completion to the optional listener. Parsing runs in a fixed order: blacklist, versions, links,
 * then the properties array. A missing or malformed section stops every section after it. The
 * blacklist getters only hold parsed data after a successful response has been handled.
 */
package com.wh.us.action;

import android.app.Activity;
import android.util.Log;

import com.awi.cbscore.R;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.interfaces.WHDownloadTaskListener;
import com.wh.us.misc.WHHttpRequestType;
import com.wh.us.model.WHDownloader;
import com.wh.us.model.manager.WHAppVersionManager;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.manager.WHFeatureManager;
import com.wh.us.model.manager.WHLicenseManager;
import com.wh.us.utils.WHAPIHelper;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WHFetchAppConfig implements WHDownloadTaskListener {

    public String TAG = "WHFetchAppConfig";
    private Activity activity;
    private WHDataRefreshListener dataRefreshListener;
    private List<String> blackFiles, blackPrograms;

    public WHFetchAppConfig(Activity activity, WHDataRefreshListener dataRefreshListener) {
        this.activity = activity;
        this.dataRefreshListener = dataRefreshListener;
        // The lists start empty, so the getters never return null even before any response
        // arrives.
        blackFiles = new ArrayList<String>();
        blackPrograms = new ArrayList<String>();
    }

    public List<String> getBlackFiles() {
        return blackFiles;
    }

    public List<String> getBlackPrograms() {
        return blackPrograms;
    }

//    ============================================================
//    Network related=============================================

    public void fetchAppConfig() {
        WHDownloader dataDownloader = new WHDownloader(this, activity);
        dataDownloader.setRequestType(WHHttpRequestType.GET);
        String urlString = buildConfigUrl();
        Log.i(TAG, "URL: " + urlString);
        dataDownloader.setRequestURLString(urlString);
        dataDownloader.addRequestProperty(WHAPIHelper.getUserAgent(activity));
        dataDownloader.isJSONType = true;
        dataDownloader.processRequest();
    }

    /**
     * Protected so a subclass can point the request at another path; the base URL comes from a
     * string resource.
     */
    protected String buildConfigUrl() {
        return activity.getString(R.string.app_config_url) + "configurations";
    }

    private void parseAppConfigResponseData(int statusCode, String data) {
        // Any non-200 reply is ignored here, so the managers and blacklist keep their earlier
        // values.
        if (statusCode != HttpURLConnection.HTTP_OK) {
            return;
        }
        String blackKey = activity.getString(R.string.json_app_config_blacklist_key);
        String versionKey = activity.getString(R.string.json_app_config_versions_key);
        String linkKey = activity.getString(R.string.json_app_config_links_key);
        String propertiesKey = activity.getString(R.string.json_app_config_properties_key);
        // getJSONObject and getJSONArray throw when a key is missing. With blacklist, versions,
        // links and properties read in that order, a missing "versions" section, for example,
        // still saves the blacklist but skips links and properties.
        try {
            JSONObject jsonObject = new JSONObject(data);

            parseAndSaveBlackListData(jsonObject.getJSONObject(blackKey));
            parseAndSaveVersionsData(jsonObject.getJSONObject(versionKey));
            parseAndSaveLinksData(jsonObject.getJSONObject(linkKey));
            parseAndSavePropertiesData(jsonObject.getJSONArray(propertiesKey));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parseAndSaveBlackListData(JSONObject jObject) throws JSONException {
        if (jObject == null) {
            return;
        }
        // New lists replace the old ones rather than clearing them. A list obtained earlier from
        // getBlackFiles or getBlackPrograms keeps its old contents.
        blackFiles = new ArrayList<String>();
        blackPrograms = new ArrayList<String>();

        if (jObject.has("file")) {
            JSONArray files = jObject.getJSONArray("file");
            for (int i = 0; i < files.length(); i++) {
                JSONObject file = files.getJSONObject(i);
                // Entries without an assetName are skipped. An element that is not a JSON object
                // makes getJSONObject throw, which ends the whole parse.
                if (file.has("assetName")) {
                    String assetName = file.getString("assetName");
                    blackFiles.add(assetName);
                    Log.i(TAG, "BlackList Files: " + assetName);
                }
            }
        }
        if (jObject.has("program")) {
            JSONArray programs = jObject.getJSONArray("program");
            for (int i = 0; i < programs.length(); i++) {
                JSONObject program = programs.getJSONObject(i);
                if (program.has("assetName")) {
                    String assetName = program.getString("assetName");
                    blackPrograms.add(assetName);
                    Log.i(TAG, "BlackList Programs: " + assetName);
                }
            }
        }
    }

    private void parseAndSaveVersionsData(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        WHAppVersionManager.shared().setConfig(activity, jsonObject);
    }

    private void parseAndSaveLinksData(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null) {
            return;
        }
        WHEnvironmentManager.shared().setConfig(activity, jsonObject);
    }

    private void parseAndSavePropertiesData(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null) {
            return;
        }
        // The same properties array goes to the license, feature and environment managers in turn.
        // A throw from an earlier one stops the later ones.
        WHLicenseManager.shared().setConfig(activity, jsonArray);
        WHFeatureManager.shared().setConfig(activity, jsonArray);
        WHEnvironmentManager.shared().setProperties(activity, jsonArray);
    }
//    =====================================================================
//    Downloader Listeners Implementation=================================

    @Override
    public void downloadWithError(int errorCode) {
        if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshWithError(errorCode, TAG);
        }
    }

    @Override
    public void doOnPreExecute() {
        if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshStart(TAG);
        }
    }

    @Override
    public void doOnPostExecute(int statusCode, String data) {
        // Completion is signalled after parsing whatever the status or parse outcome. A listener
        // must check the managers or getters to tell whether new data arrived.
        parseAppConfigResponseData(statusCode, data);
        if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshDidFinish(TAG);
        }
    }

    @Override
    public void downloadDidFinish(String string) {

    }
}
