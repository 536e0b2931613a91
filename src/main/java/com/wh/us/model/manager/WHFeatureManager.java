/*
 * Holds one process-wide set of feature switches, filled from a configuration array of key/value
 * entries and read by the rest of the app through boolean getters. Until setConfig has read an
 * entry for a feature, its switch is false. Most getters combine the stored switch with a check
 * that a matching base URL from WHEnvironmentManager is non-empty, so a feature switched on in
 * config still reports off when its endpoint is blank. The RAWA and parlay card getters return the
 * stored switch alone.
 */
package com.wh.us.model.manager;

import android.content.Context;

import com.awi.cbscore.R;
import com.wh.us.utils.WHUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WHFeatureManager
 * WHFeatureManager.java
 * handler uses flags for allowed featured
 */

public class WHFeatureManager {

    /**
     * Created lazily by shared(); nothing clears it, so the switches persist for the life of the
     * process.
     */
    private static WHFeatureManager featureManager = null;

    /**
     * Every switch starts false and stays false until a config entry with its key is read.
     */
    private boolean isResetPinAllowed = false;
    private boolean isForgotPinAllowed = false;
    private boolean isRAWAAllowed = false;
    private boolean isSelfLimitsAllowed = false;
    private boolean isPCardAllowed = false;
    private boolean isSportsBookMapAllowed = false;
    private boolean isRegistrationsAllowed = false;
    private boolean isMyOddsAllowed = false;
    private boolean isFeatureHeaderAllowed = false;
    private boolean isAccountHistoryAllowed = false;
    private boolean isOpenTicketsAllowed = false;
    private boolean isLiveChatAllowed = false;

    private WHFeatureManager() {}

    /**
     * @return WHFeatureManager
     */

    public static WHFeatureManager shared() {
        if (featureManager == null) {
            featureManager = new WHFeatureManager();
        }
        return featureManager;
    }

    /**
     * <code>setConfig(Context, JSONArray)</code>
     * Handles checking which features are allowed and updates feature flags
     * @param context
     * @param features
     * @throws JSONException
     */

    public void setConfig(Context context, JSONArray features) throws JSONException {

        // Property names and feature keys come from string resources, so the JSON names are set
        // there, not here.
        String keyKey = context.getString(R.string.json_property_key_key);
        String valueKey = context.getString(R.string.json_property_value_key);
        // Only a value equal to this text, in any letter case, turns a feature on.
        String yesKey = context.getString(R.string.json_property_yes_key);

        String parlayCardKey = context.getString(R.string.json_is_parlay_card_allowed_key);
        String rawaKey = context.getString(R.string.json_is_rawa_allowed_key);
        String forgotPwKey = context.getString(R.string.json_is_forgot_pin_allowed_key);
        String resetPwKey = context.getString(R.string.json_is_reset_pin_allowed_key);
        String selfLimitKey = context.getString(R.string.json_is_self_limit_allowed_key);
        String sportsBookMapKey = context.getString(R.string.json_is_sportsbook_map_allowed_key);
        String registrationsKey = context.getString(R.string.json_is_registrations_allowed_key);
        String myOddsKey = context.getString(R.string.json_is_my_odds_allowed_key);
        String accountHistoryKey = context.getString(R.string.json_is_account_history_allowed_key);
        String openTicketsKey = context.getString(R.string.json_is_open_tickets_allowed_key);
        String liveChatKey = context.getString(R.string.json_is_live_chat_allowed_key);
        String featureHeaderKey = context.getString(R.string.json_is_feature_header_allowed_key);

        // Entries are applied in array order, so when a key appears twice the later entry wins. A
        // feature missing from this array keeps whatever value an earlier call gave it.
        // getJSONObject throws JSONException for an element that is not an object, which ends the
        // loop with the earlier entries already applied.
        final int N = features.length();
        for (int i = 0; i < N; i++) {
            JSONObject feature = features.getJSONObject(i);
            // An entry lacking the key or the value property is skipped rather than treated as
            // disabled.
            if (!(feature.has(keyKey) && feature.has(valueKey)))
                continue;

            String key = feature.getString(keyKey);
            String value = feature.getString(valueKey);
            // Any other text, including an empty string, gives false and turns a feature that was
            // on back off.
            boolean isEnabled = value.equalsIgnoreCase(yesKey);

            // Keys are matched ignoring case. A key that matches none of these branches is
            // ignored.
            if (key.equalsIgnoreCase(parlayCardKey))
                isPCardAllowed = isEnabled;
            else if (key.equalsIgnoreCase(rawaKey))
                isRAWAAllowed = isEnabled;
            else if (key.equalsIgnoreCase(forgotPwKey))
                isForgotPinAllowed = isEnabled;
            else if (key.equalsIgnoreCase(resetPwKey))
                isResetPinAllowed = isEnabled;
            else if (key.equalsIgnoreCase(selfLimitKey))
                isSelfLimitsAllowed = isEnabled;
            else if (key.equalsIgnoreCase(sportsBookMapKey))
                isSportsBookMapAllowed = isEnabled;
            else if (key.equalsIgnoreCase(registrationsKey))
                isRegistrationsAllowed = isEnabled;
            else if (key.equalsIgnoreCase(myOddsKey))
                isMyOddsAllowed = isEnabled;
            else if (key.equalsIgnoreCase(accountHistoryKey))
                isAccountHistoryAllowed = isEnabled;
            else if (key.equalsIgnoreCase(openTicketsKey))
                isOpenTicketsAllowed = isEnabled;
            else if (key.equalsIgnoreCase(liveChatKey))
                isLiveChatAllowed = isEnabled;
            else if (key.equalsIgnoreCase(featureHeaderKey))
                isFeatureHeaderAllowed = isEnabled;
        }
    }

    /**
     * @return boolean (enabled in config and accounts url is present)
     */

    public boolean isResetPinAllowed() {

        // Example: the switch is true but the accounts base URL is empty, so the result is false.
        return isResetPinAllowed && ((!WHUtility.isEmpty(WHEnvironmentManager.shared().getAccountsApiBaseUrl())));
    }

    /**
     * @return boolean (enabled in config and accounts url is present)
     */

    public boolean isForgotPinAllowed() {

        return isForgotPinAllowed && ((!WHUtility.isEmpty(WHEnvironmentManager.shared().getAccountsApiBaseUrl())));
    }

    /**
     * @return boolean (enabled in config)
     */

    public boolean isRAWAAllowed() {
        // Unlike most getters here, no URL is checked.
        return isRAWAAllowed;
    }

    /**
     * @return boolean (enabled in config and accounts url is present)
     */

    public boolean isSelfLimitsAllowed() {
        return isSelfLimitsAllowed && ((!WHUtility.isEmpty(WHEnvironmentManager.shared().getAccountsApiBaseUrl())));
    }

    /**
     * @return boolean (parlay card flag)
     */

    public boolean isPCardAllowed() {
        return isPCardAllowed;
    }

    /**
     * @return boolean (enabled in config and product url is present)
     */

    public boolean isMyOddsAllowed() {

        // Because of the && the result is the same whichever operand comes first: both the product
        // URL and the switch are required.
        return ((!WHUtility.isEmpty(WHEnvironmentManager.shared().getProductBaseUrl())))
                && isMyOddsAllowed;
    }

    /**
     * @return boolean (location url is present)
     */

    public boolean isSportsBookMapAllowed() {
        // Needs both the config switch and a non-empty locations URL.
        return isSportsBookMapAllowed && ((!WHUtility.isEmpty(WHEnvironmentManager.shared().getLocationsBasedUrl())));
    }

    /**
     * @return boolean (RegistrationBaseUrl is present)
     */

    public boolean isRegistrationsAllowed() {
        // Needs both the config switch and a non-empty registrations URL.
        return isRegistrationsAllowed && ((!WHUtility.isEmpty(WHEnvironmentManager.shared().getRegistrationsBaseUrl())));
    }

    /**
     * @return boolean (FeatureHeaderImageUrl is present)
     */

    public boolean isFeatureHeaderAllowed() {
        // Needs both the config switch and a non-empty header image URL.
        return isFeatureHeaderAllowed && ((!WHUtility.isEmpty(WHEnvironmentManager.shared().getFeatureHeaderImageUrl())));
    }

    /**
     * @return boolean (enabled in config and accounts url is present)
     */

    public boolean isAccountHistoryAllowed() {
        // The accounts base URL gates reset PIN, forgot PIN, self limits, account history, open
        // tickets and live chat alike, so a blank URL turns all six off together.
        return isAccountHistoryAllowed &&
                ((!WHUtility.isEmpty(WHEnvironmentManager.shared().getAccountsApiBaseUrl())));
    }

    /**
     * @return boolean (enabled in config and accounts url is present)
     */

    public boolean isOpenTicketsAllowed() {
        return isOpenTicketsAllowed &&
                ((!WHUtility.isEmpty(WHEnvironmentManager.shared().getAccountsApiBaseUrl())));
    }

    /**
     * @return boolean (enabled in config and accounts url is present)
     */

    public boolean isLiveChatAllowed() {
        return isLiveChatAllowed &&
                ((!WHUtility.isEmpty(WHEnvironmentManager.shared().getAccountsApiBaseUrl())));
    }


}
