/*
 * Shows a user's daily, weekly and monthly deposit and spending limits and lets them change one
 * limit at a time. onCreateView starts a WHGetSelfLimits load behind a spinner. The listener
 * callbacks then fill six buttons from the loaded values and cache them in the *ToSet fields.
 * Tapping a button opens a reused dialog whose confirm handler parses the amount, checks it
 * against the neighbouring periods' cached values and sends it through WHSetSelfLimits. A
 * successful set triggers a fresh load and a toast; a failed set puts back the cached value it
 * replaced, and a 403 on any request ends in a logout dialog.
 */
package com.wh.us.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.awi.cbscore.R;
import com.wh.us.action.WHGetSelfLimits;
import com.wh.us.action.WHSetSelfLimits;
import com.wh.us.activities.base.WHBaseFragment;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.model.manager.WHUserInfo;
import com.wh.us.utils.WHUtility;
import com.wh.us.views.WHProgressSpinnerLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the listener for both actions; the tag passed to each callback tells which request
 * finished.
 */
public class WHSelfLimitsFragment extends WHBaseFragment implements WHDataRefreshListener {

    /**
     * Created once in onCreate; after every load its getters feed both the six buttons and the
     * *ToSet cache.
     */
    WHGetSelfLimits getSelfLimits;
    /**
     * Sends one limit per call; the outcome arrives in dataRefreshDidFinish or
     * dataRefreshWithError under WHSetSelfLimits.TAG.
     */
    WHSetSelfLimits setSelfLimits;
    private EditText dailyLimitInput, weeklyLimitInput, monthlyLimitInput;
    private Switch dailyLimitSwitch, weeklyLimitSwitch, monthlyLimitSwitch;
    private TextView txtPendingDeposits;
    private TextView txtPendingSpending;
    private TextView updateAvailableAtDateTextView;
    private Button confirmButton, dailyDepButton, weeklyDepButton, monthlyDepButton, dailySpendButton, weeklySpendButton, monthlySpendButton;
    /**
     * Button whose limit was last sent; dataRefreshWithError uses it to pick which cached field
     * gets oldAmount back, then sets it to null.
     */
    private Button selectedButton;
    private AlertDialog.Builder setLimitAlert;
    /**
     * Cached spending limits, each being the loaded value divided by 100. A value of 0 means no
     * limit, which isGoodAmount treats as an open bound.
     */
    private int dailyLimitToSet = 0, weeklyLimitToSet = 0, monthlyLimitToSet = 0;
    /**
     * Cached deposit limits, on the same scale and with the same 0 rule. processSelfLimitsData
     * overwrites all six after every successful load.
     */
    private int dailyDepLimitToSet = 0, weeklyDepLimitToSet = 0, monthlyDepLimitToSet = 0;
    private boolean isUpdateLimitsAvailable;
    private WHProgressSpinnerLayout loadingLayout;
    private TextView dailyWeeklyDataErrorTextView, dailyMonthlyDataErrorTextView, weeklyMonthlyDataErrorTextView;
    /**
     * Inflated once per onCreateView and reused by every limits dialog, so its amount and error
     * fields keep their contents between openings unless cleared.
     */
    private View dialogView;
    /**
     * The value the confirm handler replaced in a cached field, kept so a failed set request can
     * restore it.
     */
    private int oldAmount;
    private int enteredAmount;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Self limits are loaded from the API with each new view (onCreateView) through this member
        getSelfLimits = new WHGetSelfLimits(getActivity(), this);
        setSelfLimits = new WHSetSelfLimits(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_wh_self_limits, container, false);
        // Inflated without attaching (false) so a dialog can adopt it later; btnLimitSetClicked
        // detaches it from any earlier dialog first.
        dialogView = inflater.inflate(R.layout.dialog_set_limits, container, false);

        loadingLayout = (WHProgressSpinnerLayout) rootView.findViewById(R.id.loadingLayout);
        // The spinner stays up until dataRefreshDidFinish or dataRefreshWithError hides it.
        loadingLayout.showProgressSpinner();
        loadingLayout.setVisibility(View.VISIBLE);
        // processSelfLimitsData writes to the views looked up below, so the load result has to
        // arrive after onCreateView has assigned them.
        getSelfLimits.loadData();

        txtPendingDeposits = (TextView) rootView.findViewById(R.id.txtPendingDeposits);
        txtPendingSpending = (TextView) rootView.findViewById(R.id.txtPendingSpending);
        dailyDepButton = (Button) rootView.findViewById(R.id.btnDepDaily);
        weeklyDepButton = (Button) rootView.findViewById(R.id.btnDepWeekly);
        monthlyDepButton = (Button) rootView.findViewById(R.id.btnDepMonthly);
        dailySpendButton = (Button) rootView.findViewById(R.id.btnSpendDaily);
        weeklySpendButton = (Button) rootView.findViewById(R.id.btnSpendWeekly);
        monthlySpendButton = (Button) rootView.findViewById(R.id.btnSpendMonthly);

        setLimitAlert = new AlertDialog.Builder(getContext());
        setLimitAlert.setView(dialogView);

        // All six buttons route to btnLimitSetClicked; the clicked view itself identifies which
        // type and period are edited, through identity comparison with the button fields.
        dailyDepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnLimitSetClicked(view);
            }
        });

        weeklyDepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnLimitSetClicked(view);
            }
        });

        monthlyDepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnLimitSetClicked(view);
            }
        });

        dailySpendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnLimitSetClicked(view);
            }
        });

        weeklySpendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnLimitSetClicked(view);
            }
        });

        monthlySpendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btnLimitSetClicked(view);
            }
        });

        dailyWeeklyDataErrorTextView = (TextView) rootView.findViewById(R.id.daily_weekly_limit_data_error);
        dailyMonthlyDataErrorTextView = (TextView) rootView.findViewById(R.id.daily_monthly_limit_data_error);
        weeklyMonthlyDataErrorTextView = (TextView) rootView.findViewById(R.id.weekly_monthly_limit_data_error);
        // Shown with the next allowed update time when the loaded data says updates aren't
        // available, and hidden otherwise.
        updateAvailableAtDateTextView = (TextView) rootView.findViewById(R.id.limits_update_available_at);

        return rootView;
    }

    /**
     * Builds a fresh AlertDialog around the shared dialogView for the tapped button. The tapped
     * view v is captured by the confirm handler below, which compares it by identity with the six
     * button fields.
     */
    public void btnLimitSetClicked(final View v) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());

        // A View can have only one parent. The dialogView still attached to the previous dialog
        // must be removed before setView, or adding it again throws IllegalStateException.
        if(dialogView.getParent() != null) {
            ((ViewGroup)dialogView.getParent()).removeView(dialogView);
        }

        setupDialogView((Button) v);

        // Clear edit amount text
        ((EditText) (dialogView.findViewById(R.id.editAmount))).setText("");

        builder.setView(dialogView);

        builder.setTitle("Limits");
        // The empty listener only makes the dialog create a Confirm button; the real handling is
        // attached after show() below.
        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // Clears any validation message so the next opening doesn't show a stale error.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((TextView) (dialogView.findViewById(R.id.txtError))).setText("");
            }
        });

        final AlertDialog alert = builder.create();
        // getButton returns the button only after show(), so the override below must come after
        // this call.
        alert.show();

        // Replacing the button's View listener stops the dialog from dismissing itself on Confirm.
        // It closes only through alert.dismiss() after a valid amount, so error messages stay
        // visible.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v2) {
                Button btn = (Button) v;
                btn.getText().toString();
                EditText amount = (EditText) (dialogView.findViewById(R.id.editAmount));
                TextView errorMessage = (TextView) (dialogView.findViewById(R.id.txtError));
                int limitAmount = 0;

                try {
                    // Empty text, text such as "12a", or a value beyond int range all throw here
                    // and leave the dialog open with the non-numeric message. A leading minus sign
                    // parses, so negative values go on to isGoodAmount.
                    limitAmount = Integer.parseInt(amount.getText().toString());
                }
                catch(Exception e) {
                    errorMessage.setText(R.string.limit_non_numeric_error);
                    return;
                }

                // Example: for weekly spending with dailyLimitToSet 50 and monthlyLimitToSet 500,
                // the value 100 passes (50 ≤ 100 ≤ 500). The value 600 fails, which shows the
                // disclaimer and leaves the cached fields and dialog as they were.
                if (isGoodAmount(btn, limitAmount)) {
                    // Recorded before the request so dataRefreshWithError can find the field to
                    // restore.
                    selectedButton = (Button) v;
                    enteredAmount = limitAmount;
                    // The defaults match the daily deposit case. Only the branch for the tapped
                    // button runs; it saves the previous cached value in oldAmount before
                    // overwriting it.
                    String actionType = "deposit";
                    String timePeriod = "daily";

                    if (btn == dailyDepButton) {
                        oldAmount = dailyDepLimitToSet;
                        dailyDepLimitToSet = limitAmount;
                        actionType = "deposit";
                        timePeriod = "daily";
                    }
                    if (btn == weeklyDepButton) {
                        oldAmount = weeklyDepLimitToSet;
                        weeklyDepLimitToSet = limitAmount;
                        actionType = "deposit";
                        timePeriod = "weekly";
                    }
                    if (btn == monthlyDepButton) {
                        oldAmount = monthlyDepLimitToSet;
                        monthlyDepLimitToSet = limitAmount;
                        actionType = "deposit";
                        timePeriod = "monthly";
                    }
                    if (btn == dailySpendButton) {
                        oldAmount = dailyLimitToSet;
                        dailyLimitToSet = limitAmount;
                        actionType = "spending";
                        timePeriod = "daily";
                    }
                    if (btn == weeklySpendButton) {
                        oldAmount = weeklyLimitToSet;
                        weeklyLimitToSet = limitAmount;
                        actionType = "spending";
                        timePeriod = "weekly";
                    }
                    if (btn == monthlySpendButton) {
                        oldAmount = monthlyLimitToSet;
                        monthlyLimitToSet = limitAmount;
                        actionType = "spending";
                        timePeriod = "monthly";
                    }

                    // clear error message
                    errorMessage.setText("");

                    // make webservice call to set limits
                    setSelfLimits.setLimits(limitAmount, actionType, timePeriod);

                    // show spinner
                    loadingLayout.showProgressSpinner();
                    // The spinner stays visible through the set request. After a success it also
                    // stays up through the reload that success triggers, since only a finished get
                    // or an error hides it.
                    loadingLayout.setVisibility(View.VISIBLE);
                    alert.dismiss();
                } else {
                    // The button text is not changed by the confirm handler in either outcome;
                    // only a later load updates it.
                    errorMessage.setText(getString(R.string.limit_disclaimer));
                }

            }
        });

    }

    /**
     * Starts with the daily deposit texts and replaces them when the button matches one of the
     * other five by identity. A button matching none of them therefore gets the daily deposit
     * wording.
     */
    private void setupDialogView(Button btn) {
        String title = getString(R.string.limit_dialog_daily_dep_title);
        String description = getString(R.string.limit_dialog_daily_dep_description);

        if (btn == weeklyDepButton) {
            title = getString(R.string.limit_dialog_weekly_dep_title);
            description = getString(R.string.limit_dialog_weekly_dep_description);
        }
        if (btn == monthlyDepButton) {
            title = getString(R.string.limit_dialog_monthly_dep_title);
            description = getString(R.string.limit_dialog_monthly_dep_description);
        }
        if (btn == dailySpendButton) {
            title = getString(R.string.limit_dialog_daily_spend_title);
            description = getString(R.string.limit_dialog_daily_spend_description);
        }
        if (btn == weeklySpendButton) {
            title = getString(R.string.limit_dialog_weekly_spend_title);
            description = getString(R.string.limit_dialog_weekly_spend_description);
        }
        if (btn == monthlySpendButton) {
            title = getString(R.string.limit_dialog_monthly_spend_title);
            description = getString(R.string.limit_dialog_monthly_spend_description);
        }

        TextView titleText = (TextView) dialogView.findViewById(R.id.txtTitle);
        TextView descriptionText = (TextView) dialogView.findViewById(R.id.txtMessage);

        titleText.setText(title);
        descriptionText.setText(description);
    }

    /**
     * Keeps daily ≤ weekly ≤ monthly within one limit type, using the cached values of the
     * neighbouring periods. A neighbour of 0 means no limit and passes its side of the check. A
     * lower bound left at -1 accepts any value of -1 or more. Example: daily deposit 250 with
     * weeklyDepLimitToSet 200 fails, but with weeklyDepLimitToSet 0 it passes.
     */
    private boolean isGoodAmount (Button button, int limit) {
        int nextHigherLimit = -1;
        int lowerLimit = -1;

        if (button == dailyDepButton) {
            nextHigherLimit = weeklyDepLimitToSet;
        }
        if (button == weeklyDepButton) {
            lowerLimit = dailyDepLimitToSet;
            nextHigherLimit = monthlyDepLimitToSet;
        }
        if (button == monthlyDepButton) {
            lowerLimit = weeklyDepLimitToSet;
            // Monthly has no higher period, so limit + 1 makes the upper test pass. At
            // Integer.MAX_VALUE the sum overflows to Integer.MIN_VALUE, and that test then fails.
            nextHigherLimit = limit + 1;
        }

        if (button == dailySpendButton) {
            lowerLimit = -1;
            nextHigherLimit = weeklyLimitToSet;
        }
        if (button == weeklySpendButton) {
            nextHigherLimit = monthlyLimitToSet;
            lowerLimit = dailyLimitToSet;
        }
        if (button == monthlySpendButton) {
            lowerLimit = weeklyLimitToSet;
            nextHigherLimit = limit + 1;
        }

        // A null button skips the ordering check entirely.
        if (button == null) {
            return true;
        }

        // A limit of 0 means no limit is set for that period
        return ((limit <= nextHigherLimit || nextHigherLimit == 0) && (limit >= lowerLimit || lowerLimit == 0));
    }

    /**
     * True when the raw value from getDailyLimit is above zero while the cached dailyLimitToSet is
     * zero.
     */
    private boolean didClearDailyWhenCantUpdate() {
        return getSelfLimits.getDailyLimit() > 0 && dailyLimitToSet == 0;
    }

    /**
     * Same test for the weekly pair: raw getWeeklyLimit above zero and cached weeklyLimitToSet at
     * zero.
     */
    private boolean didClearWeeklyWhenCantUpdate() {
        return getSelfLimits.getWeeklyLimit() > 0 && weeklyLimitToSet == 0;
    }

    /**
     * Same test for the monthly pair: raw getMonthlyLimit above zero and cached monthlyLimitToSet
     * at zero.
     */
    private boolean didClearMonthlyWhenCantUpdate() {
        return getSelfLimits.getMonthlyLimit() > 0 && monthlyLimitToSet == 0;
    }

    /**
     * Packs all six cached limits as decimal strings, plus the device marker and the account
     * number from WHUserInfo. A JSONException is only logged, so the returned object may hold just
     * the keys put before the failure.
     */
    private JSONObject getSelfLimitParameters() {
        JSONObject params = new JSONObject();
        try {
            params.put("dailyLimit", String.valueOf(dailyLimitToSet));
            params.put("weeklyLimit", String.valueOf(weeklyLimitToSet));
            params.put("monthlyLimit", String.valueOf(monthlyLimitToSet));
            params.put("dailyDeposits", String.valueOf(dailyDepLimitToSet));
            params.put("weeklyDeposits", String.valueOf(weeklyDepLimitToSet));
            params.put("monthlyDeposits", String.valueOf(monthlyDepLimitToSet));
            params.put("device", "mobile");
            params.put("updatedBy", WHUserInfo.shared().getAccountNumber());
        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }
        return params;
    }

    /**
     * Shared completion callback for both actions, told apart by a case-insensitive tag match. It
     * returns early when the base class reports the fragment isn't ready for view updates, so no
     * view is touched.
     */
    @Override
    public void dataRefreshDidFinish(String actionTag) {
        if (!isFragmentReadyForViewUpdates()) {
            return;
        }

        if (actionTag.equalsIgnoreCase(WHGetSelfLimits.TAG)) {
            processSelfLimitsData();

            if (loadingLayout != null) {
                loadingLayout.dismissProgressSpinner();
                loadingLayout.setVisibility(View.GONE);
            }
        } else if (actionTag.equalsIgnoreCase(WHSetSelfLimits.TAG)) {
            // A successful set doesn't hide the spinner here; the reload started by
            // depositLimitsSetSuccessfully ends it when its get finishes.
            depositLimitsSetSuccessfully();
        }
    }

    @Override
    public void dataRefreshStart(String actionTag) {
        //no op
    }

    /**
     * Runs after any successful set, deposit or spending. The reload refreshes both the buttons
     * and the cache from loaded values rather than leaving only the typed amount in the cache.
     */
    private void depositLimitsSetSuccessfully() {
        // make request to get limits
        getSelfLimits.loadData();

        // show success message
        displayLimitsSetToast();
    }

    private void displayLimitsSetToast () {
        String message = getString(R.string.limits_set_message);
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * A positive amount shows as dollars with a fixed .00 suffix on white, e.g. 125 becomes
     * "$125.00". Zero or a negative amount shows the no-limit string with the colours swapped.
     */
    private void updateButton(Button button, int amount) {
        if(amount > 0) {
            button.setText("$" + String.valueOf(amount) + ".00");
            button.setBackgroundColor(getResources().getColor(R.color.white));
            button.setTextColor(getResources().getColor(R.color.chathamsBlue));
        } else {
            button.setText(R.string.no_limit);
            button.setTextColor(getResources().getColor(R.color.white));
            button.setBackgroundColor(getResources().getColor(R.color.anc_button_bg_secondary));
        }
    }

    /**
     * Runs after each successful load. Values from getSelfLimits are divided by 100 with integer
     * division, so 12550 shows as "$125.00" and is cached as 125, and any remainder is dropped.
     * The getters without "Spend" feed the deposit buttons and fields.
     */
    private void processSelfLimitsData() {
        isUpdateLimitsAvailable = this.getSelfLimits.isUpdateAvailable();

        if (!isUpdateLimitsAvailable) {
            setLayoutToUpdateNotAvailable();
        } else {
            setLayoutToUpdateAvailable();
        }


        updateButton(dailyDepButton, getSelfLimits.getDailyLimit() / 100);
        updateButton(weeklyDepButton, getSelfLimits.getWeeklyLimit() / 100);
        updateButton(monthlyDepButton, getSelfLimits.getMonthlyLimit() / 100);

        updateButton(dailySpendButton, getSelfLimits.getDailySpendLimit() / 100);
        updateButton(weeklySpendButton, getSelfLimits.getWeeklySpendLimit() / 100);
        updateButton(monthlySpendButton, getSelfLimits.getMonthlySpendLimit() / 100);

        // Rebuilding the cache from the load replaces any amount entered before it. isGoodAmount
        // then compares against the most recent load.
        dailyDepLimitToSet = getSelfLimits.getDailyLimit() / 100;
        weeklyDepLimitToSet = getSelfLimits.getWeeklyLimit() / 100;
        monthlyDepLimitToSet = getSelfLimits.getMonthlyLimit() / 100;

        dailyLimitToSet = getSelfLimits.getDailySpendLimit() / 100;
        monthlyLimitToSet = getSelfLimits.getMonthlySpendLimit() / 100;
        weeklyLimitToSet = getSelfLimits.getWeeklySpendLimit() / 100;

        // show pending deposits
        if (!getSelfLimits.getPendingDeposits().equals("")) {
            txtPendingDeposits.setText(getSelfLimits.getPendingDeposits());
            txtPendingDeposits.setVisibility(View.VISIBLE);

        } else {
            txtPendingDeposits.setText("");
            txtPendingDeposits.setVisibility(View.GONE);
        }

        // If there is pending spending, show it.
        // If there is no pending spending, reset it to nothing
        if (!getSelfLimits.getPendingSpending().equals("")) {
            txtPendingSpending.setText(getSelfLimits.getPendingSpending());
            txtPendingSpending.setVisibility(View.VISIBLE);
        } else {
            txtPendingSpending.setText("");
            txtPendingSpending.setVisibility(View.GONE);
        }
    }

    /**
     * Passes the same getUpdatedAvailableAt string to the WHUtility date and time formatters and
     * joins the two parts with a space. The result is inserted into the
     * limits_update_available_at_date resource string.
     */
    private void setLayoutToUpdateNotAvailable() {
        String date = WHUtility.getDateStringWithSlashesFromISO8601String(getSelfLimits.getUpdatedAvailableAt())
                + " "
                + WHUtility.getTimeStringFromISO8601String(getSelfLimits.getUpdatedAvailableAt());

        // Show date
        updateAvailableAtDateTextView.setText(getString(R.string.limits_update_available_at_date, date));
        updateAvailableAtDateTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the cursor after the last character; safeParse uses it after replacing the field's
     * text.
     */
    private void setCursorToEndOfText(EditText editText) {
        if(editText.getText() != null) {
            editText.setSelection(editText.getText().length());
        }
    }

    private void setLayoutToUpdateAvailable() {

        // Hide update at date
        updateAvailableAtDateTextView.setVisibility(View.GONE);
    }

    /**
     * Error callback for both actions. A 403 shows only the logout dialog and leaves the spinner
     * as it is. Other codes hide the spinner first and then report by tag.
     */
    @Override
    public void dataRefreshWithError(int errorCode, String actionTag) {
        if (!isFragmentReadyForViewUpdates()) {
            return;
        }
        if(errorCode == 403){
            displaySessionLogout();
        } else {
            // remove spinner
            if(loadingLayout != null) {
                loadingLayout.dismissProgressSpinner();
                loadingLayout.setVisibility(View.GONE);
            }
            // If it was a get limits error, alert the user that we couldn't get limits
            if(actionTag.equalsIgnoreCase(WHGetSelfLimits.TAG)) {
                displayFailureToGetLimits();
            }
            // Otherwise, it was a set limits error. Alert the user and set limits back to what they were
            else if (actionTag.equalsIgnoreCase(WHSetSelfLimits.TAG)) {
                // reset depLimits
                if(selectedButton == dailyDepButton) {
                    // Puts back the value saved before the last confirm. The button text was not
                    // changed by that confirm, so only the cached field needs resetting.
                    dailyDepLimitToSet = oldAmount;
                }
                if(selectedButton == weeklyDepButton) {
                    weeklyDepLimitToSet = oldAmount;
                }
                if(selectedButton == monthlyDepButton) {
                    monthlyDepLimitToSet = oldAmount;
                }

                // reset spendLimits
                if(selectedButton == dailySpendButton) {
                    dailyLimitToSet = oldAmount;
                }
                if(selectedButton == weeklySpendButton) {
                    weeklyLimitToSet = oldAmount;
                }
                if(selectedButton == monthlySpendButton) {
                    monthlyLimitToSet = oldAmount;
                }

                // Reset selected button
                selectedButton = null;

                // Shown after the cache is restored, so the next dialog checks against the earlier
                // values. With selectedButton cleared, a further set error without a new confirm
                // matches no field.
                displayFailureToSetLimits();
            }
        }
    }

    /**
     * The OK button dismisses the dialog and calls navigateToSplash on the host activity. The host
     * must be a WHBaseActivity, or the cast throws ClassCastException.
     */
    private void displaySessionLogout(){
        AlertDialog.Builder sessionLogoutAlert = new AlertDialog.Builder(getActivity());
        sessionLogoutAlert.setTitle(getString(R.string.error));
        sessionLogoutAlert.setMessage(getString(R.string.auth_error_message_body));
        sessionLogoutAlert.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                ((WHBaseActivity) getActivity()).navigateToSplash();
            }
        });
        AlertDialog dialog = sessionLogoutAlert.create();
        dialog.show();
    }


    /**
     * After a failed load the buttons and cache keep their values from the last successful load,
     * and the cache stays at 0 if none has succeeded in this instance.
     */
    private void displayFailureToGetLimits() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getString(R.string.error));
        alert.setMessage(getString(R.string.failed_to_get_limits));
        alert.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    private void displayFailureToSetLimits() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle(getString(R.string.error));
        alert.setMessage(getString(R.string.failed_to_set_limits));
        alert.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = alert.create();
        dialog.show();
    }

    /**
     * Returns the parsed int. On NumberFormatException, for example from empty text or
     * "3000000000" beyond int range, it writes Integer.MAX_VALUE into the field, moves the cursor
     * to its end and returns 2147483647.
     */
    private int safeParse(String number, EditText editText) {
        try {
            return Integer.parseInt(number);
        } catch (NumberFormatException e) {
            editText.setText(String.valueOf(Integer.MAX_VALUE));
            setCursorToEndOfText(editText);
            return Integer.MAX_VALUE;
        }
    }

}
