/*
 * Holds the signed-in account's details in one shared instance. set() copies the name fields,
 * account id and balances from a JSON response, using key names taken from string resources. The
 * token is assigned separately through setToken.
 */
package com.wh.us.model.manager;

import android.content.Context;

import com.awi.cbscore.R;

import org.json.JSONException;
import org.json.JSONObject;

public class WHUserInfo {

    private static WHUserInfo userInfo;
    private double balanceCurrent;
    private String nickName;
    private String firstName;
    private String lastName;
    private String token;
    private String accountNumber;
    private double balanceUndecided;
    /**
     * Defaults to 0 and changes only when a response includes the ticket count key.
     */
    private int numberIRSTickets = 0;

    private WHUserInfo(){}

    public static WHUserInfo shared(){
        if(userInfo == null){
            userInfo = new WHUserInfo();
        }

        return userInfo;
    }

    /**
     * Throws JSONException if any key other than the ticket count is missing or cannot be
     * converted. Fields read before the failing key have already been overwritten by then.
     */
    public void set(Context context, JSONObject userInfoJSONObject) throws JSONException {

        // JSON keys from response
        final String accountIdKey =context.getString(R.string.json_account_account_id_key);
        final String firstNameKey =context.getString(R.string.json_account_first_name_key);
        final String lastNameKey =context.getString(R.string.json_account_last_name_key);
        final String nickNameKey =context.getString(R.string.json_account_nick_name_key);
        final String balanceAmountKey =context.getString(R.string.json_account_balance_amount_key);
        final String undecidedAmountKey =context.getString(R.string.json_account_undecided_amount_key);
        final String irsAccountTicketCnt = context.getString(R.string.json_account_irs_ticket_count_key);

        accountNumber = userInfoJSONObject.getString(accountIdKey);
        firstName = userInfoJSONObject.getString(firstNameKey);
        lastName = userInfoJSONObject.getString(lastNameKey);
        nickName = userInfoJSONObject.getString(nickNameKey);
        balanceCurrent = userInfoJSONObject.getDouble(balanceAmountKey);
        balanceUndecided = userInfoJSONObject.getDouble(undecidedAmountKey);

        // An absent count key leaves the previous value, so a later set() from a response without
        // it keeps the older count.
        if (userInfoJSONObject.has(irsAccountTicketCnt)) {
            numberIRSTickets = userInfoJSONObject.getInt(irsAccountTicketCnt);
        }
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getFirstName() {
        return this.firstName;
    }

    public String getLastName(){
        return this.lastName;
    }

    public String getNickName(){
        return this.nickName;
    }

    public double getBalanceCurrent(){
        return this.balanceCurrent;
    }

    public double getBalanceUndecided() {
        return balanceUndecided;
    }

    public int getNumberIRSTickets() {
        return numberIRSTickets;
    }

    /**
     * Uses Double's default formatting, so 10 becomes "10.0" and 12.5 becomes "12.5"; there is no
     * currency symbol and no fixed number of decimals.
     */
    public String getPrettyBalance(){
        return String.valueOf(this.balanceCurrent);
    }
}
