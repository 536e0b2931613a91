package com.wh.us.model.manager;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.awi.cbscore.R;
import com.wh.us.model.object.WHExternalLink;
import com.wh.us.utils.WHUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manage how the app talks with the servers.
 * The values of these environment variables came from json configuration.
 */
public class WHEnvironmentManager {
    /**
     * The constant URBAN_AIRSHIP_IN_PRODUCTION_KEY.
     */
    public static String URBAN_AIRSHIP_IN_PRODUCTION_KEY = "urban.airship.in.production";
    private static String USER_AGENT_HASH_KEY = "user.agent.hash";

    /**
     * The TAG.
     */
    public String TAG = "WHEnvironmentManager";

    private static WHEnvironmentManager environmentManager = null;

    private boolean isWagerAllowed;
    private boolean shouldDisplayWagerStatusMessage;

    private String registrationsBaseUrl = "";
    private String accountsApiBaseUrl = "";
    private String externalIpAddressUrl = "";
    private String locationsBaseUrl = "";
    private String productBaseUrl = "";
    private String betSlipBaseUrl = "";
    private String betsBaseUrl = "";
    private String linesUrl = "";
    private String ticketUrl = "";
    private String desc = "";
    private String locationsBasedUrl = "";
    private String positionUrl = "";
    private String applicationName = "";
    private String termsUrl = "";
    private String privacyPolicyUrl = "";
    private String messagesUrl = "";
    private boolean isAccountCreationPromoCodeDisplayed = false;
    private double minBetAmount = 0.00 ;
    /**
     * Same value as the fallback used in setProperties when the max leg property does not parse.
     */
    private int maxLegNumber = 10;
    private String legalLandingPageUrl = "";
    private String featureHeaderImageUrl = "";
    private String featureHeaderTitleText = "";
    private String featureHeaderContentText = "";
    /**
     * Held as text and parsed by getBetPlacementTimeoutSeconds. Its initial value matches that
     * method's fallback.
     */
    private String  betPlacementTimeoutSeconds = "60";

    private String messagingHost = "";
    private String messagingPort = "";
    private String messagingPassword = "";
    private String messagingUserName = "";
    private String parlayCardMessage = "";
    private String connectionTimeoutSeconds = "";
    private String liveChatUrl = "";

    private double defaultQuickBetAmount =2.00;
    private boolean isQuickBetEnable ;
    private String mobileApiBaseUrl;
    private String bettingApiBaseUrl;

    /**
     * Two Factor Auth to Login
     */
    private boolean loginIsTwoFacter = false;
    /**
     * Notification on Login
     */
    private boolean loginNotification = false;

    private String sessionApiBasedUrl;
    private String prelocateCacheKeyUrl;
    private String networkName;

    private String responsibleGamblingMessage;
    private String howItWorksUrl;
    /**
     * These defaults match the fallbacks used in setProperties.
     */
    private int accountCreationMaxApprovalWaitTime = 259200;
    private int accountCreationDataMaxAge = 604800;
    private double inactivityTimeOutInMinutes = 15;

    private List<WHExternalLink> accountLinks;
    private List<WHExternalLink> sideMenuLinks;

    private WHEnvironmentManager() {

    }

    /**
     * Shared WHEnvironmentManager.
     * @return the WH environment manager
     */
    public static WHEnvironmentManager shared() {
        // Created lazily on first call; the single instance holds all config for the life of the
        // process.
        if (environmentManager == null) {
            environmentManager = new WHEnvironmentManager();
        }

        return environmentManager;
    }

    /**
     * Parse the config JSON object and copy the values to these environment variables.
     *
     * @param context   the context
     * @param configObj the config obj
     * @throws JSONException the json exception
     */
    public void setConfig(Context context, JSONObject configObj) throws JSONException {
        String accountsKey = context.getString(R.string.json_links_accounts_key);
        String authenticationKey = context.getString(R.string.json_links_authentication_key);
        String betKey = context.getString(R.string.json_links_bet_key);
        String betslipKey = context.getString(R.string.json_links_betslip_key);
        String locationKey = context.getString(R.string.json_links_location_key);
        String positionKey = context.getString(R.string.json_links_position_key);
        String productKey = context.getString(R.string.json_links_product_key);
        String registrationsKey = context.getString(R.string.json_links_registrations_key);
        String messagesKey = context.getString(R.string.json_links_messages_key);
        String featureLinksKey = context.getString(R.string.json_links_feature_links_key);

        // getString throws when a key is absent, so every link key is required. A failure partway
        // through leaves the fields assigned so far updated and the link lists untouched.
        this.accountsApiBaseUrl = configObj.getString(accountsKey);
        this.sessionApiBasedUrl = configObj.getString(authenticationKey);
        this.betsBaseUrl = configObj.getString(betKey);
        this.betSlipBaseUrl = configObj.getString(betslipKey);
        this.locationsBasedUrl = configObj.getString(locationKey);
        this.positionUrl = configObj.getString(positionKey);
        this.productBaseUrl = configObj.getString(productKey);
        this.registrationsBaseUrl = configObj.getString(registrationsKey);
        this.messagesUrl = configObj.getString(messagesKey);


        JSONArray featureLinksArr = configObj.getJSONArray(featureLinksKey);
        String title = context.getString(R.string.json_feature_links_title_key);
        String url = context.getString(R.string.json_feature_links_url_key);
        String profile = context.getString(R.string.json_feature_links_profile_key);
        String method = context.getString(R.string.json_feature_links_method_key);
        String httpPostType = context.getString(R.string.html_post);

        // Both lists are replaced rather than cleared, so references returned earlier by the
        // getters keep the old contents. Links added later by addExtraAccountLinks are dropped on
        // the next call.
        this.accountLinks = new ArrayList<>();
        this.sideMenuLinks = new ArrayList<>();

        int linkSize =  featureLinksArr.length();
        for (int i = 0; i < linkSize; i++) {
            JSONObject obj = featureLinksArr.getJSONObject(i);
            String name = obj.getString(title);
            String link = obj.getString(url);
            String post = obj.getString(method);
            // The profile flag decides the list: true puts the link under the account section,
            // false in the side menu. A missing flag, like any missing field, throws and aborts
            // the rest of the array.
            boolean displayInProfileSection = obj.getBoolean(profile);

            // Any method other than the configured post value, compared ignoring case, is treated
            // as a non-POST link.
            boolean shouldPost = post.equalsIgnoreCase(httpPostType);

            WHExternalLink externalLink = new WHExternalLink();
            externalLink.setTitle(name);
            externalLink.setUrl(link);
            externalLink.setShouldPost(shouldPost);

            // Matched by title ignoring case, so this link opens outside the app however the
            // config capitalises it.
            if (name.equalsIgnoreCase("Self Exclusion")) {
                externalLink.setShouldOpenInBrowser(true);
            }

            if (displayInProfileSection) {
                this.accountLinks.add(externalLink);
            } else {
                this.sideMenuLinks.add(externalLink);
            }
        }

    }


    /**
     * Set the values of different application properties.
     * @param context the context
     * @param properties the properties
     * @throws JSONException the json exception
     */
    public void setProperties(Context context, JSONArray properties) throws JSONException {
        String propertyKeyKey = context.getString(R.string.json_property_key_key);
        String propertyValueKey = context.getString(R.string.json_property_value_key);
        String yes = context.getString(R.string.json_property_yes_key);
        String externalIpAddressUrlKey = context.getString(R.string.json_property_external_ip_address_url_key);
        String mobileApiUrlKey = context.getString(R.string.json_property_mobile_api_url_key);
        String bettingApiUrlKey = context.getString(R.string.json_property_betting_api_url_key);
        String linesKey = context.getString(R.string.json_property_lines_key);
        String ticketKey = context.getString(R.string.json_property_ticket_key);
        String termsKey = context.getString(R.string.json_property_terms_key);
        String privacyKey = context.getString(R.string.json_property_privacy_key);
        String usePromoCodeKey = context.getString(R.string.json_property_use_promo_code_key);
        String accountCreationDataMaxAgeKey = context.getString(R.string.json_property_account_creation_data_max_age_key);
        String accountCreationMaxApprovalWaitTimeKey = context.getString(R.string.json_property_account_creation_max_approval_wait_time_key);
        String legalLandingPageUrlKey = context.getString(R.string.json_property_legal_landing_page_url_key);
        String responsibleGamblingTextKey = context.getString(R.string.json_property_responsible_gambling_text_key);
        String howItWorksKey = context.getString(R.string.json_property_how_it_works_key);
        String inactivityTimeOutKey = context.getString(R.string.json_property_inactivity_time_out_in_minutes_key);
        String featureHeaderImageUrlKey = context.getString(R.string.json_property_feature_header_image_url_key);
        String featureHeaderTitleTextKey = context.getString(R.string.json_property_feature_header_title_text_key);
        String featureHeaderContentTextKey = context.getString(R.string.json_property_feature_header_content_text_key);
        String minBetAmountKey = context.getString(R.string.json_property_min_bet_amount_key);
        String betPlacementTimeoutKey = context.getString(R.string.json_property_bet_placement_timeout_seconds_key);
        String messagingHostKey =context.getString(R.string.json_property_messaging_host_key) ;
        String messagingPortKey = context.getString(R.string.json_property_messaging_port_key);
        String messagingUserNameKey = context.getString(R.string.json_property_messaging_user_name_key);
        String messagingPasswordKey = context.getString(R.string.json_property_messaging_password_key);
        String parlayCardMessageKey = context.getString(R.string.json_property_parlay_card_message_key);
        String connectionTimeoutKey = context.getString(R.string.json_property_connection_timeout_seconds_key);
        String maxLegNumberKey = context.getString(R.string.json_property_max_leg_number_key);
        String liveChatUrlKey = context.getString(R.string.json_property_live_chat_url_key);

        int size = properties.length();
        for (int i = 0; i < size; i++) {
            JSONObject obj = properties.getJSONObject(i);
            // Entries lacking either the key or the value are skipped rather than failing the
            // whole array.
            if (!obj.has(propertyKeyKey) || !obj.has(propertyValueKey)) {
                continue;
            }

            String key = obj.getString(propertyKeyKey);
            String value = obj.getString(propertyValueKey);

            // Keys are matched ignoring case and unknown keys are ignored. A repeated key
            // overwrites the earlier one, and properties absent from the array keep their current
            // values.
            if (key.equalsIgnoreCase(externalIpAddressUrlKey)) {
                this.externalIpAddressUrl = value;
            } else if (key.equalsIgnoreCase(mobileApiUrlKey)) {
                this.mobileApiBaseUrl = value;
            } else if (key.equalsIgnoreCase(bettingApiUrlKey)) {
                this.bettingApiBaseUrl = value;
            } else if (key.equalsIgnoreCase(linesKey)) {
                this.linesUrl = value;
            } else if (key.equalsIgnoreCase(ticketKey)) {
                this.ticketUrl = value;
            } else if (key.equalsIgnoreCase(termsKey)) {
                this.termsUrl = value;
            } else if (key.equalsIgnoreCase(privacyKey)) {
                this.privacyPolicyUrl = value;
            } else if (key.equalsIgnoreCase(usePromoCodeKey)) {
                // True only when the value equals the configured yes string, ignoring case;
                // anything else, including an empty value, turns the promo code field off.
                this.isAccountCreationPromoCodeDisplayed = (value.equalsIgnoreCase(yes));
            } else if (key.equalsIgnoreCase(accountCreationDataMaxAgeKey)) {
                // The numeric fallbacks here must match the field initializers, so that an
                // unparseable value and a missing property give the same result.
                this.accountCreationDataMaxAge = WHUtility.parseInteger(value, 604800);
            } else if (key.equalsIgnoreCase(accountCreationMaxApprovalWaitTimeKey)) {
                this.accountCreationMaxApprovalWaitTime = WHUtility.parseInteger(value, 259200);
            } else if (key.equalsIgnoreCase(legalLandingPageUrlKey)) {
                this.legalLandingPageUrl = value;
            } else if (key.equalsIgnoreCase(responsibleGamblingTextKey)) {
                this.responsibleGamblingMessage = value;
            } else if (key.equalsIgnoreCase(howItWorksKey)) {
                this.howItWorksUrl = value;
            } else if (key.equalsIgnoreCase(inactivityTimeOutKey)) {
                this.inactivityTimeOutInMinutes = WHUtility.parseDouble(value, 15);
            } else if (key.equalsIgnoreCase(featureHeaderImageUrlKey)) {
                this.featureHeaderImageUrl = value;
            } else if (key.equalsIgnoreCase(featureHeaderTitleTextKey)) {
                this.featureHeaderTitleText = value;
            } else if (key.equalsIgnoreCase(featureHeaderContentTextKey)) {
                this.featureHeaderContentText = value;
            } else if (key.equalsIgnoreCase(minBetAmountKey)) {
                this.minBetAmount = WHUtility.parseDouble(value, 0);
            } else if (key.equalsIgnoreCase(betPlacementTimeoutKey)) {
                this.betPlacementTimeoutSeconds = value;
            } else if (key.equalsIgnoreCase(messagingHostKey)) {
                this.messagingHost = value;
            } else if (key.equalsIgnoreCase(messagingPortKey)) {
                this.messagingPort = value;
            } else if (key.equalsIgnoreCase(messagingUserNameKey)) {
                this.messagingUserName = value;
            } else if (key.equalsIgnoreCase(messagingPasswordKey)) {
                this.messagingPassword = value;
            } else if (key.equalsIgnoreCase(parlayCardMessageKey)) {
                this.parlayCardMessage = value;
            } else if (key.equalsIgnoreCase(connectionTimeoutKey)) {
                this.connectionTimeoutSeconds =value;
            } else if (key.equalsIgnoreCase(maxLegNumberKey)) {
                this.maxLegNumber = WHUtility.parseInteger(value, 10);
            } else if(key.equalsIgnoreCase(liveChatUrlKey)) {
                this.liveChatUrl = value;
            }
        }
    }

    /**
     * Get account links.
     * @return the account links
     */
    public List<WHExternalLink> getAccountLinks(){
        return accountLinks;
    }

    /**
     * Get side menu links.
     * @return the side menu links
     */
    public List<WHExternalLink> getSideMenuLinks(){
        return sideMenuLinks;
    }

    /**
     * Gets lines url.
     *
     * @return the lines url
     */
    public String getLinesUrl() {
        return linesUrl;
    }

    /**
     * Get the ticket url.
     *
     * @return the ticket url
     */
    public String getTicketUrl() {
        return ticketUrl;
    }

    /**
     * Get the desc.
     *
     * @return the desc
     */
    public String getDesc() {
        return desc;
    }

    /**
     * Get locations based url.
     *
     * @return the locations based url
     */
    public String getLocationsBasedUrl() {
        return locationsBasedUrl;
    }

    /**
     * Get the application name.
     *
     * @return the application name
     */
    public String getApplicationName() {
        return applicationName;
    }

    /**
     * Get the terms url.
     *
     * @return the terms url
     */
    public String getTermsUrl() {
        return termsUrl;
    }

    /**
     * Get the Privacy Policy url.
     *
     * @return the privacy policy url
     */
    public String getPrivacyPolicyUrl() { return privacyPolicyUrl; }

    /**
     * Get the Legal Landing Page url.
     *
     * @return the legal landing page url
     */
    public String getLegalLandingPageUrl() { return legalLandingPageUrl; }

    /**
     * Should display promo code field or not.
     *
     * @return the boolean
     */
    public boolean isAccountCreationPromoCodeDisplayed() {
        return isAccountCreationPromoCodeDisplayed;
    }

    /**
     * Get max wait time for an account waiting for approval
     *
     * @return the max approval wait time
     */
    public int getAccountCreationMaxApprovalWaitTime() {
        return accountCreationMaxApprovalWaitTime;
    }

    /**
     * Get the max age of the data the user filled in the account creation form
     *
     * @return the account creation data max age
     */
    public int getAccountCreationDataMaxAge() {
        return accountCreationDataMaxAge;
    }

    /**
     * Gets messages url.
     *
     * @return the messages url
     */
    public String getMessagesUrl() { return messagesUrl; }

    private String phoneNumber;

    public String getPhoneNumber(Context context){
        // A null context yields null, unlike the empty string returned for a missing permission.
        if (context == null) {
            return null;
        }

        // If we don't have permission, return empty string
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED) {
            // Without the permission the empty string is returned and the cached phoneNumber is
            // left as it was.
            return "";
        }

        // The system service is looked up through the application context rather than the caller's
        // context.
        TelephonyManager manager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);

        String number = manager.getLine1Number();
        if(number !=null && !number.isEmpty()){
            this.phoneNumber = number;
        }else {
            // Falls back to the number saved by setPhoneNumber when the SIM reports none or an
            // empty value.
            this.phoneNumber= WHDataStorageManager.shareManager(context).getPhoneNumber();
        }

        // Once the permission is granted the result is never null, only possibly empty.
        if (this.phoneNumber == null) {
            this.phoneNumber = "";
        }
        return this.phoneNumber;
    }

    public void setPhoneNumber(Context context, String phoneNumber) {
        this.phoneNumber = phoneNumber;
        // Keeps the in-memory copy and the persisted copy in step, so the fallback in
        // getPhoneNumber sees the new value.
        WHDataStorageManager.shareManager(context).setPhoneNumber(phoneNumber);
    }

    /**
     * Get device id.
     *
     * @param context the context
     * @return the string
     */
    public String getDeviceId(Context context){
        return WHUtility.getDeviceId(context);
    }

    /**
     * Get name of the application build
     *
     * @return the version name
     */
    public String getAppVersion(Context context) {
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0);
            // Null when the package lookup fails, which getAppVersionWithoutBuildNumber does not
            // check for.
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Can't get package info or version name");
            return null;
        }
    }

    private String userAgentHash;
    public String getUserAgentHash(Context context) {
        // Only a non-empty value is cached, so while the meta-data entry is missing the manifest
        // is read again on every call.
        if (WHUtility.isEmpty(userAgentHash)) {
            this.userAgentHash = getMetaDataValue(context, USER_AGENT_HASH_KEY);
        }

        return this.userAgentHash;
    }

    public String getMetaDataValue(Context context, String key) {
        Bundle bundle = getMetaDataBundle(context);
        if (bundle == null) {
            return "";
        } else {
            // Returns the empty string both when the manifest has no meta-data and when the key is
            // absent.
            return bundle.getString(key, "");
        }
    }

    public Boolean getBooleanMetaDataValue(Context context, String key) {
        Bundle bundle = getMetaDataBundle(context);
        if (bundle == null) {
            return false;
        } else {
            // Missing meta-data or key both read as false.
            return bundle.getBoolean(key, false);
        }
    }

    private Bundle getMetaDataBundle(Context context) {
        Bundle bundle = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; callers handle null.
            bundle = ai.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Can't get package info or meta data");
        }

        return bundle;
    }

    /**
     * Get operation version.
     *
     * @return the os version
     */
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Get carrier name
     *
     * @param context the context
     * @return the network name
     */
    public String getNetworkName(Context context) {
        // An operator name of null is reported as the empty string. The result is also kept in
        // networkName.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        networkName = "";
        if(manager.getNetworkOperatorName() != null) {
            networkName = manager.getNetworkOperatorName();
        }

        return networkName;
    }

    /**
     * Returns version number of the application without build number
     *
     * @param context the context
     * @return the app version without build number
     */
    public String getAppVersionWithoutBuildNumber(Context context){
        String rawVersionString = getAppVersion(context);
        // Drops the last dot-separated part, so "1.2.3" gives "1.2" and "1.2" gives "1". A version
        // with no dot, or whose only dot is first, is returned unchanged.
        int lastIndexOfSeparator = rawVersionString.lastIndexOf('.');
        if(lastIndexOfSeparator <= 0){
            return rawVersionString;
        }
        return rawVersionString.substring(0,lastIndexOfSeparator);
    }

    /**
     * @return the mobile api base url
     */
    public String getMobileApiBaseUrl() {
        return this.mobileApiBaseUrl;
    }

    public boolean isWagerAllowed() {
        return this.isWagerAllowed;
    }

    public void setIsWagerAllowed(boolean isWagerAllowed) {
        this.isWagerAllowed = isWagerAllowed;
    }

    public boolean isShouldDisplayWagerStatusMessage() {
        return shouldDisplayWagerStatusMessage;
    }

    public void setShouldDisplayWagerStatusMessage(boolean shouldDisplayWagerStatusMessage) {
        this.shouldDisplayWagerStatusMessage = shouldDisplayWagerStatusMessage;
    }

    /**
     * Get the registrations base url.
     *
     * @return the registrations base url
     */
    public String getRegistrationsBaseUrl() {
        return registrationsBaseUrl;
    }

    /**
     * Get the registrations base url in the /api/v2 format.
     */
    public String getRegistrationsV2BaseUrl() {
        // The whole URL is lowercased before the swap, so a "/V1/" segment still matches but any
        // upper case elsewhere in the URL is lost. Example: ".../V1/Registrations" becomes
        // ".../api/v2/registrations". Only the slash-delimited "/v1/" form is rewritten.
        return registrationsBaseUrl.toLowerCase().replace("/v1/", "/api/v2/");
    }

    /**
     * Get the accounts api base url.
     *
     * @return the accounts api base url
     */
    public String getAccountsApiBaseUrl() {
        return this.accountsApiBaseUrl;
    }

    /**
     * Get the accounts api base url with the /api/v2 prefix.
     */
    public String getAccountsV2BaseUrl() {
        // Every occurrence of "v1" anywhere in the URL is replaced, case-sensitively and without
        // lowercasing, so "host/v1/accounts" becomes "host/api/v2/accounts". Requires setConfig to
        // have run, since the field starts empty and is filled from config.
        return this.accountsApiBaseUrl.replace("v1", "api/v2");
    }

    /**
     * Get the locations base url.
     *
     * @return the locations base url
     */
    public String getLocationsBaseUrl() {
        return locationsBasedUrl;
    }

    /**
     * Get the product base url.
     *
     * @return the product base url
     */
    public String getProductBaseUrl() { return productBaseUrl; }

    /**
     * Get the bet slip base url.
     *
     * @return the bet slip base url
     */
    public String getBetSlipBaseUrl() {
        return betSlipBaseUrl;
    }

    /**
     * Get the external ip address url.
     *
     * @return the external ip address url
     */
    public String getExternalIpAddressUrl() {
        return externalIpAddressUrl;
    }

    /**
     * Get the pre locate cache key url.
     *
     * @return the pre locate cache key url
     */
    public String getPreLocateCacheKeyUrl(){
        return prelocateCacheKeyUrl;
    }

    /**
     * Sets pre locate cache key url.
     *
     * @param preLocateCacheKeyUrl the pre locate cache key url
     */
    public void setPreLocateCacheKeyUrl(String preLocateCacheKeyUrl) {
        this.prelocateCacheKeyUrl = preLocateCacheKeyUrl;
    }

    /**
     * Get the position url.
     *
     * @return the position url
     */
    public String getPositionUrl() {
        return this.positionUrl;
    }

    /**
     * Get the session api based url.
     *
     * @return the session api based url
     */
    public String getSessionApiBasedUrl() {
        return sessionApiBasedUrl;
    }

    /**
     * Get the session api base url in the v2 format.
     */
    public String getSessionApiV2BaseUrl() {
        // Lowercases the whole URL, then rewrites every "v1/" to "v2/", so ".../V1/session"
        // becomes ".../v2/session". sessionApiBasedUrl is null until setConfig runs.
        return sessionApiBasedUrl.toLowerCase().replace("v1/", "v2/");
    }

    /**
     * Get responsible gambling message.
     *
     * @return the responsible gambling message
     */
    public String getResponsibleGamblingMessage() {
        return responsibleGamblingMessage;
    }

    /**
     * Get how it works url.
     *
     * @return the how it works url
     */
    public String getHowItWorksUrl() {
        return howItWorksUrl;
    }

    /**
     * Get inactivity time out in minutes.
     *
     * @return the inactivity time out in minutes
     */
    public double getInactivityTimeOutInMinutes() {
        return inactivityTimeOutInMinutes;
    }

    /**
     * Get feature header image url.
     *
     * @return the feature header image url
     */
    public String getFeatureHeaderImageUrl() {
        return featureHeaderImageUrl;
    }

    /**
     * Get feature header title text.
     *
     * @return the feature header title text
     */
    public String getFeatureHeaderTitleText() {
        return featureHeaderTitleText;
    }

    /**
     * Get feature header content text.
     *
     * @return the feature header content text
     */
    public String getFeatureHeaderContentText() {
        return featureHeaderContentText;
    }

    public String getBetsBaseUrl(){
        return this.betsBaseUrl;
    }

    /**
     * Get min bet amount.
     *
     * @return the min bet amount
     */
    public double getMinBetAmount(){
        return this.minBetAmount;
    }

    /**
     * Get the time out value for a bet placement.
     *
     * @return the bet placement timeout in milliseconds
     */
    public long getBetPlacementTimeoutSeconds(){
        // The value is kept as a string and parsed on each call, with 60 as the fallback passed to
        // the parser. The result is in milliseconds despite the method name.
        double timeoutSeconds = WHUtility.parseDouble(this.betPlacementTimeoutSeconds,60);
        // The cast drops the fraction before scaling, so "2.5" gives 2000 rather than 2500.
        return (long) timeoutSeconds * 1000;
    }

    /**
     * Get the connection timeout in string.
     *
     * @return the connection timeout seconds
     */
    public String getConnectionTimeoutSeconds(){
        return this.connectionTimeoutSeconds;
    }

    /**
     * Get the messaging host.
     *
     * @return the messaging host
     */
    public String getMessagingHost() {
        return messagingHost;
    }

    /**
     * Get the messaging password.
     *
     * @return the messaging password
     */
    public String getMessagingPassword() { return messagingPassword; }

    /**
     * Get the messaging user name.
     *
     * @return the messaging user name
     */
    public String getMessagingUserName() { return messagingUserName; }

    /**
     * Get the messaging port.
     *
     * @return the messaging port
     */
    public String getMessagingPort() { return this.messagingPort; }

    /**
     * Get the parlay card message.
     *
     * @return the parlay card message
     */
    public String getParlayCardMessage() { return this.parlayCardMessage; }

    /**
     * Get default quick bet amount value
     *
     * @param context the context
     * @return the default quick bet amount
     */
    public double getDefaultQuickBetAmount(Context context) {
        // The stored string is read on every call, so a change made through
        // setDefaultQuickBetAmount shows up at once.
        String defaultQBAmount = WHDataStorageManager.shareManager(context).getDefaultQuickBetAmountString();
        if(defaultQBAmount != null && !defaultQBAmount.isEmpty()) {
            // Double.valueOf throws NumberFormatException if the stored text is not a number.
            this.defaultQuickBetAmount = Double.valueOf(defaultQBAmount);
        } else {
            // Null or empty storage falls back to the same 2.00 as the field initializer.
            this.defaultQuickBetAmount = 2.00;
        }

        return this.defaultQuickBetAmount;
    }

    /**
     * Returns Default Quick Bet Amount formatted for display
     *
     * @param context the context
     * @return Default Quick Bet Amount formatted for display
     */
    public String getDefaultQuickBetAmountDisplay(Context context) {
        // The formatter gets the plain double text, for example "2.0", not a pre-formatted amount.
        String defaultQBAmount = String.valueOf(this.getDefaultQuickBetAmount(context));
        return WHUtility.getPrettyDollarAmount(defaultQBAmount);
    }

    /**
     * Set default quick bet amount
     *
     * @param value the value
     * @param context the context
     */
    public void setDefaultQuickBetAmount(Context context, double value) {
        this.defaultQuickBetAmount = value;
        // Saved as String.valueOf of the double, for example 5 becomes "5.0", which
        // getDefaultQuickBetAmount parses back.
        String defaultQBAmount = String.valueOf(this.defaultQuickBetAmount);
        WHDataStorageManager.shareManager(context).setDefaultQuickBetAmountString(defaultQBAmount);
    }

    /**
     * True if QuickBet enabled
     *
     * @param context the context
     * @return true if QuickBet is enable
     */
    public boolean isQuickBetEnable(Context context){
         // Storage is the source of truth; the field only mirrors the last value read or set.
         this.isQuickBetEnable = WHDataStorageManager.shareManager(context).isQuickBetEnabled();
        return this.isQuickBetEnable;
    }

    /**
     * Set is quick bet enable.
     *
     * @param context       the context
     * @param isQuickBetEnable the is quick bet enable
     */
    public void setIsQuickBetEnable(Context context, boolean isQuickBetEnable) {
        this.isQuickBetEnable = isQuickBetEnable;
        // Updates the field and persists it, so isQuickBetEnable returns the new value on its next
        // read.
        WHDataStorageManager.shareManager(context).setIsQuickBetEnabled(this.isQuickBetEnable);
    }

    /**
     * Get the maximum number of legs allowed by the system
     *
     * @return the maximum number of legs allowed by the system
     */
    public int getMaxLegNumber() {
        return maxLegNumber;
    }

    /**
     * Get LiveChat URL
     *
     * @return URL to LiveChat system
     */
    public String getLiveChatUrl(){
        return liveChatUrl;
    }

    //region Extra Account Links
    /**
     * Adds the self limits, account history and open ticket links to the account links
     * when they are missing and the features allow them.
     *
     * @param context the context
     */
    public void addExtraAccountLinks(Context context) {
        // Needs accountLinks from setConfig; before that the list is null. setConfig builds a new
        // list each time, so this must be called again after every setConfig.
        addSelfLimitsToAccountLinksIfNeeded(context);
        addAccountHistoriesToAccountLinksIfNeeded(context);
    }

    private void addResetPinToMenuIfNeeded(Context context) {
        final String title = context.getString(R.string.reset_password);
        WHExternalLink link;

        for (int i = 0; i < this.accountLinks.size(); i++) {
            link = this.accountLinks.get(i);
            // Returns early when a link with this title is already present, ignoring case, so the
            // link is added at most once.
            if (link.getTitle().equalsIgnoreCase(title)) {
                // Already added .. just return
                return;
            }
        }

        // Only add the link when the Reset Pin feature is allowed
        if (!WHFeatureManager.shared().isResetPinAllowed()) {
            return;
        }

        link = new WHExternalLink();
        link.setTitle(title);
        link.setFeatureString(title);

        this.accountLinks.add(link);
    }

    /**
     * Add self limits to account links if needed.
     *
     * @param context the context
     */
    private void addSelfLimitsToAccountLinksIfNeeded(Context context) {
        final String title = context.getString(R.string.self_limits);

        WHExternalLink link;
        boolean selfLimitLinkFound = false;

        for (int i = 0; i < this.accountLinks.size(); i++) {
            link = this.accountLinks.get(i);
            if (link.getTitle().equalsIgnoreCase(title)) {
                selfLimitLinkFound = true;
            }
        }

        // Appended at the end, after the configured links, and only when no link with the same
        // title exists and the feature allows it.
        if (!selfLimitLinkFound) {
            // Only add the link when the Self Limits feature is allowed
            if (!WHFeatureManager.shared().isSelfLimitsAllowed()) {
                return;
            }

            link = new WHExternalLink();
            link.setTitle(context.getString(R.string.self_limits));
            link.setFeatureString(context.getString(R.string.self_limits));

            this.accountLinks.add(link);
        }
    }

    /**
     * Account histories to account links if needed.
     *
     * @param context the context
     */
    private void addAccountHistoriesToAccountLinksIfNeeded(Context context){
        final String accountHistory = context.getString(R.string.account_history);
        final String openTicket = context.getString(R.string.open_ticket);

        WHExternalLink link;
        boolean accountHistoryDisplayed = false;
        boolean openTicketDisplayed  = false;

        // Titles are compared case-insensitively against the localized strings, so a configured
        // link with the same title stops a duplicate from being inserted. That makes repeated
        // calls add nothing.
        for(int i = 0;i<accountLinks.size();i++){
            link = accountLinks.get(i);
            if(link.getTitle().equalsIgnoreCase(accountHistory)){
                accountHistoryDisplayed = true;
            }else if(link.getTitle().equalsIgnoreCase(openTicket)){
                openTicketDisplayed = true;
            }
        }

        // Each extra link needs both its feature flag and the absence of a link with the same
        // title.
        if (WHFeatureManager.shared().isOpenTicketsAllowed() && !openTicketDisplayed) {
            link = new WHExternalLink();
            link.setTitle(openTicket);
            link.setFeatureString(openTicket);

            // Both extra links go in at index 0, open ticket first and account history after it.
            // The final order is account history, open ticket, then the configured links.
            accountLinks.add(0,link);
        }

        if(WHFeatureManager.shared().isAccountHistoryAllowed() && !accountHistoryDisplayed){
            link = new WHExternalLink();
            link.setTitle(accountHistory);
            link.setFeatureString(accountHistory);

            accountLinks.add(0,link);
        }
    }

    /**
     * Get the Login Two Facter
     */
    public boolean getLoginTwoFactor(){
        return this.loginIsTwoFacter;
    }

    /**
     * Set Two Factor Auth Login
     */
    public void setLoginTwoFactor(boolean twoFactorSetting){
        this.loginIsTwoFacter = twoFactorSetting;
    }

    /**
     * Get the Login Notfication
     */
    public boolean getLoginNotifications(){
        return this.loginNotification;
    }

    /**
     * Set Login Notification
     */
    public void setLoginNotifications(boolean notifications){
        this.loginNotification = notifications;
    }
}
