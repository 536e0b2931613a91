/*
 * Robolectric tests of the login screen against the stub server. Each test starts from a reset
 * server, with no token, an empty stored account id and the is_rawa_allowed feature set to no.
 * openLogin goes from the splash to the login screen and answers the start-up alert. Tests log in
 * through StartDriver.logIn and check the outcome through the current activity, toasts, field
 * errors, dialogs found by their text, server data read back with StubServer.get, shared managers
 * and logged lines. Server edits, failPath and cutPath set up failed requests, two-factor codes,
 * locked accounts, route checks and post-login messages.
 */
package com.wh.us.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TextInputLayout;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.awi.cbscore.R;
import com.wh.us.StartDriver;
import com.wh.us.model.manager.WHDataStorageManager;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.manager.WHFeatureManager;
import com.wh.us.model.manager.WHFeaturedHeaderManager;
import com.wh.us.model.manager.WHInactivityTimeCheckManager;
import com.wh.us.model.manager.WHMessagesInfoManager;
import com.wh.us.model.manager.WHUserInfo;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WHLoginActivityTest {

    /**
     * The start-up alert text that openLogin and autoLoginAfterStartupMessages wait for before the
     * login screen can be used.
     */
    private static final String STARTUP_MESSAGE = "Wagers can only be placed while you are in Nevada.";

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        StubServer.reset();
        // Static flags on the login base activity persist between tests in one JVM, so they are
        // reset before each test.
        WHLoginBaseActivity.navigateToSplashCount = 0;
        WHLoginBaseActivity.alreadyToSplash = false;
        // The local feature config starts with is_rawa_allowed set to no.
        // rawaOnChecksIpRouteThenLogsIn turns it on through the server property and checks it
        // after start-up.
        WHFeatureManager.shared().setConfig(StartDriver.app(), new JSONArray("[{\"key\":\"is_rawa_allowed\",\"value\":\"no\"}]"));
        WHMessagesInfoManager.shared().clearBlackListMessages();
        // With the token cleared, a null token afterwards means no login succeeded, as
        // wrongPassword and autoLogin assert.
        WHUserInfo.shared().setToken(null);
        shadowOf(StartDriver.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WHDataStorageManager storage = WHDataStorageManager.shareManager(StartDriver.app());
        storage.setPhoneNumber("7025550100");
        storage.setTutorialShown(true);
        storage.setAccountId("");
        // Logs are cleared so logged() sees only this test's lines.
        ShadowLog.clear();
    }

    /** From the launcher through the splash to the login screen; the server's start-up message is answered. */
    private static WHLoginActivity openLogin() {
        StartDriver.launchSplash();
        assertTrue(StartDriver.runUntilOnScreen(WHLoginActivity.class, 15000));
        // The start-up alert is answered with the positive button before the screen is returned.
        click(alert(STARTUP_MESSAGE), AlertDialog.BUTTON_POSITIVE);
        return login();
    }

    /**
     * Casts the current activity, so it is valid only while the login screen is on top.
     */
    private static WHLoginActivity login() {
        return (WHLoginActivity) StartDriver.current();
    }

    private static void type(int id, String text) {
        ((EditText) login().findViewById(id)).setText(text);
    }

    private static String text(int id) {
        return ((TextView) login().findViewById(id)).getText().toString();
    }

    /** Waits for a shown alert (not the progress dialog) whose texts contain the given text. */
    private static AlertDialog alert(final String text) {
        // A one-element array lets the anonymous condition store the dialog it finds.
        final AlertDialog[] found = new AlertDialog[1];
        assertTrue("no dialog with " + text, StartDriver.runUntil(new StartDriver.Condition() {
            @Override
            public boolean met() {
                // Scans every shown dialog on each poll, and the last match wins. ProgressDialog
                // extends AlertDialog, so it has to be excluded explicitly.
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && d instanceof AlertDialog && !(d instanceof ProgressDialog)
                            && StartDriver.visibleTexts(d.getWindow().getDecorView()).toString().contains(text)) {
                        found[0] = (AlertDialog) d;
                    }
                }
                return found[0] != null;
            }
        }, 15000));
        return found[0];
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling runs the button's handler, and anything it posts, before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean runTo(Class<? extends android.app.Activity> cls) {
        return StartDriver.runUntilOnScreen(cls, 15000);
    }

    private static boolean waitFor(StartDriver.Condition condition) {
        return StartDriver.runUntil(condition, 15000);
    }

    /**
     * Searches the lines of every tag, skipping null messages.
     */
    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void rightPasswordOpensMainScreen() {
        openLogin();
        StartDriver.logIn("10001", "Secret#101");
        assertTrue(runTo(WHMainActivity.class));
        // A successful login leaves a token, the stored account id and the wager and notification
        // flags set from the server's answer.
        assertFalse(WHUserInfo.shared().getToken().isEmpty());
        assertEquals("10001", WHDataStorageManager.shareManager(StartDriver.app()).getAccountId());
        assertTrue(WHEnvironmentManager.shared().isWagerAllowed());
        assertTrue(WHEnvironmentManager.shared().getLoginNotifications());
    }

    @Test
    public void wrongPasswordShowsServerErrorAndClearsPassword() {
        openLogin();
        StartDriver.logIn("10001", "Wrong#password");
        // String.valueOf turns a missing toast into "null", so the comparison also works before
        // any toast appears.
        assertTrue(waitFor(new StartDriver.Condition() {
            public boolean met() { return "Invalid account number or password".equals(String.valueOf(ShadowToast.getTextOfLatestToast())); }
        }));
        assertEquals("", text(R.id.loginPassword));
        assertNull(WHUserInfo.shared().getToken());
    }

    @Test
    public void emptyFieldsShowErrorsOnTheFields() {
        openLogin();
        // With both fields empty, the account error is set. Once the account is typed, a second
        // attempt sets the password error.
        login().autoLogin();
        assertEquals("You must enter your account number.", ((TextInputLayout) login().findViewById(R.id.accountNameWrapper)).getError());
        type(R.id.loginAccountName, "10001");
        login().autoLogin();
        assertEquals("You must enter your password.", ((TextInputLayout) login().findViewById(R.id.passwordWrapper)).getError());
    }

    @Test
    public void loginButtonNeedsAccountAndValidPassword() {
        openLogin();
        View button = login().findViewById(R.id.loginButton);
        type(R.id.loginAccountName, "10001");
        // "short" keeps the button disabled and "Secret#101" enables it; clearing the account
        // disables it again.
        type(R.id.loginPassword, "short");
        assertFalse(button.isEnabled());
        type(R.id.loginPassword, "Secret#101");
        assertTrue(button.isEnabled());
        type(R.id.loginAccountName, "");
        assertFalse(button.isEnabled());
    }

    @Test
    public void failedMessagesShowBannerAndTryAgainHidesIt() {
        // The user messages path fails, so after login the error banner shows the message text.
        // Try again hides it at once, without a wait.
        StubServer.failPath("/messages/user", 500);
        openLogin();
        StartDriver.logIn("10001", "Secret#101");
        final View banner = login().findViewById(R.id.errorMessageLayout);
        assertTrue(waitFor(new StartDriver.Condition() {
            public boolean met() { return banner.getVisibility() == View.VISIBLE; }
        }));
        assertEquals("Get Message: Unable to load messages, please try again.", text(R.id.errorMessages));
        login().findViewById(R.id.tryAgainButton).performClick();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void loginErrorWithoutDescriptionShowsGenericText() {
        // A 500 on the sessions path gives the generic login error toast.
        StubServer.failPath("/v1/sessions", 500);
        openLogin();
        StartDriver.logIn("10001", "Secret#101");
        assertTrue(waitFor(new StartDriver.Condition() {
            public boolean met() { return ShadowToast.getTextOfLatestToast() != null; }
        }));
        assertEquals(StartDriver.app().getString(R.string.error_login_generic), ShadowToast.getTextOfLatestToast());

        // an answer that breaks off while it is read ends the same way
        ShadowToast.reset();
        StubServer.reset();
        StubServer.cutPath("/v1/sessions");
        StartDriver.logIn("10001", "Secret#101");
        assertTrue(waitFor(new StartDriver.Condition() {
            public boolean met() { return ShadowToast.getTextOfLatestToast() != null; }
        }));
        assertEquals(StartDriver.app().getString(R.string.error_login_generic), ShadowToast.getTextOfLatestToast());
    }

    private static void enterCode(String code) {
        AlertDialog dialog = alert(StartDriver.app().getString(R.string.settings_two_factor_auth));
        // The positive button starts disabled and is clicked only after a code has been entered.
        assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        ((EditText) dialog.findViewById(R.id.editCode)).setText(code);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void twoFactorRightCodeLogsIn() {
        // Account 10002 asks for a two-factor code, and 123456 is accepted; afterwards the
        // environment manager reports two-factor on.
        openLogin();
        StartDriver.logIn("10002", "Secret#102");
        enterCode("123456");
        assertTrue(runTo(WHMainActivity.class));
        assertTrue(WHEnvironmentManager.shared().getLoginTwoFactor());
    }

    @Test
    public void twoFactorWrongCodeAsksAgain() {
        openLogin();
        StartDriver.logIn("10002", "Secret#102");
        // 000000 is refused: an alert with the incorrect-code text appears and the login screen
        // stays open.
        enterCode("000000");
        alert(StartDriver.app().getString(R.string.two_factor_incorrect));
        assertFalse(login().isFinishing());
    }

    @Test
    public void lockedAccountIsUnlockedThenLogsIn() {
        openLogin();
        // Account 10003 is locked. Confirming the unlock alert clears the password, and logging in
        // again reaches the main screen.
        StartDriver.logIn("10003", "Secret#103");
        click(alert(StartDriver.app().getString(R.string.account_unlocked_text)), AlertDialog.BUTTON_POSITIVE);
        assertEquals("", text(R.id.loginPassword));
        StartDriver.logIn("10003", "Secret#103");
        assertTrue(runTo(WHMainActivity.class));
    }

    @Test
    public void rawaOnChecksIpRouteThenLogsIn() {
        // Turns RAWA on through the server property before start-up, with no network info for the
        // mobile type.
        StubServer.setProperty("is_rawa_allowed", "yes");
        ConnectivityManager manager = (ConnectivityManager) StartDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        openLogin();
        assertTrue(WHFeatureManager.shared().isRAWAAllowed());
        // an address outside the state's routes ends the login with the hop check's message
        StubServer.put("routes.nevada", "[]");
        StartDriver.logIn("10001", "Secret#101");
        assertTrue(waitFor(new StartDriver.Condition() {
            public boolean met() {
                // The hop check's failure shows in the error banner once no dialog is left
                // showing.
                return text(R.id.errorMessages).equals(StartDriver.app().getString(R.string.ip_hops_failed_message))
                        && StartDriver.shownDialog() == null;
            }
        }));
        // After the reset, the routes are back and login reaches main. The log shows the app
        // requested the Nevada routes URL with an ip query.
        StubServer.reset();
        StartDriver.logIn("10001", "Secret#101");
        assertTrue(runTo(WHMainActivity.class));
        assertTrue(logged("testing getUrl: http://localhost:8180/locations/states/nevada/routes?ip="));
    }

    private static void forgotPin(String account) {
        login().findViewById(R.id.forgotPasswordTextView).performClick();
        AlertDialog dialog = alert(StartDriver.app().getString(R.string.forget_password));
        ((EditText) dialog.findViewById(R.id.forgotPasswordUsername)).setText(account);
        click(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void forgotPinOfKnownAccountShowsServerMessage() {
        openLogin();
        forgotPin("10001");
        alert("A PIN reminder has been sent to the email address on file for account 10001.");
        // The server counts one PIN email for account 10001.
        assertEquals("1", StubServer.get("accounts.0.pinEmailsSent"));
    }

    @Test
    public void forgotPinOfUnknownAccountShowsCustomerService() {
        openLogin();
        forgotPin("99999");
        alert(StartDriver.app().getString(R.string.please_contact_customer_service_with_number));
    }

    @Test
    public void forgotAccountDialsSupportOrOpensLiveChat() {
        openLogin();
        login().findViewById(R.id.forgotAccountNameTextView).performClick();
        // The negative button dials support. The dial intent is read from
        // StartDriver.externalIntents, where the test finds it once the list is no longer empty.
        click(alert(StartDriver.app().getString(R.string.forgot_account_message)), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(waitFor(new StartDriver.Condition() {
            public boolean met() { return !StartDriver.externalIntents.isEmpty(); }
        }));
        Intent dial = StartDriver.externalIntents.get(0);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:18005551234", dial.getDataString());
        login().findViewById(R.id.forgotAccountNameTextView).performClick();
        // The positive button on the same alert opens the live chat page in the modal web view.
        click(alert(StartDriver.app().getString(R.string.forgot_account_message)), AlertDialog.BUTTON_POSITIVE);
        assertTrue(runTo(WHModalWebViewActivity.class));
        assertEquals("http://localhost:8180/pages/live-chat", shadowOf(webView()).getLastLoadedUrl());
    }

    private static WebView webView() {
        // The web view is the first child of the modal's container layout.
        return (WebView) ((WHModalWebViewActivity) StartDriver.current()).containerLayout.getChildAt(0);
    }

    @Test
    public void howItWorksOpensThePageInWebView() {
        openLogin();
        login().findViewById(R.id.infoButton).performClick();
        assertTrue(runTo(WHModalWebViewActivity.class));
        assertEquals("http://localhost:8180/pages/how-it-works", shadowOf(webView()).getLastLoadedUrl());
        assertTrue(StartDriver.screenTexts().contains("How It Works"));
    }

    @Test
    public void postLoginMessagesAreAnsweredThenIrsPopupThenMain() {
        openLogin();
        StartDriver.logIn("10005", "Secret#105");
        // Account 10005 has three alerts in this order: confirmed, declined with the negative
        // button, then the IRS notice. The server's messages record both the ok and declined
        // responses.
        click(alert("Your deposit of $100.00 has been credited."), AlertDialog.BUTTON_POSITIVE);
        click(alert("Our house rules have changed."), AlertDialog.BUTTON_NEGATIVE);
        click(alert("Your account has 2 pending IRS tickets."), AlertDialog.BUTTON_POSITIVE);
        assertTrue(runTo(WHMainActivity.class));
        String messages = StubServer.get("accounts.4.messages");
        assertTrue(messages, messages.contains("\"response\":\"ok\"") && messages.contains("\"response\":\"declined\""));
    }

    @Test
    public void messagesAnsweredAfterLeavingTheAppAndComingBackStillOpenMain() {
        openLogin();
        StartDriver.logIn("10005", "Secret#105");
        AlertDialog first = alert("Your deposit of $100.00 has been credited.");
        // Pausing and resuming the login screen while the first alert is up keeps the flow going,
        // so answering it afterwards still leads through the rest to main.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(login());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(login());
        click(first, AlertDialog.BUTTON_POSITIVE);
        click(alert("Our house rules have changed."), AlertDialog.BUTTON_POSITIVE);
        click(alert("Your account has 2 pending IRS tickets."), AlertDialog.BUTTON_POSITIVE);
        assertTrue(runTo(WHMainActivity.class));
    }

    @Test
    public void failedAnswerShowsTheMessagesAgain() {
        // The answer to message m1 fails, so the same text comes back in a new dialog object.
        StubServer.failPath("/messages/m1", 500);
        openLogin();
        StartDriver.logIn("10005", "Secret#105");
        AlertDialog first = alert("Your deposit of $100.00 has been credited.");
        click(first, AlertDialog.BUTTON_POSITIVE);
        assertTrue(alert("Your deposit of $100.00 has been credited.") != first);
    }

    @Test
    public void quitMessageEndsTheApp() {
        // A single quit message replaces account 10001's messages, and confirming it finishes the
        // login screen.
        StubServer.put("accounts.0.messages", "[{\"id\":\"q1\",\"actionType\":\"quit\",\"mimeType\":\"text/plain\",\"message\":\"Service closed.\"}]");
        openLogin();
        StartDriver.logIn("10001", "Secret#101");
        click(alert("Service closed."), AlertDialog.BUTTON_POSITIVE);
        assertTrue(login().isFinishing());
    }

    @Test
    public void firstLoginShowsTutorialThenMain() {
        // With the tutorial not yet shown, login goes to the tutorial. Done leads to main, and the
        // shown flag is saved.
        WHDataStorageManager.shareManager(StartDriver.app()).setTutorialShown(false);
        openLogin();
        StartDriver.logIn("10001", "Secret#101");
        assertTrue(runTo(WHTutorialActivity.class));
        StartDriver.current().findViewById(R.id.tutorialDoneButton).performClick();
        assertTrue(runTo(WHMainActivity.class));
        assertTrue(WHDataStorageManager.shareManager(StartDriver.app()).isTutorialShown());
    }

    @Test
    public void autoLoginAfterStartupMessages() {
        openLogin();
        // The login screen is relaunched for an automatic login with the account id stored and a
        // password extra. No token exists while the start-up alert is up; answering it lets the
        // login reach main.
        WHDataStorageManager.shareManager(StartDriver.app()).setAccountId("10001");
        Intent intent = new Intent(StartDriver.app(), WHLoginActivity.class);
        intent.putExtra("auto_login", true);
        intent.putExtra("password", "Secret#101");
        StartDriver.launch(WHLoginActivity.class, intent);
        AlertDialog startup = alert(STARTUP_MESSAGE);
        assertNull(WHUserInfo.shared().getToken());
        click(startup, AlertDialog.BUTTON_POSITIVE);
        assertTrue(runTo(WHMainActivity.class));
    }

    @Test
    public void inactivityTimerStopsOnLoginAndReloginIsClearedAfterLogin() {
        // WHMainActivityTest shows this idle time flags a new login while the timer runs
        WHInactivityTimeCheckManager manager = WHInactivityTimeCheckManager.shareManager(null);
        // The last touch is set 20 minutes back with the relogin flag cleared, and the timer is
        // running before the login screen opens.
        manager.setActivityLastTouchTime(System.currentTimeMillis() - Duration.ofMinutes(20).toMillis());
        manager.setNeedToReLogIn(false);
        manager.startTimerTask();
        // resuming the login screen stops the timer
        openLogin();
        // One simulated minute passes; the flag stays false because the resumed login screen
        // stopped the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(manager.isNeedToReLogIn());
        // a touch on the login screen is the last activity
        long now = SystemClock.uptimeMillis();
        // A touch at the current uptime becomes the last activity, so even with the timer
        // restarted, a further minute leaves the flag false.
        login().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        manager.startTimerTask();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse(manager.isNeedToReLogIn());
        manager.stopTimerTask();
        // The timer is stopped and the flag forced on; a successful login clears it.
        manager.setNeedToReLogIn(true);
        StartDriver.logIn("10001", "Secret#101");
        assertTrue(runTo(WHMainActivity.class));
        assertFalse(manager.isNeedToReLogIn());
    }

    @Test
    public void resumeDeletesCachedFeaturedHeader() throws Exception {
        WHFeaturedHeaderManager header = WHFeaturedHeaderManager.shareManager(StartDriver.app(), null);
        // The cache method is private, so reflection returns its file. The file is created, or
        // already exists, before the login screen opens, and resuming the screen deletes it.
        Method cached = WHFeaturedHeaderManager.class.getDeclaredMethod("getCachedImageIfExists");
        cached.setAccessible(true);
        File image = (File) cached.invoke(header);
        assertTrue(image.createNewFile() || image.exists());
        openLogin();
        assertFalse(image.exists());
    }

    @Test
    public void loginSendsAnalyticsEvents() {
        openLogin();
        StartDriver.logIn("10001", "Secret#101");
        assertTrue(runTo(WHMainActivity.class));
        // Both the submit and complete events are logged, and the complete event is logged under
        // two names.
        assertTrue(logged("event whus.login.Submit"));
        assertTrue(logged("event whus.login.Complete"));
        assertTrue(logged("event whus_login_complete"));
    }
}
