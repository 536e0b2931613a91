/*
 * Sends app events to three analytics SDKs from one shared instance: Facebook's AppEventsLogger,
 * Urban Airship custom events and AppsFlyer. Callers get the instance through shareManager, which
 * stores the latest Context and creates the Facebook logger on first use. Every event method then
 * reads the context or the logger from that shared state. Each method builds its payload from
 * WHAnalyticConstant names and its own arguments, and several send the same action to more than
 * one SDK; bet slip purchases, for example, go to both Urban Airship and AppsFlyer.
 */
package com.wh.us.utils.analytics;

import android.content.Context;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.urbanairship.analytics.CustomEvent;
import com.wh.us.model.accountcreation.WHACAddress;
import com.wh.us.utils.WHUtility;

import java.util.HashMap;
import java.util.Map;

public class WHAnalyticsManager {
    /**
     * Single shared instance, created on the first shareManager call and held in a static field
     * from then on.
     */
    private static WHAnalyticsManager analyticsManager;
    private Context context;
    /**
     * Created once from whichever context was current at that moment; later context changes in
     * shareManager do not recreate it.
     */
    private AppEventsLogger logger;
    /**
     * Placeholder used in place of an empty username in the Facebook and AppsFlyer registration
     * and login payloads.
     */
    private String UNKNOWN = "unknown";

    private WHAnalyticsManager(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared instance and, on every later call, replaces its context with the one
     * passed, so AppsFlyer calls use the most recent context. The Facebook logger is created here
     * only if it does not exist yet.
     */
    public static WHAnalyticsManager shareManager(Context context) {
        if (analyticsManager == null) {
            analyticsManager = new WHAnalyticsManager(context);
        } else {
            analyticsManager.context = context;
        }
        analyticsManager.initLoggerIfNeeded();
        return analyticsManager;
    }

    private void initLoggerIfNeeded() {
        if (logger == null) {
            logger = AppEventsLogger.newLogger(context);
        }
    }

    /**
     * Makes sure a logger exists before each Facebook call, then returns the shared one.
     */
    private AppEventsLogger getLogger() {
        initLoggerIfNeeded();
        return logger;
    }

//    Facebook Analytics

//    initiated_checkout
    public void createInitiatedCheckOutEvent(double amount, String contentId) {

//        Wrap null strings
        if (WHUtility.isEmpty(contentId)) {
            // When WHUtility.isEmpty reports the id empty, an empty string is sent in its place.
            contentId = "";
        }

        Bundle parameters = new Bundle();
        parameters.putString("fb_content_id", contentId);

        // The amount goes in as the event's value to sum, and the content id is its only
        // parameter.
        getLogger().logEvent("fb_mobile_initiated_checkout", amount, parameters);
    }

//    spent_credits
    public void createSpentCreditsEvent(double amount) {
        getLogger().logEvent("fb_mobile_spent_credits", amount);
    }

//    complete registration
    public void createApprovalRegistrationEvent(String username) {

//        Wrap null strings
        if (WHUtility.isEmpty(username)) {
            username = UNKNOWN;
        }

        Bundle bundle = new Bundle();
        // With username bob the parameter text is [{\"username\": \"bob\"}], backslashes included,
        // because each \\\" in the literal yields a backslash followed by a quote. The username is
        // inserted as it is, without escaping.
        bundle.putString("fb_content", "[{\\\"username\\\": \\\"" + username + "\\\"}]");
        getLogger().logEvent("fb_mobile_complete_registration", bundle);

//        AppsFlyer Proper Event
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The same username, or UNKNOWN, becomes the AppsFlyer customer user id, so both SDKs
        // record one registration under one identity.
        eventValue.put("af_customer_user_id", username);
        AppsFlyerLib.getInstance().trackEvent(context, "af_complete_registration", eventValue);

    }

//    login completed
    public void createUserLoginCompletedEvent(String username) {

//        Wrap null
        if (WHUtility.isEmpty(username)) {
            username = UNKNOWN;
        }

        Bundle bundle = new Bundle();
        bundle.putString("fb_content", "[{\\\"username\\\": \\\"" + username + "\\\"}]");
        // Logged under the underscore name, unlike createAndUploadLoginCompleteEvent, which sends
        // WH_LOGIN_COMPLETE to Urban Airship with an account number.
        getLogger().logEvent(WHAnalyticConstant.WH_LOGIN_COMPLETE_UNDERSCORE, bundle);

    }

    /**
     * Creates log events for Urban Airship
     */

    public void createAndUploadLoginSubmitEvent() {
        // Urban Airship events follow one pattern: name the builder with a constant, add
        // properties, then call create(). A property must be added before create() to be part of
        // the event it builds.
        CustomEvent.Builder builder = new CustomEvent.Builder(WHAnalyticConstant.WH_LOGIN_SUBMIT);
        builder.create();
    }

    /**
     * Counts arrive as doubles and are sent that way. The Urban Airship event gets all seven
     * values and the AppsFlyer purchase only four.
     */
    public void createAndUploadBetSlipPurchaseEvent(String betSlipID, double totalStake, double totalBets, double singleBets, double roundRobinBets, double parlayBets, String accountNumber) {
        CustomEvent.Builder builder = new CustomEvent.Builder(WHAnalyticConstant.WH_BET_SLIP_PURCHASE);
        builder.addProperty(WHAnalyticConstant.WH_BET_SLIP_ID, betSlipID);
        builder.addProperty(WHAnalyticConstant.WH_BET_SLIP_TOTAL_STAKE, totalStake);
        builder.addProperty(WHAnalyticConstant.WH_BET_SLIP_TOTAL_BETS, totalBets);
        builder.addProperty(WHAnalyticConstant.WH_BET_SLIP_SINGLE_BETS, singleBets);
        builder.addProperty(WHAnalyticConstant.WH_BET_SLIP_ROUND_ROBIN_BETS, roundRobinBets);
        builder.addProperty(WHAnalyticConstant.WH_BET_SLIP_PARLAY_BETS, parlayBets);
        builder.addProperty(WHAnalyticConstant.WH_ACCOUNT_NUMBER, accountNumber);

        builder.create();

//        Also send to AppsFlyer
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // AppsFlyer purchase mapping: the account number is the customer id, the slip id the
        // receipt, total bets the quantity and total stake the revenue. For example, a slip with 3
        // bets and a stake of 30.0 reports quantity 3.0 and revenue 30.0.
        eventValue.put("af_customer_user_id", accountNumber);
        eventValue.put("af_receipt_id", betSlipID);
        eventValue.put("af_quantity", totalBets);
        eventValue.put("af_revenue", totalStake);
        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValue);

    }


    public void createAndUploadBetSlipErrorEvent(String error) {
        CustomEvent.Builder builder = new CustomEvent.Builder(WHAnalyticConstant.WH_BET_SLIP_ERROR);
        // The error text is passed through unchanged, with no empty check.
        builder.addProperty(WHAnalyticConstant.WH_ERROR_STRING, error);
        builder.create();
    }

    public void createAndUploadBetSlipSubmitEvent() {
        CustomEvent.Builder builder = new CustomEvent.Builder(WHAnalyticConstant.WH_BET_SLIP_SUBMIT);
        builder.create();
    }

    public void createAndUploadLoginCompleteEvent(String accountNumber) {
        CustomEvent.Builder builder = new CustomEvent.Builder(WHAnalyticConstant.WH_LOGIN_COMPLETE);
        builder.addProperty(WHAnalyticConstant.WH_ACCOUNT_NUMBER, accountNumber);
        builder.create();
    }

    public void createAndUploadLoginErrorEvent(String error) {
        CustomEvent.Builder builder = new CustomEvent.Builder(WHAnalyticConstant.WH_LOGIN_ERROR);
        builder.addProperty(WHAnalyticConstant.WH_ERROR_STRING, error);
        builder.create();
    }

//    Complicated Analytics

    public void createAndUploadAddToBetSlipEvent(String contentId) {
        // The Urban Airship add event carries no properties; contentId is used only for Facebook
        // and AppsFlyer.
        CustomEvent.Builder builder = new CustomEvent.Builder(WHAnalyticConstant.WH_BET_SLIP_ADD);
        builder.create();

//        Facebook Events
        Bundle parameters = new Bundle();

//        Wrap null strings
        if (WHUtility.isEmpty(contentId)) {
            // This substitution happens after the Urban Airship event and applies to both the
            // Facebook and the AppsFlyer payloads that follow.
            contentId = "";
        }
        parameters.putString("fb_content_id", contentId);
        getLogger().logEvent("fb_mobile_add_to_cart", parameters);

//        AppsFlyer
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_content_id", contentId);
        AppsFlyerLib.getInstance().trackEvent(context, "af_add_to_cart", eventValue);
    }

    /**
     * Sent only to AppsFlyer; the account id goes in unchanged, with no empty check.
     */
    public void createDepositFundsEvent(String accountId) {
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_customer_user_id", accountId);
        AppsFlyerLib.getInstance().trackEvent(context, WHAnalyticConstant.WH_DEPOSIT_FUNDS_INITIAL, eventValue);
    }

    public void createAndUploadQuickBetLaunchEvent() {
        CustomEvent.Builder builder = new CustomEvent.Builder(WHAnalyticConstant.WH_QUICK_BET_LAUNCH);
        builder.create();
    }

    public void createAndUploadQuickBetCloseEvent() {
        CustomEvent.Builder builder = new CustomEvent.Builder(WHAnalyticConstant.WH_QUICK_BET_CLOSE);
        builder.create();
    }

    /**
     * The stake comes in two forms: the String wagerAmount goes to Urban Airship, and
     * wagerAmountDouble becomes the AppsFlyer revenue.
     */
    public void createAndUploadQuickBetCompleteEvent(String wagerAmount, String accountNumber, double wagerAmountDouble, String betId) {

        CustomEvent.Builder builder = new CustomEvent.Builder(WHAnalyticConstant.WH_QUICK_BET_COMPLETE);
        builder.addProperty(WHAnalyticConstant.WH_QUICK_BET_WAGER_AMOUNT, wagerAmount);
        builder.create();

//        Also send to AppsFlyer
        Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_customer_user_id", accountNumber);
        eventValue.put("af_receipt_id", betId);
        // Quantity is the String "1", whereas the bet slip purchase sends a double total. Both use
        // the af_purchase event name, so a quick bet is reported as a one-bet purchase.
        eventValue.put("af_quantity", "1");
        eventValue.put("af_revenue", wagerAmountDouble);
        AppsFlyerLib.getInstance().trackEvent(context, "af_purchase", eventValue);
    }

    public void createAndUploadQuickBetErrorEvent(String error) {
        CustomEvent.Builder builder = new CustomEvent.Builder(WHAnalyticConstant.WH_QUICK_BET_ERROR);
        builder.addProperty(WHAnalyticConstant.WH_ERROR_STRING, error);
        builder.create();
    }

    public void createAndUploadQuickBetSubmitEvent() {
        CustomEvent.Builder builder = new CustomEvent.Builder(WHAnalyticConstant.WH_QUICK_BET_SUBMIT);
        builder.create();
    }

    public void createAndUploadHowItWorksEvent() {
        CustomEvent.Builder builder = new CustomEvent.Builder(WHAnalyticConstant.WH_HOW_IT_WORKS);
        builder.create();
    }

    /**
     * From here on, the account creation step events carry no properties, except the contact info
     * and scan ID steps.
     */
    public void createAndUploadAccountCreationLinkEvent() {
        CustomEvent.Builder builder = new CustomEvent.Builder(WHAnalyticConstant.WH_ACCOUNT_CREATION_LINK);
        builder.create();

    }

    public void createAndUploadAccountCreationStartEvent() {
        CustomEvent.Builder builder = new CustomEvent.Builder(WHAnalyticConstant.WH_ACCOUNT_CREATION_START);
        builder.create();
    }

    public void createAndUploadAccountCreationContactInfoEvent(String email, String phoneNumber) {
        CustomEvent.Builder builder = new CustomEvent.Builder(WHAnalyticConstant.WH_ACCOUNT_CREATION_CONTACT_INFO);
        builder.addProperty(WHAnalyticConstant.WH_ACCOUNT_CREATION_CONTACT_INFO_EMAIL, email);
        builder.addProperty(WHAnalyticConstant.WH_ACCOUNT_CREATION_CONTACT_INFO_PHONE_NUMBER, phoneNumber);
        builder.create();

//        Also send to AppsFlyer
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // The same email and phone keys are reused in the AppsFlyer map, which is sent under
        // WH_CREATE_ACCOUNT_ACCOUNT_INFO.
        eventValue.put(WHAnalyticConstant.WH_ACCOUNT_CREATION_CONTACT_INFO_EMAIL, email);
        eventValue.put(WHAnalyticConstant.WH_ACCOUNT_CREATION_CONTACT_INFO_PHONE_NUMBER, phoneNumber);
        AppsFlyerLib.getInstance().trackEvent(context, WHAnalyticConstant.WH_CREATE_ACCOUNT_ACCOUNT_INFO, eventValue);
    }

    public void createAndUploadAccountCreationScanIdEvent(String firstName, String lastName, WHACAddress address, String dateOfBirth) {
        CustomEvent.Builder builder = new CustomEvent.Builder(WHAnalyticConstant.WH_ACCOUNT_CREATION_SCAN_ID);
        // The AppsFlyer map is filled alongside the builder, so both SDKs receive the same name
        // and birth date fields.
        Map<String, Object> appsFlyerEventValue = new HashMap<>();
        builder.addProperty(WHAnalyticConstant.WH_ACCOUNT_CREATION_SCAN_ID_FIRST_NAME, firstName);
        builder.addProperty(WHAnalyticConstant.WH_ACCOUNT_CREATION_SCAN_ID_LAST_NAME, lastName);
        builder.addProperty(WHAnalyticConstant.WH_ACCOUNT_CREATION_SCAN_ID_DATE_OF_BIRTH, dateOfBirth);

//        AppsFlyer
        appsFlyerEventValue.put(WHAnalyticConstant.WH_ACCOUNT_CREATION_SCAN_ID_FIRST_NAME, firstName);
        appsFlyerEventValue.put(WHAnalyticConstant.WH_ACCOUNT_CREATION_SCAN_ID_LAST_NAME, lastName);
        appsFlyerEventValue.put(WHAnalyticConstant.WH_ACCOUNT_CREATION_SCAN_ID_DATE_OF_BIRTH, dateOfBirth);

//        Optional Address
        if (address != null) {
            // The address is converted once with WHACAddress.toString, and the same text goes to
            // both payloads. When address is null, the address key is left out of both rather than
            // sent empty.
            String addressString = address.toString();
            builder.addProperty(WHAnalyticConstant.WH_ACCOUNT_CREATION_SCAN_ID_ADDRESS, addressString);
            appsFlyerEventValue.put(WHAnalyticConstant.WH_ACCOUNT_CREATION_SCAN_ID_ADDRESS, addressString);
        }
        // create() comes after the optional address, so that property is part of the built event.
        builder.create();

//        AppsFlyer
        AppsFlyerLib.getInstance().trackEvent(context, WHAnalyticConstant.WH_CREATE_ACCOUNT_SCAN_ID, appsFlyerEventValue);
    }

    public void createAndUploadAccountCreationHeadToSportsBookEvent() {
        CustomEvent.Builder builder = new CustomEvent.Builder(WHAnalyticConstant.WH_ACCOUNT_CREATION_HEAD_TO_SPORTS_BOOK);
        builder.create();
    }

    public void createAndUploadAccountCreationImHereEvent() {
        CustomEvent.Builder builder = new CustomEvent.Builder(WHAnalyticConstant.WH_ACCOUNT_CREATION_IM_HERE);
        builder.create();
    }

    public void createAndUploadAccountCreationSelfieEvent() {
        CustomEvent.Builder builder = new CustomEvent.Builder(WHAnalyticConstant.WH_ACCOUNT_CREATION_SELFIE);
        builder.create();
    }

    public void createAndUploadAccountCreationApprovedEvent() {
        CustomEvent.Builder builder = new CustomEvent.Builder(WHAnalyticConstant.WH_ACCOUNT_CREATION_APPROVED);
        builder.create();
    }

    public void createAndUploadAccountCreationFinishedEvent() {
        CustomEvent.Builder builder = new CustomEvent.Builder(WHAnalyticConstant.WH_ACCOUNT_CREATION_FINISHED);
        builder.create();
    }

    /**
     * The rejection has its own name with no step digit and, like the other steps from head to
     * sportsbook on, sends nothing to AppsFlyer.
     */
    public void createAndUploadAccountCreationRejectedEvent() {
        CustomEvent.Builder builder = new CustomEvent.Builder(WHAnalyticConstant.WH_ACCOUNT_CREATION_REJECTED);
        builder.create();
    }
}
