/*
 * Runs the login screen: it collects an account name and password, enables the login button only
 * when both look usable, and on submit optionally runs an IP hop check before sending the account
 * validation request. A successful validation starts the account and settings requests; the
 * account result triggers the post-login messages request, and those messages, an IRS ticket alert
 * and finally the tutorial or main activity follow in turn. Every request reports back through
 * dataRefreshStart, dataRefreshDidFinish and dataRefreshWithError, which tell requests apart by
 * comparing the reported tag with the TAG of each action object held in a field. The twoFactorCode
 * field is shared across the flow: the two-factor dialog sets it, each validation request reads
 * it, and the error callback clears it.
 */
package com.wh.us.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.awi.cbscore.R;
import com.wh.us.action.WHForgottenPin;
import com.wh.us.action.WHGetAccount;
import com.wh.us.action.WHGetSettings;
import com.wh.us.action.WHIPHopsTracker;
import com.wh.us.action.WHLocationTracker;
import com.wh.us.action.WHValidateAccount;
import com.wh.us.activities.signup.WHACActivity;
import com.wh.us.interfaces.WHLocationUpdatedListener;
import com.wh.us.model.WHUserMessages;
import com.wh.us.model.betslip.WHBetSlipManager;
import com.wh.us.model.manager.WHACManager;
import com.wh.us.model.manager.WHDataStorageManager;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.manager.WHFeatureManager;
import com.wh.us.model.manager.WHFeaturedHeaderManager;
import com.wh.us.model.manager.WHInactivityTimeCheckManager;
import com.wh.us.model.manager.WHMessagesInfoManager;
import com.wh.us.model.manager.WHUserInfo;
import com.wh.us.model.object.WHMessageInfo;
import com.wh.us.utils.WHACUtility;
import com.wh.us.utils.WHUtility;
import com.wh.us.utils.analytics.WHAnalyticsManager;
import com.wh.us.utils.messaging.WHMessagingClient;
import com.wh.us.views.WHMessageInfoDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity class to handle the UI for the app's Login screen.
 */
public class WHLoginActivity extends WHLoginBaseActivity
        implements WHMessageInfoDialog.WHMessageInfoDoneProcessInterface,
                   TextWatcher,
                   WHLocationUpdatedListener {

    /**
     * Starts disabled; afterTextChanged enables it only when the account field is non-empty and
     * the password passes WHACUtility.isValidPassword, and dataRefreshStart disables it again
     * whenever a request starts.
     */
    private Button loginButton;
    private EditText userText;
    private EditText passwordText;

    private TextInputLayout accountNameWrapper;
    private TextInputLayout passwordWrapper;

    private Button tryAgainButton;

    private Button dontHaveAccountButton;
    private TextView responsibleGamblingTextView;

    /**
     * Read from the "auto_login" intent extra; when true, doneProcessingServerMessages submits the
     * prefilled credentials once the pre-login server messages have been handled.
     */
    private boolean shouldAutoLogin;

    /**
     * Set only when post-login messages exist, so doneProcessingServerMessages can tell that the
     * dismissed messages were post-login ones and go on to the IRS alert and navigation instead of
     * auto-login.
     */
    private boolean shouldNavigateToSportAfterMessagesProcessed;

    /**
     * Each action object is replaced with a fresh instance before its request, and the fields are
     * kept afterwards, because the dataRefresh callbacks identify the finished request by
     * comparing its tag with the TAG of every non-null field in a fixed order.
     */
    private WHValidateAccount validateAccount;
    private WHGetAccount      getAccount;
    private WHGetSettings     getSettings;
    private WHForgottenPin    forgottenPin;
    private WHIPHopsTracker   ipHopsTracker;
    private WHUserMessages    userMessages;

    private WHLocationTracker locationTracker;

    // Two factor stuff
    private View twoFactorDialogView;
    /**
     * An empty string means no code is pending; the confirm button of the two-factor dialog fills
     * it, every WHValidateAccount receives it, and dataRefreshWithError resets it to empty.
     */
    private String twoFactorCode;
    /**
     * Kept in a field so the text watcher built in showTwoFactorDialog can reach the positive
     * button of the dialog after it has been shown.
     */
    private AlertDialog twoFactorAlert;

    private Button infoButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wh_login);

        // Inflated once and reused by every two-factor dialog, which is why showTwoFactorDialog
        // detaches it from its previous parent first.
        twoFactorDialogView = getLayoutInflater().inflate(R.layout.dialog_two_factor, null);

        // Must run before setupForAutoLoginIfNeeded, which writes into the text fields looked up
        // here, and both must run before displayServerMessages, whose completion callback can
        // trigger autoLogin on those filled fields.
        SetupLayout();

        // dataRefreshStart creates the progress dialog again if it is still null when a request
        // starts.
        initProcessStatusUpdateDialog();

        setupForAutoLoginIfNeeded();

        displayServerMessages();

        // Set after the layout is built; dataRefreshWithError calls equals on this field, so it
        // has to hold a string before any request reports an error.
        twoFactorCode = "";

        // This tracker's listener methods only log; the location check after login uses a separate
        // tracker created in popupIRSMessageIfAnyAndNavigateToNextActivity.
        locationTracker = new WHLocationTracker(this);
        locationTracker.setLocationUpdatedListener(this);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume, so the base class flag starts false each time the login screen
        // returns to the foreground.
        alreadyToSplash = false;
        // The inactivity timer is stopped while this screen is in front; onUserInteraction still
        // records each touch time.
        WHInactivityTimeCheckManager.shareManager(null).stopTimerTask();
        WHFeaturedHeaderManager.shareManager(getApplicationContext(), null).deleteImageIfExists();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Records the time of every touch so the inactivity manager has a current timestamp.
        WHInactivityTimeCheckManager.shareManager(null).setActivityLastTouchTime(System.currentTimeMillis());
    }

    private void trackIPAddress() {

        // The only caller already checks the same flag, so this early return matters only if
        // another caller is added.
        if (!WHFeatureManager.shared().isRAWAAllowed()) {
            return;
        }

        // The hop result reaches dataRefreshDidFinish under ipHopsTracker.TAG; a valid result
        // continues with the asynchronous validation, an invalid one ends the attempt as an error.
        ipHopsTracker = new WHIPHopsTracker(this, this);
        ipHopsTracker.validIpHops();
    }

    private void SetupLayout() {

        // Only hides the error panel; no request is repeated.
        tryAgainButton = (Button) findViewById(R.id.tryAgainButton);
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (errorMessageLayout != null) {
                    errorMessageLayout.setVisibility(View.GONE);
                }
            }
        });
        errorMessages = (TextView) findViewById(R.id.errorMessages);
        errorMessageLayout = (RelativeLayout) findViewById(R.id.errorMessageLayout);
        // Hidden at start; setupAndDisplayCustomErrorMessageContent makes it visible when an error
        // is shown.
        errorMessageLayout.setVisibility(View.GONE);

        userText =              (EditText)      findViewById(R.id.loginAccountName);
        passwordText =          (EditText)      findViewById(R.id.loginPassword);

        // The activity itself watches both fields, so any edit calls afterTextChanged and
        // re-evaluates the login button.
        userText.addTextChangedListener(this);
        passwordText.addTextChangedListener(this);

        userText.requestFocus();
        passwordText.clearFocus();

        //get username from share preference
        String user = WHDataStorageManager.shareManager(this).getAccountId();
        // A saved account id is prefilled and focus moves to the password. setText here fires
        // afterTextChanged while loginButton is still null, so the null guard in
        // shouldEnableLoginButton returns without doing anything.
        if (user != null && !user.isEmpty()) {
            userText.setText(user);
            passwordText.requestFocus();
        }

        accountNameWrapper = (TextInputLayout) findViewById(R.id.accountNameWrapper);
        passwordWrapper = (TextInputLayout) findViewById(R.id.passwordWrapper);

        accountNameWrapper.setHint(getString(R.string.hints_login_username));
        passwordWrapper.setHint(getString(R.string.hints_login_password));


        loginButton = (Button) findViewById(R.id.loginButton);
        // Starts disabled with the disabled colours set by hand, matching disableLoginButton;
        // typing later switches it through shouldEnableLoginButton.
        loginButton.setEnabled(false);
        loginButton.setTextColor(getResources().getColor(R.color.buttonTextColorDisabledLight));
        loginButton.setBackgroundColor(getResources().getColor(R.color.buttonColorDisableLight));

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Display account not complete message.
                if (WHACManager.shareManager(getApplicationContext()).isApplicationStarted() && WHFeatureManager
                        .shared()
                        .isRegistrationsAllowed()) {
                    displayApplicationStartedAlertDialog();
                    return;
                }

                startProcessingLoginData();
            }
        });

        TextView forgotPasswordView = (TextView) findViewById(R.id.forgotPasswordTextView);
        TextView forgotAccountNameView = (TextView) findViewById(R.id.forgotAccountNameTextView);

        forgotAccountNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showForgotAccountDialog();
            }
        });

        // The forgot-password link is shown and wired only when the feature allows it; the
        // forgot-account link is always active.
        if (WHFeatureManager.shared().isForgotPinAllowed()) {
            forgotPasswordView.setVisibility(View.VISIBLE);
            forgotPasswordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    askForForgotPassword();
                }
            });
        } else {
            forgotPasswordView.setVisibility(View.GONE);
        }

        dontHaveAccountButton = (Button) findViewById(R.id.dont_have_account);

        //if account registration disabled. hide dont have account message in login view
        if (WHFeatureManager.shared().isRegistrationsAllowed()) {
            setupDontHaveAccountButton();
        } else {
            hideDontHaveAccountButton();
        }

        // Runs after setupDontHaveAccountButton has read the approval token and signup state, so
        // the button label reflects the state before stale data is removed.
        WHACManager.shareManager(getApplicationContext()).deleteAccountCreationDataIfStale();

        responsibleGamblingTextView = (TextView) findViewById(R.id.responsibleGamblingText);
        responsibleGamblingTextView.setText(WHEnvironmentManager.shared().getResponsibleGamblingMessage());

        setupHowItWorksButton();
    }

    private void showForgotAccountDialog()
    {
        // Three choices: dial support, open live chat in a modal web view, or cancel with no
        // action.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.forgot_account);
        builder.setMessage(R.string.forgot_account_message);
        builder.setNegativeButton(getString(R.string.login_call_support), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // ACTION_DIAL only opens the dialer with the number filled in; the resource string
                // is parsed directly as the Uri.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse(getString(R.string.login_customer_support_number)));
                startActivity(intent);
            }
        });

        builder.setPositiveButton(getString(R.string.login_open_chat), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String liveChatURL = WHEnvironmentManager.shared().getLiveChatUrl();
                // The modal web view receives its URL and title under these two extra keys, the
                // same keys launchHowItWorksLinkWebModal uses.
                Intent intent = new Intent(getApplicationContext(), WHModalWebViewActivity.class);
                intent.putExtra("ACTIVITY_URL_KEY_FOR_INTENT", liveChatURL);
                intent.putExtra("ACTIVITY_TITLE_KEY_FOR_INTENT", getString(R.string.nav_item_live_chat));
                WHLoginActivity.this.startActivity(intent);
            }
        });

        builder.setNeutralButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.create().show();
    }

    private void showTwoFactorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Looked up in the shared dialog view, so the message and the code are reset on every call
        // before the dialog is rebuilt.
        final EditText txtCode = (EditText) twoFactorDialogView.findViewById(R.id.editCode);
        final TextView incorrect = (TextView)twoFactorDialogView.findViewById(R.id.txtIncorrect);

        incorrect.setText(message);
        txtCode.setText("");

        // A view can have only one parent; the reused view may still sit in the previous dialog,
        // and adding it again without removing it would throw IllegalStateException.
        if (twoFactorDialogView.getParent() != null) {
            ((ViewGroup)twoFactorDialogView.getParent()).removeView(twoFactorDialogView);
        }

        builder.setView(twoFactorDialogView);
        builder.setTitle(getString(R.string.settings_two_factor_auth));

        // Stores the entered code and reruns the whole submit path, including the IP hop check
        // when that feature is on, so the next validation request carries the code.
        builder.setPositiveButton("Confirm",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Setup the variables needed for validating
                        twoFactorCode = txtCode.getText().toString();
                        startProcessingLoginData();
                    }
                });

        // Cancelling drops the attempt and clears the password; the stored code stays empty
        // because the error callback already reset it.
        builder.setNegativeButton("Cancel" ,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        resetPasswordEditTextView();
                    }
                });

        twoFactorAlert = builder.create();

        // Enable the confirm button only once a six character code is entered
        final TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) { handleText(); }

            private void handleText() {
                Button okBtn = twoFactorAlert.getButton(AlertDialog.BUTTON_POSITIVE);

                // Only exactly six characters enable Confirm: "12345" disables it, "123456"
                // enables it, "1234567" disables it again.
                if (txtCode.getText().length() == 6) {
                    okBtn.setEnabled(true);
                } else {
                    okBtn.setEnabled(false);
                }
            }
        };

        txtCode.addTextChangedListener(textWatcher);

        // AlertDialog buttons exist only after show, so the confirm button is disabled after this
        // call rather than before.
        twoFactorAlert.show();

        twoFactorAlert.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    private void setupForAutoLoginIfNeeded() {
        Intent intent = getIntent();
        // The password comes from the intent extra while the account comes from stored data;
        // filling the fields fires afterTextChanged, which can now enable the button since the
        // layout is built.
        shouldAutoLogin = intent.getBooleanExtra("auto_login", false);

        // Only the fields are filled here; the submit itself waits for
        // doneProcessingServerMessages.
        if (shouldAutoLogin) {
            String password = intent.getStringExtra("password");
            userText.setText(WHDataStorageManager.shareManager(this).getAccountId());
            passwordText.setText(password);
        }
    }

    private void hideDontHaveAccountButton() {
        dontHaveAccountButton.setVisibility(View.GONE);
    }

    private void startProcessingLoginData() {

        //hide soft keyboard
        WHUtility.hideKeyboard(this, getCurrentFocus());

        String acctName = userText.getText().toString();
        String pwd      = passwordText.getText().toString();

        boolean isAccountEmpty = WHUtility.isEmpty(acctName);
        boolean isPasswordEmpty = WHUtility.isEmpty(pwd);

        // Only the first missing field is flagged, account before password: with both empty only
        // the account error appears. Errors are cleared only when both fields are filled.
        if (isAccountEmpty) {
            Log.e(TAG, "Valid Check: Error: Username empty, cannot 'Submit'.");
            accountNameWrapper.setError("You must enter your account number.");
        } else if (isPasswordEmpty) {
            Log.e(TAG, "Valid Check: Error: Password empty, cannot 'Submit'.");
            passwordWrapper.setError("You must enter your password.");
        } else {
            accountNameWrapper.setErrorEnabled(false);
            passwordWrapper.setErrorEnabled(false);

            // Only the enabled state changes here; dataRefreshStart applies the disabled colours
            // once the request actually starts.
            loginButton.setEnabled(false);

            // The account number is stored before any request, since the single-argument
            // validation call below receives only the password.
            WHUserInfo.shared().setAccountNumber(acctName);
            // Check to see if we need to do IP Tracking
            if (WHFeatureManager.shared().isRAWAAllowed()) {
                trackIPAddress();
            } else {
                processAccountValidation(pwd);
            }
        }
        // Sent on every call, including the empty-field cases where no request is made.
        WHAnalyticsManager.shareManager(this).createAndUploadLoginSubmitEvent();
    }

    private void setupHowItWorksButton() {
        infoButton = (Button) findViewById(R.id.infoButton);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WHAnalyticsManager.shareManager(WHLoginActivity.this).createAndUploadHowItWorksEvent();
                launchHowItWorksLinkWebModal();
            }
        });

        // The click listener stays attached, but the button is hidden when no how-it-works URL is
        // configured.
        if (WHUtility.isEmpty(WHEnvironmentManager.shared().getHowItWorksUrl())) {
            infoButton.setVisibility(View.GONE);
        }
    }

    private void setupDontHaveAccountButton() {
        dontHaveAccountButton.setVisibility(View.VISIBLE);

        // With an approval token the user can check on their signup.
        if (WHACManager.shareManager(getApplicationContext()).getApprovalToken() != null) {
            dontHaveAccountButton.setText(R.string.check_my_signup);
        } else if (WHACManager
                .shareManager(getApplicationContext())
                .isApplicationStarted()) { // In this case, they have an active signup in progress.
            dontHaveAccountButton.setText(getString(R.string.finish_my_signup));
        }

        dontHaveAccountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // navigateToAccountCreationActivity finishes this activity, so login leaves the
                // back stack.
                WHAnalyticsManager.shareManager(WHLoginActivity.this).createAndUploadAccountCreationLinkEvent();
                navigateToAccountCreationActivity();
            }
        });
    }

    private void displayApplicationStartedAlertDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(R.string.title_incomplete_account_signup);
        alertDialogBuilder.setMessage(getString(R.string.delete_account_signup_message));
        // Reset deletes all account creation data before logging in; Keep leaves it in place. Both
        // dismiss the dialog and continue with the login.
        alertDialogBuilder.setPositiveButton(
                getString(R.string.reset), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Delete all of the data associated with the application the user started,
                        // then continue with the login.
                        WHACManager.shareManager(getApplicationContext()).deleteAllAccountCreationData();
                        dialog.dismiss();
                        startProcessingLoginData();
                    }
                });
        alertDialogBuilder.setNegativeButton(getString(R.string.keep), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startProcessingLoginData();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    private void navigateToAccountCreationActivity() {
        Intent intent = new Intent(this, WHACActivity.class);
        startActivity(intent);
        finish();
    }

    private void askForForgotPassword() {

        popupForgotPinDialog();
    }

    private void popupForgotPinDialog() {
        // The message is null because the dialog content comes from the inflated custom layout set
        // below.
        AlertDialog.Builder customAlert = getDialogBuilder(getString(R.string.forget_password), null, true);

        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_forgotten_pin, null);
        customAlert.setView(view);
        final EditText editText = (EditText) view.findViewById(R.id.forgotPasswordUsername);

        customAlert.setPositiveButton(getString(R.string.reset), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // The dialog closes right after sending; the server's answer appears later through
                // processForgottenPinResponse, or as a toast on error.
                postToForgetPinEndPoint(editText.getText().toString());
                dialog.cancel();
            }
        });
        customAlert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        customAlert.create().show();

        editText.requestFocus();
    }

    private void postToForgetPinEndPoint(String accountName) {
        Log.i(TAG, "postToForgetPinEndPoint: " + accountName);

        // Nothing to send without an account name
        if (WHUtility.isEmpty(accountName)) {
            return;
        }

        // A new instance each time, because the dataRefresh callbacks match against this field's
        // TAG.
        forgottenPin = new WHForgottenPin(this, this);
        forgottenPin.postToForgotPin(accountName);
    }

    private void resetPasswordEditTextView() {
        if (passwordText != null) {
            passwordText.setText("");
            passwordText.requestFocus();
        }
    }

    /**
     * Both views are null-checked, so the method tolerates being called before the layout is set
     * up.
     */
    private void setupAndDisplayCustomErrorMessageContent(String errorMessage) {
        if (errorMessages != null) {
            errorMessages.setText(errorMessage);
        }

        if (errorMessageLayout != null) {
            errorMessageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calls the submit path directly, bypassing the incomplete-signup dialog attached to the login
     * button.
     */
    public void autoLogin() {
        startProcessingLoginData();
    }

    /**
     * Sends a request to the server for account validation with the given password.
     */
    private void processAccountValidation(String pwd) {

        // Direct path used when the IP hop feature is off; the account number was already stored
        // in WHUserInfo by the caller.
        validateAccount = new WHValidateAccount(this, this);
        validateAccount.setTwoFactorCode(twoFactorCode);
        validateAccount.processAccountValidation(pwd);
    }

    /**
     * Used only after a valid hop check, passing both values read from the fields at that moment
     * to the asynchronous variant.
     */
    private void processAccountValidation(String acct, String ps) {
        validateAccount = new WHValidateAccount(this, this);
        validateAccount.setTwoFactorCode(twoFactorCode);
        validateAccount.processAccountValidationAsync(acct, ps);
    }

    /**
     * Retrieve information from the server API for the current user account.
     */
    private void processSwitchAccount() {
        // The result arrives under getAccount.TAG and leads to the post-login messages request.
        getAccount = new WHGetAccount(this, this);
        getAccount.processAccounting();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Always returns true after the base class call, so the menu is shown.
        return true; //true -- show menu; false == don't show menu
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    private void processValidateAccountResponseData() {
        if (validateAccount == null) {
            return;
        }

        // Both the account and settings requests are started here; only the account result drives
        // navigation, while the settings result just updates the login notification and two-factor
        // flags.
        if (validateAccount.isValid()) {
            // Logged in successfully: load the account and the user settings.

            processSwitchAccount();

            // Upload that the user successfully logged in.
            WHAnalyticsManager.shareManager(this).createAndUploadLoginCompleteEvent(WHUserInfo.shared().getAccountNumber());
            WHAnalyticsManager.shareManager(this).createUserLoginCompletedEvent(WHUserInfo.shared().getAccountNumber());


            getSettings = new WHGetSettings(this, this);
            getSettings.loadData();
        } else {
            // On failure the progress dialog is dismissed and the generic login error is shown;
            // the server's error description is used only on the error callback path, by
            // displayErrorPasswordMessage.
            if (processStatusUpdateDialog != null && processStatusUpdateDialog.isShowing()) {
                processStatusUpdateDialog.dismiss();
            }

            // Display the error message.
            String errorMessage = getString(R.string.error_login_generic);

            errorMessageLayout.setVisibility(View.VISIBLE);
            setupAndDisplayCustomErrorMessageContent(errorMessage);

            // Clears the password and re-enables the button; the clearing setText calls fire
            // afterTextChanged, so shouldEnableLoginButton decides the final button state.
            resetLoginViews();

            WHAnalyticsManager.shareManager(this).createAndUploadLoginErrorEvent(errorMessage);


        }
    }

    private void resetLoginViews() {
        resetPasswordEditTextView();
        loginButton.setEnabled(true);
        passwordText.setText("");
    }

    private void displayErrorPasswordMessage() {
        String errorMessage = getString(R.string.error_login_generic);

        // The server's description replaces the generic text only when it is non-empty.
        if (validateAccount != null && !WHUtility.isEmpty(validateAccount.getErrorDescription())) {
            errorMessage = validateAccount.getErrorDescription();
        }

        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }

    private void processGetAccountResponseData() {
        // The account result itself is not read here; it only starts the messages request, and
        // processUserMessagesResponse later reads its wager flag.
        processUserMessages();
    }

    private void processUserMessages() {
        userMessages = new WHUserMessages(this, this);
        userMessages.getPostLoginMessages();
    }

    private void processForgottenPinResponse() {
        if (forgottenPin == null) {
            return;
        }

        // The message shown is whatever text the forgotten-pin request returned.
        AlertDialog.Builder customAlert = getDialogBuilder(null, forgottenPin.getResponseMessage(), true);

        customAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        customAlert.create().show();
    }

    private void navigateToMainSportActivity() {

        // The re-login flag is cleared before the main activity starts, and finish removes the
        // login screen.
        WHInactivityTimeCheckManager.shareManager(null).setNeedToReLogIn(false);

        Intent intent = new Intent(this, WHMainActivity.class);

        startActivity(intent);

        finish();
    }

    private void navigateToTutorialActivity() {
        Intent intent = new Intent(this, WHTutorialActivity.class);
        startActivity(intent);

        finish();
    }

    private void navigateToTutorialOrMainSportActivity() {
        boolean tutorialShown = WHDataStorageManager.shareManager(this).isTutorialShown();

        // These resets run on both branches before choosing between tutorial and main screen.
        WHEnvironmentManager.shared().setPreLocateCacheKeyUrl("");

        WHBetSlipManager.shareManager().clearBetSlipSelections();
        WHMessagingClient.shareManager(getApplicationContext()).initMessagingClient();

        // The tutorial is shown first only until the stored flag says it has been shown.
        if (!tutorialShown) {
            navigateToTutorialActivity();
        } else {
            navigateToMainSportActivity();
        }
    }

    @Override
    public void doneProcessingServerMessages() {
        // The flag is cleared before continuing, so a later callback from a message dialog falls
        // through to the auto-login check instead.
        if (shouldNavigateToSportAfterMessagesProcessed) {
            // Cleared once the post-login messages are done, so a later message dialog falls back
            // to the auto-login path.
            shouldNavigateToSportAfterMessagesProcessed = false;
            popupIRSMessageIfAnyAndNavigateToNextActivity();
        } else if (shouldAutoLogin) {
            autoLogin();
        }
    }

    @Override
    public void failedUpdateUserResponse() {

        // Dismisses the progress dialog, then shows the post-login messages again with the
        // callback enabled; the navigation flag is not set on this path.
        if (processStatusUpdateDialog != null && processStatusUpdateDialog.isShowing()) {
            processStatusUpdateDialog.dismiss();
        }

        if (userMessages != null) {
            List<WHMessageInfo> messageInfoList = new ArrayList<WHMessageInfo>();
            messageInfoList.addAll(userMessages.getPostLoginMessageInfo());

            WHMessageInfoDialog infoDialog = new WHMessageInfoDialog(this, this);
            infoDialog.setNeedCallBack(true);
            infoDialog.startProcessingServerMessages(messageInfoList); // will call back to process to WHLoginActivity

        }
    }

    private void popupIRSMessageIfAnyAndNavigateToNextActivity() {
        int irsCount = WHUserInfo.shared().getNumberIRSTickets();

        // A count of 1 gives "1 pending IRS ticket.", 3 gives "3 pending IRS tickets."; zero or
        // less skips the alert and navigates at once. With tickets, navigation waits for OK.
        if (irsCount > 0) {
            String customerServiceMessage = getString(R.string.please_contact_customer_service_message);
            String message = null;
            if (irsCount > 1) {
                message = "Your account has " + irsCount + " pending IRS tickets.";
            } else {
                message = "Your account has " + irsCount + " pending IRS ticket.";
            }

            message += "\n\n" + customerServiceMessage;

            AlertDialog.Builder customAlert = getDialogBuilder(null, message, false);

            customAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();

                    navigateToTutorialOrMainSportActivity();
                }
            });
            customAlert.create().show();
        } else {
            navigateToTutorialOrMainSportActivity();
        }

        // Verify the location again when no location permission needs to be requested.
        if (!shouldRequestLocationPermission()) {
            new WHLocationTracker(this).verifyLocation();
        }

    }

    /**
     * The parameter TAG shadows the field, so the log uses this.TAG. Checks run in a fixed order
     * and the first matching non-null action wins; user messages are matched against the static
     * WHUserMessages.TAG.
     */
    @Override
    public void dataRefreshDidFinish(String TAG) {
        Log.i(this.TAG, "dataRefreshDidFinish: " + TAG);

        if (validateAccount != null && validateAccount.TAG.equalsIgnoreCase(TAG)) {
            processValidateAccountResponseData();
        } else if (getAccount != null && getAccount.TAG.equalsIgnoreCase(TAG)) {
            processGetAccountResponseData();
        } else if (userMessages != null && WHUserMessages.TAG.equalsIgnoreCase(TAG)) {

            if (processStatusUpdateDialog != null && processStatusUpdateDialog.isShowing()) {
                processStatusUpdateDialog.dismiss();
            }

            processUserMessagesResponse();
        } else if (forgottenPin != null && forgottenPin.TAG.equalsIgnoreCase(TAG)) {

            if (processStatusUpdateDialog != null && processStatusUpdateDialog.isShowing()) {
                processStatusUpdateDialog.dismiss();
            }

            processForgottenPinResponse();
        } else if (ipHopsTracker != null && ipHopsTracker.TAG.equalsIgnoreCase(TAG)) {

            // When the hop check is not valid, no validation request is made and the login ends
            // with the hop check's error.
            if (ipHopsTracker.isValid()) {
                // The credentials are read again from the fields, so they must still hold the
                // submitted values when the hop result arrives.
                processAccountValidation(userText.getText().toString(), passwordText.getText().toString()); //continue processing validate credentials
            } else {
                // Traced through dataRefreshWithError: code 0 with a code-less attempt resets the
                // login views, matches none of the numeric branches, and lands on the hop-tag
                // branch showing ip_hops_failed_message.
                dataRefreshWithError(0, TAG);
            }
        } else if (getSettings != null && getSettings.TAG.equalsIgnoreCase(TAG)) {
            // The settings result only updates environment flags; it neither navigates nor
            // dismisses dialogs.
            WHEnvironmentManager.shared().setLoginNotifications(getSettings.getLoginNotificationEnabled());
            WHEnvironmentManager.shared().setLoginTwoFactor(getSettings.getMultiFactorEnabled());
        }
    }

    private void displayServerMessages() {

        String desc = WHEnvironmentManager.shared().getDesc();
        // A null, empty or description containing "production" in any case shows the blacklist
        // messages at once; anything else, such as "Staging", shows a warning first and opens the
        // messages only after OK.
        if (desc == null || desc.isEmpty() || desc.toLowerCase().contains("production")) {
            List<WHMessageInfo> messageInfoList = new ArrayList<>();
            messageInfoList.addAll(WHMessagesInfoManager.shared().getBlackListMessages());

            WHMessageInfoDialog infoDialog = new WHMessageInfoDialog(this, this);
            infoDialog.startProcessingServerMessages(messageInfoList); // will call back to process to WHLoginActivity
        } else {
            // Warn about a non-production server before showing the server messages

            AlertDialog.Builder customAlert = getDialogBuilder(null, "WARNING: Connected to Server '" + desc + "'", false);

            customAlert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();

                    List<WHMessageInfo> messageInfoList = new ArrayList<>();
                    messageInfoList.addAll(WHMessagesInfoManager.shared().getBlackListMessages());

                    WHMessageInfoDialog infoDialog = new WHMessageInfoDialog(WHLoginActivity.this, WHLoginActivity.this);
                    // Unlike the production branch, which leaves the dialog's default, this path
                    // turns the callback off explicitly.
                    infoDialog.setNeedCallBack(false);
                    infoDialog.startProcessingServerMessages(messageInfoList);
                }
            });

            customAlert.create().show();
        }
    }

    private void processUserMessagesResponse() {
        if (userMessages == null) {
            return;
        }

        // With messages, navigation is deferred to doneProcessingServerMessages through the flag;
        // without them it starts immediately.
        if (userMessages.getPostLoginMessageInfo() != null && userMessages.getPostLoginMessageInfo().size() > 0) {
            shouldNavigateToSportAfterMessagesProcessed = true;

            List<WHMessageInfo> messageInfoList = new ArrayList<WHMessageInfo>();
            messageInfoList.addAll(userMessages.getPostLoginMessageInfo());

            WHMessageInfoDialog infoDialog = new WHMessageInfoDialog(this, this);
            infoDialog.setNeedCallBack(true);
            infoDialog.startProcessingServerMessages(messageInfoList); // will call back to process to WHLoginActivity

        } else {
            popupIRSMessageIfAnyAndNavigateToNextActivity();
        }

        // These steps run after navigation was started on either branch, since startActivity and
        // finish do not end this method.
        String accountNumber = WHUserInfo.shared().getAccountNumber();

        // Store the account number as the account id
        WHDataStorageManager.shareManager(this).setAccountId(accountNumber);

        // check is user can place a wage or if their wagering has paused
        if (getAccount != null) {
            // The wager flag from the account request decides whether a wager status warning is
            // flagged for display later in the app.
            WHEnvironmentManager.shared().setIsWagerAllowed(getAccount.isWagerAllowed());

            if (!getAccount.isWagerAllowed()) {

                // set so that a warning message can be shown to the use inside the application.
                WHEnvironmentManager.shared().setShouldDisplayWagerStatusMessage(true);

            } else {
                WHEnvironmentManager.shared().setShouldDisplayWagerStatusMessage(false);
            }
        }
    }

    private void launchHowItWorksLinkWebModal() {
        Intent intent = new Intent(this, WHModalWebViewActivity.class);
        String url = WHEnvironmentManager.shared().getHowItWorksUrl();
        intent.putExtra("ACTIVITY_URL_KEY_FOR_INTENT", url);
        intent.putExtra("ACTIVITY_TITLE_KEY_FOR_INTENT", getString(R.string.hows_it_work));
        startActivity(intent);
    }

    @Override
    public void dataRefreshWithError(int errorCode, String tag) {

        // Views are reset unless the code is -207 or a two-factor code is pending, so the button
        // stays disabled while the two-factor dialog opens or a wrong code is retried.
        if (errorCode != -207 && twoFactorCode.equals("")) {
            enableLoginButton();
            resetLoginViews();
        }

        if (processStatusUpdateDialog != null && processStatusUpdateDialog.isShowing()) {
            processStatusUpdateDialog.dismiss();
        }

        // The prefix names the failed request only for the -202, -204 and -201 branches; in those,
        // any tag that is neither validation nor messages keeps the default.
        String prefix = "Get Account: ";
        if (errorCode == -202 || errorCode == -204) {
            if (validateAccount != null && validateAccount.TAG.equalsIgnoreCase(tag)) {
                prefix = "Validate Account: ";
            } else if (userMessages != null && WHUserMessages.TAG.equalsIgnoreCase(tag)) {
                prefix = "Get Message: ";
            }
            setupAndDisplayCustomErrorMessageContent(prefix + getString(R.string.data_parse_error));
        } else if (errorCode == -201) {
            if (validateAccount != null && validateAccount.TAG.equalsIgnoreCase(tag)) {
                prefix = "Validate Account: ";
            } else if (userMessages != null && WHUserMessages.TAG.equalsIgnoreCase(tag)) {
                prefix = "Get Message: ";
            }
            String message = WHFeatureManager.shared().isRAWAAllowed() ?
                    getString(R.string.no_network_connection_detected_error_message_rawa) :
                    getString(R.string.no_network_connection_detected_error_message);

            setupAndDisplayCustomErrorMessageContent(prefix + message);
        } else if (errorCode == -205) {
            // The base class flag is cleared before navigateToSplash is called.
            alreadyToSplash = false;
            navigateToSplash();
        } else if (userMessages != null && WHUserMessages.TAG.equalsIgnoreCase(tag)) {
            prefix = "Get Message: ";
            setupAndDisplayCustomErrorMessageContent(prefix + "Unable to load messages, please try again.");
            twoFactorCode = ""; // Cleanup code
            return;
        } else if (forgottenPin != null && forgottenPin.TAG.equalsIgnoreCase(tag)) {
            Toast.makeText(getApplication(), getString(R.string.forgot_pin_request_error_message_body), Toast.LENGTH_LONG)
                    .show();
        } else if (ipHopsTracker != null && ipHopsTracker.TAG.equalsIgnoreCase(tag)) {

            setupAndDisplayCustomErrorMessageContent(getString(R.string.ip_hops_failed_message));
        } else if (errorCode == -207) { // User needs two factor
            showTwoFactorDialog("");
        } else if (errorCode == 401 && !twoFactorCode.equalsIgnoreCase("")) { // Code incorrect on a two factor retry
            twoFactorCode = "";
            showTwoFactorDialog(getString(R.string.two_factor_incorrect));
        }else if (validateAccount != null && validateAccount.TAG.equalsIgnoreCase(tag)
                && errorCode != 204) {

            displayErrorPasswordMessage();
        } else if (errorCode == 204) {
            AlertDialog.Builder customAlert = getDialogBuilder(getString(R.string.account_unlocked_title), getString
                    (R.string.account_unlocked_text), false);
            customAlert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    resetLoginViews();
                }
            });
            customAlert.create().show();
        }
        // No code survives an error callback: a -207 opens the dialog with an empty code, Confirm
        // stores for example "123456", and the next error clears it again.
        twoFactorCode = ""; // Cleanup code
    }

    @Override
    public void dataRefreshStart(String TAG) {
        Log.i(this.TAG, "dataRefreshStart: " + TAG);

        if (processStatusUpdateDialog == null) {
            initProcessStatusUpdateDialog();
        }

        // The progress dialog appears only for validation, forgotten pin and hop check requests,
        // with the loading text set only for the forgotten pin.
        if (validateAccount != null && TAG.equalsIgnoreCase(validateAccount.TAG)) {

            processStatusUpdateDialog.show();

        } else if (forgottenPin != null && TAG.equalsIgnoreCase(forgottenPin.TAG)) {
            processStatusUpdateDialog.setMessage(getString(R.string.loading_message));
            processStatusUpdateDialog.show();
        } else if (ipHopsTracker != null && TAG.equalsIgnoreCase(ipHopsTracker.TAG)) {

            processStatusUpdateDialog.show();
        }
        // Runs for every started request, including the account, settings and messages requests.
        disableLoginButton();
    }


    private void disableLoginButton() {
        loginButton.setTextColor(getResources().getColor(R.color.buttonTextColorDisabledLight));
        loginButton.setBackgroundColor(getResources().getColor(R.color.buttonColorDisableLight));
        loginButton.setEnabled(false);
    }

    private void enableLoginButton() {
        loginButton.setTextColor(getResources().getColor(R.color.white));
        loginButton.setBackgroundColor(getResources().getColor(R.color.buttonColorPrimary));
        loginButton.setEnabled(true);
    }

    private void shouldEnableLoginButton() {
        // Text watchers can fire during SetupLayout before loginButton is assigned, so the null
        // check is needed.
        if (loginButton == null) {
            return;
        }

        // This flag means only that the account field is non-empty; the password check is
        // delegated to WHACUtility.isValidPassword.
        boolean id = !WHUtility.isEmpty(userText.getText().toString());
        boolean password = WHACUtility.isValidPassword(passwordText.getText().toString());

        if (id && password) {
            enableLoginButton();
        } else {
            disableLoginButton();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Called after edits to either field, so the button state always reflects both current
        // values.
        shouldEnableLoginButton();
    }

    @Override
    public void locationDidUpdated(boolean success, String message) {

        // The location callbacks only log; none of them affects the login flow.
        Log.d(TAG, "location Updated: " + message);
    }

    @Override
    public void locationUpdateWithError(int errorCode) {

        Log.d(TAG, "location error: " + errorCode);


    }

    @Override
    public void locationUpdateProgress(String message) {

        Log.d(TAG, "location Progress: " + message);
    }
}
