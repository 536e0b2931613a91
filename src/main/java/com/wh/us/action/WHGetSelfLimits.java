/*
 * Fetches the signed-in account's voluntary spending and deposit limits from the accounts service
 * and keeps them for the caller. loadData builds a WHDownloader that carries the session token
 * header. The downloader reports back through this class's listener methods: doOnPreExecute first,
 * then doOnPostExecute with the HTTP status and the body. On a 200 response, parseJsonData copies
 * the current maximums into int fields and turns pending changes into display sentences, then
 * tells the WHDataRefreshListener it finished under TAG. Any other outcome goes to
 * dataRefreshWithError. Until the first successful parse, the getters return zeros and empty
 * strings.
 */
package com.wh.us.action;

import android.app.Activity;
import android.util.Log;

import com.awi.cbscore.R;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.interfaces.WHDownloadTaskListener;
import com.wh.us.model.WHDownloader;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.manager.WHUserInfo;
import com.wh.us.model.object.WHRequestProperty;
import com.wh.us.utils.WHUtility;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class WHGetSelfLimits implements WHDownloadTaskListener {
    /**
     * TAG names this loader in every listener callback, so a listener shared by several loaders
     * can tell which one reported.
     */
    public static String TAG = "WHGetSelfLimits";

    private Activity activity;
    private WHDataRefreshListener dataRefreshListener;

    //current
    private int dailySpendLimit = 0;
    private int weeklySpendLimit = 0;
    private int monthlySpendLimit = 0;

    /**
     * These are the deposit maximums from current.deposit, kept apart from the spend limits above.
     * Like those, each is assigned only when its key is present, so a later response that lacks
     * the key leaves the earlier value in place.
     */
    private int dailyLimit = 0;
    private int weeklyLimit = 0;
    private int monthlyLimit = 0;


    /**
     * Each of these is rebuilt from empty on every parse and holds one sentence per pending daily,
     * weekly or monthly change, each sentence ending in a newline.
     */
    private String pendingDeposits;
    private String pendingSpending;

    private String updatedAvailableAt;
    private boolean updateAvailable;

    public WHGetSelfLimits(Activity activity, WHDataRefreshListener dataRefreshListener) {

        this.activity = activity;
        this.dataRefreshListener = dataRefreshListener;

        // The strings start empty so the getters return "" rather than null before any load.
        pendingDeposits = "";
        pendingSpending = "";
    }

    public String getPendingDeposits() {
        return pendingDeposits;
    }

    public String getPendingSpending() {
        return pendingSpending;
    }

    public int getDailySpendLimit() {
        return dailySpendLimit;
    }

    public int getWeeklySpendLimit() {
        return weeklySpendLimit;
    }

    public int getMonthlySpendLimit() {
        return monthlySpendLimit;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public int getWeeklyLimit() {
        return weeklyLimit;
    }

    public int getMonthlyLimit() {
        return monthlyLimit;
    }

    public String getUpdatedAvailableAt() {
        return updatedAvailableAt;
    }

    public boolean isUpdateAvailable() {
        return updateAvailable;
    }

    /**
     * Starts an asynchronous request, so results arrive later through the listener rather than as
     * a return value. WHUserInfo must already hold a token and an account number, because both go
     * into the request.
     */
    public void loadData() {

        WHDownloader dataDownloadTask = new WHDownloader(this, activity);

        dataDownloadTask.setRequestURLString(getFeatureUrlString());
        dataDownloadTask.addRequestProperty(new WHRequestProperty(activity.getString(R.string.header_session_token_key), WHUserInfo.shared().getToken()));

        dataDownloadTask.processRequest();
    }

    private String getFeatureUrlString() {
        // No slash is added after the base URL, so the base must end with one. For example, a base
        // ending in "/v2/" with account 12345 gives ".../v2/accounts/12345/voluntaryLimits".
        return WHEnvironmentManager.shared().getAccountsV2BaseUrl() + "accounts/" + WHUserInfo.shared().getAccountNumber() + "/voluntaryLimits";
    }


    /**
     * Forwards a plain finish to the listener with this TAG. The parse path through
     * doOnPostExecute reports its own finish.
     */
    @Override
    public void downloadDidFinish(String data) {
        if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshDidFinish(TAG);
        }
    }

    @Override
    public void downloadWithError(int errorCode) {
        if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshWithError(errorCode, TAG);
        }
    }

    /*
    * from Asyn task
    * */
    @Override
    public void doOnPostExecute(int statusCode, String data) {
        Log.i(TAG, "status code: " + statusCode + " data: " + data);

        // Only an exact 200 with a non-null body is parsed. Any other status, including other 2xx
        // codes, is passed unchanged to dataRefreshWithError, and a 200 with a null body reports
        // 200 as an error.
        if (data != null && statusCode == HttpURLConnection.HTTP_OK) {
            try {
                parseJsonData(data);

            } catch (JSONException e) {
                // Only a JSONException that escapes parseJsonData reaches here, which means the
                // body itself could not be built into a JSONObject; errors inside the current and
                // pending sections are caught there. The listener gets -202 in place of the status
                // code.
                if (dataRefreshListener != null) {
                    dataRefreshListener.dataRefreshWithError(-202, TAG);
                }
                e.printStackTrace();
            }
        } else if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshWithError(statusCode, TAG);
        }
    }

    private void parseJsonData(String data) throws JSONException {
        JSONObject jsonObject = new JSONObject(data);
        // Both strings are reset before reading, because the steps below append with += and text
        // from an earlier load would otherwise pile up.
        pendingDeposits = "";
        pendingSpending = "";

        if (jsonObject.has("current")) {
            // This block catches any exception and only prints it. A malformed entry stops the
            // rest of current from being read, but the pending section is still read and the
            // finish callback still fires. Limits assigned before the failure keep their new
            // values.
            try {
                JSONObject current = jsonObject.getJSONObject("current");

                if (current.has("spending")) {
                    JSONObject spending = current.getJSONObject("spending");
                    if (spending.has("daily")) {
                        // maxValue is read with getInt, so a missing or non-numeric maxValue
                        // throws into the catch below.
                        dailySpendLimit = spending.getJSONObject("daily").getInt("maxValue");
                    }
                    if (spending.has("weekly")) {
                        weeklySpendLimit = spending.getJSONObject("weekly").getInt("maxValue");
                    }
                    if (spending.has("monthly")) {
                        monthlySpendLimit = spending.getJSONObject("monthly").getInt("maxValue");
                    }
                }

                if (current.has("deposit")) {
                    JSONObject deposit = current.getJSONObject("deposit");
                    if (deposit.has("daily")) {
                        dailyLimit = deposit.getJSONObject("daily").getInt("maxValue");
                    }
                    if (deposit.has("weekly")) {
                        weeklyLimit = deposit.getJSONObject("weekly").getInt("maxValue");
                    }
                    if (deposit.has("monthly")) {
                        monthlyLimit = deposit.getJSONObject("monthly").getInt("maxValue");
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }



        if (jsonObject.has("pending")) {

            try {
                // The same catch-and-continue rule applies here. A failure in one entry keeps the
                // text built so far and skips the remaining entries of this section, including
                // every deposit entry if the failure happens under spending.
                JSONObject pending = jsonObject.getJSONObject("pending");

                if (pending.has("spending")) {
                    JSONObject spending = pending.getJSONObject("spending");
                    if (spending.has("daily")) {
                        JSONObject each = spending.getJSONObject("daily");
                        // maxValue is divided by 100 with integer division and ".00" is appended,
                        // so 2500 gives "$25.00" and 2599 also gives "$25.00". effectiveAt is
                        // formatted twice, once as a date and once as a time, and the two are
                        // joined by a space.
                        int maxValue = each.getInt("maxValue");
                        pendingSpending += "Daily Limit Of $"
                                + String.valueOf(
                                    maxValue / 100)
                                        + ".00 will be available at "
                                        + WHUtility.getDateStringWithSlashesFromISO8601String(each.getString("effectiveAt"))
                                        + " "
                                        + WHUtility.getTimeStringFromISO8601String(each.getString("effectiveAt"))
                                        + ".\n";
                    }
                    if (spending.has("weekly")) {
                        JSONObject each = spending.getJSONObject("weekly");
                        int maxValue = each.getInt("maxValue");
                        pendingSpending += "Weekly Limit Of $"
                                + String.valueOf(
                                    maxValue / 100)
                                    + ".00 will be available at "
                                    + WHUtility.getDateStringWithSlashesFromISO8601String(each.getString("effectiveAt"))
                                    + " "
                                    + WHUtility.getTimeStringFromISO8601String(each.getString("effectiveAt"))
                                    + ".\n";
                    }
                    if (spending.has("monthly")) {
                        JSONObject each = spending.getJSONObject("monthly");
                        int maxValue = each.getInt("maxValue");
                        pendingSpending += "Monthly Limit Of $"
                                + String.valueOf(
                                    maxValue / 100)
                                    + ".00 will be available at "
                                    + WHUtility.getDateStringWithSlashesFromISO8601String(each.getString("effectiveAt"))
                                    + " "
                                    + WHUtility.getTimeStringFromISO8601String(each.getString("effectiveAt"))
                                    + ".\n";
                    }
                }

                if (pending.has("deposit")) {
                    JSONObject deposit = pending.getJSONObject("deposit");
                    if (deposit.has("daily")) {
                        JSONObject each = deposit.getJSONObject("daily");
                        int maxValue = each.getInt("maxValue");
                        // Deposit sentences use the same format as the spending ones but go into
                        // pendingDeposits.
                        pendingDeposits += "Daily Limit Of $"
                                + String.valueOf(
                                    maxValue / 100)
                                    + ".00 will be available at "
                                    + WHUtility.getDateStringWithSlashesFromISO8601String(each.getString("effectiveAt"))
                                    + " "
                                    + WHUtility.getTimeStringFromISO8601String(each.getString("effectiveAt"))
                                    + ".\n";
                    }
                    if (deposit.has("weekly")) {
                        JSONObject each = deposit.getJSONObject("weekly");
                        int maxValue = each.getInt("maxValue");
                        pendingDeposits += "Weekly Limit Of $"
                                + String.valueOf(
                                    maxValue / 100)
                                    + ".00 will be available at "
                                    + WHUtility.getDateStringWithSlashesFromISO8601String(each.getString("effectiveAt"))
                                    + " "
                                    + WHUtility.getTimeStringFromISO8601String(each.getString("effectiveAt"))
                                    + ".\n";
                    }
                    if (deposit.has("monthly")) {
                        JSONObject each = deposit.getJSONObject("monthly");
                        int maxValue = each.getInt("maxValue");
                        pendingDeposits += "Monthly Limit Of $"
                                + String.valueOf(
                                    maxValue / 100)
                                    + ".00 will be available at "
                                    + WHUtility.getDateStringWithSlashesFromISO8601String(each.getString("effectiveAt"))
                                    + " "
                                    + WHUtility.getTimeStringFromISO8601String(each.getString("effectiveAt"))
                                    + ".\n";
                    }
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Finish is reported even when a section failed inside its catch, so this callback alone
        // does not tell a listener whether the parse was partial or full.
        if (dataRefreshListener != null) {
            Log.i(TAG, "finished parsing Data");
            dataRefreshListener.dataRefreshDidFinish(TAG);
        }
    }

    /**
     * Runs before the request, so listeners see dataRefreshStart before any finish or error for
     * this TAG.
     */
    @Override
    public void doOnPreExecute() {
        if (dataRefreshListener != null) {
            dataRefreshListener.dataRefreshStart(TAG);
        }
    }
}
