/*
 * Holds the event names and property keys that WHAnalyticsManager passes to its analytics SDKs.
 * The dotted names prefixed whus. name Urban Airship custom events, the bare camelCase keys name
 * properties on the account creation events, and the last group names AppsFlyer events. The fields
 * are package-private statics, so only classes in this package read them.
 */
package com.wh.us.utils.analytics;

/**
 * Constant used for creating Analytics events.
 */
public class WHAnalyticConstant {
    static String WH_ACCOUNT_NUMBER = "whus.AccountNumber";
    static String WH_BET_SLIP_ADD = "whus.betslip.Add";
    static String WH_BET_SLIP_ID = "whus.betslip.ID";
    static String WH_BET_SLIP_PARLAY_BETS = "whus.betslip.ParlayBets";
    static String WH_BET_SLIP_PURCHASE = "whus.betslip.Purchase";
    static String WH_BET_SLIP_ROUND_ROBIN_BETS = "whus.betslip.RoundRobinBets";
    /**
     * Holds the same text as WH_BET_SLIP_ADD, so an event built from either constant carries the
     * same name.
     */
    static String WH_BET_SLIP_SELECTION_ADD = "whus.betslip.Add";
    static String WH_BET_SLIP_SELECTION_BET_TYPE = "whus.betslip.SelectionBetType";
    static String WH_BET_SLIP_SELECTION_GAME_TYPE = "whus.betslip.SelectionGameType";
    static String WH_BET_SLIP_SELECTION_SCREEN_LOCATION = "whus.betslip.SelectionScreenLocation";
    static String WH_BET_SLIP_SINGLE_BETS = "whus.betslip.SingleBets";
    static String WH_BET_SLIP_SUBMIT = "whus.betslip.Submit";
    static String WH_BET_SLIP_TOTAL_BETS = "whus.betslip.TotalBets";
    static String WH_BET_SLIP_TOTAL_STAKE = "whus.betslip.TotalStake";
    static String WH_BET_SLIP_ERROR = "whus.betslip.error";
    static String WH_ERROR_STRING = "whus.ErrorString";
    static String WH_LOGIN_SUBMIT = "whus.login.Submit";
    static String WH_LOGIN_COMPLETE = "whus.login.Complete";
    /**
     * Underscore form of the login complete name: createUserLoginCompletedEvent logs it to the
     * Facebook logger, while WH_LOGIN_COMPLETE names the Urban Airship event.
     */
    static String WH_LOGIN_COMPLETE_UNDERSCORE = "whus_login_complete";
    static String WH_LOGIN_ERROR = "whus.login.Error";
    static String WH_QUICK_BET_CLOSE = "whus.quickbet.close";
    static String WH_QUICK_BET_LAUNCH = "whus.quickbet.Launch";
    static String WH_QUICK_BET_COMPLETE = "whus.quickbet.Complete";
    static String WH_QUICK_BET_WAGER_AMOUNT = "whus.quickbet.WagerAmount";
    static String WH_QUICK_BET_SUBMIT = "whus.quickbet.Submit";
    static String WH_QUICK_BET_ERROR = "whus.quickbet.Error";
    static String WH_HOW_IT_WORKS = "whus.howitwork.open";


    /**
     * The trailing digit on each account creation event name runs from 1 here to 9 on
     * WH_ACCOUNT_CREATION_FINISHED, in the order the constants are declared; the rejection name
     * has no digit.
     */
    static String WH_ACCOUNT_CREATION_LINK = "whus.createaccount.open1";
    static String WH_ACCOUNT_CREATION_START = "whus.createaccount.start2";

    static String WH_ACCOUNT_CREATION_CONTACT_INFO = "whus.createaccount.accountinfonext3";
    /**
     * These two keys serve both as Urban Airship property names and as AppsFlyer map keys for the
     * contact info step.
     */
    static String WH_ACCOUNT_CREATION_CONTACT_INFO_EMAIL = "emailAddress";
    static String WH_ACCOUNT_CREATION_CONTACT_INFO_PHONE_NUMBER = "phoneNumber";

    static String WH_ACCOUNT_CREATION_SCAN_ID = "whus.createaccount.scanidnext4";
    /**
     * Keys for the scan ID step; the address key is filled only when an address object is
     * supplied.
     */
    static String WH_ACCOUNT_CREATION_SCAN_ID_FIRST_NAME = "firstName";
    static String WH_ACCOUNT_CREATION_SCAN_ID_LAST_NAME = "lastName";
    static String WH_ACCOUNT_CREATION_SCAN_ID_ADDRESS = "address";
    static String WH_ACCOUNT_CREATION_SCAN_ID_DATE_OF_BIRTH = "dateOfBirth";

    static String WH_ACCOUNT_CREATION_HEAD_TO_SPORTS_BOOK = "whus.createaccount.headtoSBpopup5";

    static String WH_ACCOUNT_CREATION_IM_HERE = "whus.createaccount.imhere6";
    static String WH_ACCOUNT_CREATION_SELFIE = "whus.createaccount.takephoto7";
    static String WH_ACCOUNT_CREATION_APPROVED = "whus.createaccount.approvednext8";
    static String WH_ACCOUNT_CREATION_FINISHED = "whus.createaccount.continuetoapp9";
    static String WH_ACCOUNT_CREATION_REJECTED = "whus.createaccount.rejection";



    /**
     * AppsFlyer key constants for Platform Events
     */
    static String WH_CREATE_ACCOUNT_ACCOUNT_INFO = "createaccount_accountinfo";
    static String WH_CREATE_ACCOUNT_SCAN_ID = "createaccount_scanid";
    /**
     * Sent only to AppsFlyer, by createDepositFundsEvent, unlike the whus. names above.
     */
    static String WH_DEPOSIT_FUNDS_INITIAL = "depositfunds.initial";
}
