/*
 * Robolectric tests that log account 10001 in against the stub server and open the Settings or
 * Self Limits screen in WHModalActivity. They check what these screens show, what they save on the
 * server, and how they react to refused amounts, failed saves and an expired session. open drives
 * the whole path from splash to the modal and keeps the modal. The view, text and dialog helpers
 * then read from the fragment in container_body and from the latest dialog. setUp switches the
 * default time zone to UTC and resets the server, and tearDown restores the zone.
 */
package com.wh.us.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.awi.cbscore.R;
import com.wh.us.StartDriver;
import com.wh.us.model.manager.WHDataStorageManager;
import com.wh.us.model.manager.WHEnvironmentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import stubserver.StubServer;

/**
 * Settings and self limits after a real login, opened from the main screen's drawer and account menu.
 */
@RunWith(RobolectricTestRunner.class)
public class WHAccountScreensTest {
    /**
     * The limits path of account 10001 on the server; failPath on it makes limit saves answer 500.
     */
    private static final String LIMITS = "/api/v2/accounts/10001/voluntaryLimits";
    /**
     * The default zone is saved in setUp and restored in tearDown, because TimeZone.setDefault
     * changes it for the whole process.
     */
    private TimeZone zone;
    /**
     * Set by open; every view lookup goes through this modal's container_body fragment.
     */
    private WHModalActivity modal;

    @Before
    public void setUp() {
        zone = TimeZone.getDefault();
        // UTC makes formatted times, such as the pending limit date, come out the same on any
        // machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        StubServer.start();
        StubServer.reset();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    /** Splash, login screen with 10001, main screen; then the drawer or account menu row opens the modal. */
    private void open(boolean fromDrawer, String row) {
        shadowOf(StartDriver.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        WHDataStorageManager storage = WHDataStorageManager.shareManager(StartDriver.app());
        storage.setPhoneNumber("7025550100");
        storage.setTutorialShown(true);
        // A static counter that persists between tests in the same JVM, so it is zeroed before
        // each login; expiredSessionShowsErrorAndGoesToSplash calls open twice.
        WHLoginBaseActivity.navigateToSplashCount = 0;
        StartDriver.launchSplash();
        assertTrue(StartDriver.runUntilOnScreen(WHLoginActivity.class, 15000));
        StartDriver.logIn("10001", "Secret#101");
        assertTrue(StartDriver.runUntilOnScreen(WHMainActivity.class, 15000));
        WHMainActivity main = (WHMainActivity) StartDriver.current();
        // Clicking the profile layout shows the account menu, whose rows are then in mainList;
        // drawer rows come from navDrawerList.
        if (!fromDrawer) {
            main.findViewById(R.id.profileLayout).performClick();
        }
        ListView list = (ListView) main.findViewById(fromDrawer ? R.id.navDrawerList : R.id.mainList);
        // The row is found by its title, and its position is passed both as the position and as
        // the id.
        int position = StartDriver.rows(list).indexOf(row);
        list.performItemClick(null, position, position);
        assertTrue(StartDriver.runUntilOnScreen(WHModalActivity.class, 5000));
        modal = (WHModalActivity) StartDriver.current();
    }

    private View view(int id) {
        // Looks up the fragment currently in container_body on every call, so after the fragment
        // is detached and attached again, views come from its new view.
        return modal.getSupportFragmentManager().findFragmentById(R.id.container_body).getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void waitUntil(StartDriver.Condition condition) {
        // Fails the test if the condition does not hold within 10 s.
        assertTrue(StartDriver.runUntil(condition, 10000));
    }

    private void waitForLimits() {
        waitUntil(new StartDriver.Condition() {
            @Override
            public boolean met() {
                // Limits count as loaded once the loading layout is GONE.
                return view(R.id.loadingLayout).getVisibility() == View.GONE;
            }
        });
    }

    private static AlertDialog dialog() {
        // Returns the latest dialog Robolectric recorded. It can be null before any dialog
        // appears, which expectLogout checks first.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String dialogMessage() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Opens the limit dialog of the button, types the amount and confirms; returns the dialog. */
    private AlertDialog enter(int button, String amount) {
        // The click opens the limit dialog, so dialog() right after it returns that dialog.
        view(button).performClick();
        AlertDialog d = dialog();
        ((EditText) d.findViewById(R.id.editAmount)).setText(amount);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the positive button's handler and anything it posts run before the caller
        // checks the dialog. A refused amount leaves it showing with an error, and an accepted one
        // dismisses it.
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    private static String error(AlertDialog d) {
        // The error line inside the limit dialog, where refusals are reported.
        return ((TextView) d.findViewById(R.id.txtError)).getText().toString();
    }

    @Test
    public void settingsShowLoginFlagsSaveBothAndOpenPasswordAndContact() {
        open(true, "Settings");
        final Switch twoFactor = (Switch) view(R.id.switchTwoFactor);
        // The initial switch states come from the server's settings for 10001: notifications on,
        // two-factor off.
        assertTrue(((Switch) view(R.id.switchNotification)).isChecked());
        assertFalse(twoFactor.isChecked());

        twoFactor.performClick();
        // The switch saves through the server, so the test waits until the environment manager
        // reports two-factor on.
        waitUntil(new StartDriver.Condition() {
            @Override
            public boolean met() {
                return WHEnvironmentManager.shared().getLoginTwoFactor();
            }
        });
        assertTrue(WHEnvironmentManager.shared().getLoginNotifications());
        // The stored settings hold both flags, so a change to one switch saves the other's current
        // value along with it.
        assertEquals("{\"multiFactorEnabled\":true,\"loginNotificationEnabled\":true}", StubServer.get("accounts.0.settings"));

        // Update contact opens the web view with the live chat URL and title passed as intent
        // extras.
        view(R.id.update_contact_layout).performClick();
        assertTrue(StartDriver.runUntilOnScreen(WHModalWebViewActivity.class, 5000));
        Intent chat = StartDriver.current().getIntent();
        assertEquals(WHEnvironmentManager.shared().getLiveChatUrl(), chat.getStringExtra("ACTIVITY_URL_KEY_FOR_INTENT"));
        assertEquals(modal.getString(R.string.nav_item_live_chat), chat.getStringExtra("ACTIVITY_TITLE_KEY_FOR_INTENT"));

        view(R.id.change_password_layout).performClick();
        assertTrue(StartDriver.runUntilOnScreen(WHSettingsVerifyPasswordActivity.class, 5000));
    }

    @Test
    public void selfLimitsLoadOpenEachDialogAndSaveAGoodAmount() {
        open(false, "Self Limits");
        waitForLimits();
        String none = modal.getString(R.string.no_limit);
        int[] buttons = {R.id.btnDepDaily, R.id.btnDepWeekly, R.id.btnDepMonthly, R.id.btnSpendDaily, R.id.btnSpendWeekly, R.id.btnSpendMonthly};
        // Daily and weekly deposits show the no-limit text, and the other four show the amounts
        // loaded from the server for 10001.
        String[] shown = {none, none, "$2000.00", "$100.00", "$500.00", "$1500.00"};
        int[] titles = {R.string.limit_dialog_daily_dep_title, R.string.limit_dialog_weekly_dep_title, R.string.limit_dialog_monthly_dep_title,
                R.string.limit_dialog_daily_spend_title, R.string.limit_dialog_weekly_spend_title, R.string.limit_dialog_monthly_spend_title};
        // Each button must open a dialog with its own title. The negative button closes it without
        // saving, so the next iteration starts clean.
        for (int i = 0; i < buttons.length; i++) {
            assertEquals(shown[i], text(buttons[i]));
            view(buttons[i]).performClick();
            assertTrue(dialog().isShowing());
            assertEquals(modal.getString(titles[i]), ((TextView) dialog().findViewById(R.id.txtTitle)).getText().toString());
            dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        }
        // The pending weekly spending change from the server data is formatted in UTC because of
        // setUp. With no pending deposit change, that line is hidden.
        assertEquals("Weekly Limit Of $800.00 will be available at 06/01/2030 12:00 PM.\n", text(R.id.txtPendingSpending));
        assertEquals(View.GONE, view(R.id.txtPendingDeposits).getVisibility());

        // 50 is accepted: the dialog closes, the daily spend button updates once the save returns,
        // and then the success toast appears.
        AlertDialog d = enter(R.id.btnSpendDaily, "50");
        assertFalse(d.isShowing());
        waitUntil(new StartDriver.Condition() {
            @Override
            public boolean met() {
                return "$50.00".equals(text(R.id.btnSpendDaily));
            }
        });
        assertEquals(modal.getString(R.string.limits_set_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewViewOfTheSelfLimitsLoadsThemAgain() {
        open(false, "Self Limits");
        waitForLimits();
        Fragment limits = modal.getSupportFragmentManager().findFragmentById(R.id.container_body);
        // Detaching and attaching rebuilds the fragment's view. The loading layout is visible
        // right after, so a new view fetches the limits again.
        modal.getSupportFragmentManager().beginTransaction().detach(limits).commitNow();
        modal.getSupportFragmentManager().beginTransaction().attach(limits).commitNow();
        assertEquals(View.VISIBLE, view(R.id.loadingLayout).getVisibility());
        waitForLimits();
        assertEquals("$2000.00", text(R.id.btnDepMonthly));
    }

    @Test
    public void nonNumberAndAmountOutOfOrderAreRefused() {
        open(false, "Self Limits");
        waitForLimits();
        // "abc" is refused as non-numeric. A weekly spend of 2000 is above the monthly $1500, and
        // a monthly spend of 400 is below the weekly $500, so both get the disclaimer error.
        AlertDialog d = enter(R.id.btnSpendWeekly, "abc");
        assertTrue(d.isShowing());
        assertEquals(modal.getString(R.string.limit_non_numeric_error), error(d));
        d = enter(R.id.btnSpendWeekly, "2000");
        assertTrue(d.isShowing());
        assertEquals(modal.getString(R.string.limit_disclaimer), error(d));
        d = enter(R.id.btnSpendMonthly, "400");
        assertTrue(d.isShowing());
        assertEquals(modal.getString(R.string.limit_disclaimer), error(d));
        // The server's weekly spending limit still holds its loaded value, so none of the refused
        // amounts was saved.
        assertTrue(StubServer.get("accounts.0.limits.current.spending.weekly").contains("50000"));
    }

    @Test
    public void failedSaveShowsErrorAndRestoresTheOldAmount() {
        open(false, "Self Limits");
        waitForLimits();
        // From here, requests to the limits path answer 500.
        StubServer.failPath(LIMITS, 500);
        // 300 passes the local checks, so the dialog closes and the save is sent, then fails.
        AlertDialog d = enter(R.id.btnDepWeekly, "300");
        assertFalse(d.isShowing());
        waitUntil(new StartDriver.Condition() {
            @Override
            public boolean met() {
                // The error dialog is told apart from the amount dialog because it has no
                // editAmount field.
                return dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.editAmount) == null;
            }
        });
        assertEquals(modal.getString(R.string.failed_to_set_limits), dialogMessage());
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // weekly deposit is back to no limit, so a daily amount above 300 is in order
        d = enter(R.id.btnDepDaily, "400");
        assertFalse(d.isShowing());
    }

    @Test
    public void expiredSessionShowsErrorAndGoesToSplash() {
        open(false, "Self Limits");
        waitForLimits();
        // The reset comes after login, and the test expects the next save to be answered as an
        // expired session.
        StubServer.reset();
        enter(R.id.btnSpendDaily, "50");
        expectLogout();

        // The same path through Settings: open logs in again from the splash, and the notification
        // switch triggers a save after the reset.
        open(true, "Settings");
        StubServer.reset();
        view(R.id.switchNotification).performClick();
        expectLogout();
    }

    private void expectLogout() {
        waitUntil(new StartDriver.Condition() {
            @Override
            public boolean met() {
                return dialog() != null && dialog().isShowing()
                        && modal.getString(R.string.auth_error_message_body).equals(dialogMessage());
            }
        });
        // The neutral button acknowledges the error. After idling, the modal must be finishing,
        // the next started activity must be the splash, and the splash must reach login.
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(modal.isFinishing());
        Intent next = shadowOf(StartDriver.app()).peekNextStartedActivity();
        assertEquals(WHSplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(StartDriver.runUntilOnScreen(WHLoginActivity.class, 15000));
    }
}
