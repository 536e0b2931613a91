/*
 * Wraps one SharedPreferences file, named after the app's package, with typed getters and setters
 * for a fixed set of keys. shareManager creates the instance once; later calls rebind it to the
 * given context and reopen the file. Writes go through apply, so they are queued to disk without
 * waiting, and reads on the same object see the new value at once.
 */
package com.wh.us.model.manager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the app keeps between runs (SharedPreferences): account id, phone number, tutorial and
 * quick-bet settings.
 */
public class WHDataStorageManager {

    private static WHDataStorageManager dataStorageManager;
    private SharedPreferences sharedPref;
    private Context context;

    /**
     * These are the key names in the preferences file. Renaming one loses what earlier runs stored
     * under the old name.
     */
    private static String WH_ACCOUNT_ID_KEY = "WH_ACCOUNT_ID_KEY"; //string
    private static String WH_PHONE_NUMBER_KEY = "WH_PHONE_NUMBER_KEY"; //string
    private static String WH_TUTORIAL_SHOWN_KEY = "WH_TUTORIAL_SHOWN_KEY"; //boolean
    private static String WH_DEFAULT_QUICK_BET_AMOUNT_KEY = "WH_DEFAULT_QUICK_BET_AMOUNT_KEY"; //string
    private static String WH_QUICK_BET_ENABLED_KEY = "WH_QUICK_BET_ENABLED_KEY"; //boolean

    public static WHDataStorageManager shareManager(Context context) {
        if (dataStorageManager == null) {
            dataStorageManager = new WHDataStorageManager(context);
        } else {
            // Read through the given context, so a new application context sees its own values.
            dataStorageManager.context = context;
            dataStorageManager.initPreferences();
        }
        return dataStorageManager;
    }

    private WHDataStorageManager(Context context) {
        this.context = context;
        initPreferences();
    }

    /**
     * Private mode lets only this app read the file.
     */
    private void initPreferences() {
        String packageName = context.getApplicationContext().getPackageName();
        sharedPref = context.getSharedPreferences(packageName, Context.MODE_PRIVATE);
    }

    private void setKeyWithValue(String key, String value) {
        // A null value removes the key, so the matching getter then returns its null default.
        sharedPref.edit().putString(key, value).apply();
    }

    private void setKeyWithValue(String key, boolean value) {
        sharedPref.edit().putBoolean(key, value).apply();
    }

    public String getAccountId() {
        return sharedPref.getString(WH_ACCOUNT_ID_KEY, null);
    }

    public void setAccountId(String accountId) {
        setKeyWithValue(WH_ACCOUNT_ID_KEY, accountId);
    }

    public String getPhoneNumber() {
        return sharedPref.getString(WH_PHONE_NUMBER_KEY, null);
    }

    public void setPhoneNumber(String phoneNumber) {
        setKeyWithValue(WH_PHONE_NUMBER_KEY, phoneNumber);
    }

    public boolean isTutorialShown() {
        // False until set, so the tutorial counts as not shown on a fresh install.
        return sharedPref.getBoolean(WH_TUTORIAL_SHOWN_KEY, false);
    }

    public void setTutorialShown(boolean tutorialShown) {
        setKeyWithValue(WH_TUTORIAL_SHOWN_KEY, tutorialShown);
    }

    public String getDefaultQuickBetAmountString() {
        // The amount is kept as text; parsing it is left to the caller.
        return sharedPref.getString(WH_DEFAULT_QUICK_BET_AMOUNT_KEY, null);
    }

    public void setDefaultQuickBetAmountString(String amount) {
        setKeyWithValue(WH_DEFAULT_QUICK_BET_AMOUNT_KEY, amount);
    }

    public boolean isQuickBetEnabled() {
        return sharedPref.getBoolean(WH_QUICK_BET_ENABLED_KEY, false);
    }

    public void setIsQuickBetEnabled(boolean isQuickBetEnabled) {
        setKeyWithValue(WH_QUICK_BET_ENABLED_KEY, isQuickBetEnabled);
    }
}
