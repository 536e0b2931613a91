/*
 * Robolectric tests of the start path, each beginning from the state setUp builds: the stub server
 * reset, the static flags of the splash and login activities cleared, RAWA off, and the
 * phone-state and storage permissions granted. A test launches the splash through StartDriver and
 * steps the main looper with runUntil until a screen, a dialog or a blocker fragment in the
 * splash's content layout appears. Helpers reach the blocker, reach the version dialog with a SIM
 * number set, and walk the permission screen through login to the main screen. Assertions compare
 * texts with string resources or the server's configuration, and check what the app stored, posted
 * to the server or sent outside itself.
 */
package com.wh.us;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.awi.cbscore.R;
import com.wh.us.activities.WHBlockerFragment;
import com.wh.us.activities.WHLoginActivity;
import com.wh.us.activities.WHLoginBaseActivity;
import com.wh.us.activities.WHMainActivity;
import com.wh.us.activities.WHPermissionActivity;
import com.wh.us.activities.WHPhoneEntryActivity;
import com.wh.us.activities.WHSplashActivity;
import com.wh.us.model.manager.WHDataStorageManager;
import com.wh.us.model.manager.WHFeatureManager;
import com.wh.us.utils.WHPermissionHelper;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

/** The start path from the launcher to phone entry or login, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WHStartPathTest {

    /**
     * Short names for the permission strings; their order matters in the request check of
     * permissionScreenThenLogin.
     */
    private static final String PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    private static final String COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        // Reset follows start so that each test begins from the server's reset state, whatever an
        // earlier test changed with failPath, put or setProperty.
        StubServer.reset();
        // These static fields outlive a single test in the same JVM, so they are set back here;
        // thirdLoginReturnToSplashShowsBlockerType0 counts navigateToSplashCount up from 0.
        WHSplashActivity.logoutFlag = true;
        WHLoginBaseActivity.navigateToSplashCount = 0;
        WHLoginBaseActivity.alreadyToSplash = false;
        // RAWA stays off until a configuration says otherwise
        WHFeatureManager.shared().setConfig(StartDriver.app(),
                new JSONArray("[{\"key\":\"is_rawa_allowed\",\"value\":\"no\"}]"));
        // With both permissions already granted the splash does not divert to the permission
        // screen; permissionScreenThenLogin denies them again to reach it.
        shadowOf(StartDriver.app()).grantPermissions(PHONE_STATE, STORAGE);
    }

    private static void setSimNumber(String number) {
        TelephonyManager manager = (TelephonyManager) StartDriver.app().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(manager).setLine1Number(number);
    }

    /**
     * Reads from whatever activity is current; the cast requires the view to be a TextView.
     */
    private static String text(int id) {
        return ((TextView) StartDriver.current().findViewById(id)).getText().toString();
    }

    private static WHBlockerFragment runToBlocker() {
        StartDriver.launchSplash();
        return waitForBlocker();
    }

    private static WHBlockerFragment waitForBlocker() {
        assertTrue(StartDriver.runUntil(new StartDriver.Condition() {
            @Override
            public boolean met() {
                // Also waits for the fragment's view, so the blocker's title and message exist
                // before text() reads them.
                return blocker() != null && blocker().getView() != null;
            }
        }, 10000));
        return blocker();
    }

    private static WHBlockerFragment blocker() {
        // The cast holds only while the splash is the current activity, as it is whenever a
        // blocker is expected.
        Fragment fragment = ((WHSplashActivity) StartDriver.current()).getSupportFragmentManager()
                .findFragmentById(R.id.splashContentLayout);
        return fragment instanceof WHBlockerFragment ? (WHBlockerFragment) fragment : null;
    }

    private static AlertDialog runToVersionDialog() {
        // As the phone-entry tests show, a start without a SIM number goes to phone entry; setting
        // one lets the path reach the version check.
        setSimNumber("5551234567");
        StartDriver.launchSplash();
        assertTrue(StartDriver.runUntil(new StartDriver.Condition() {
            @Override
            public boolean met() {
                return StartDriver.shownDialog() instanceof AlertDialog;
            }
        }, 10000));
        AlertDialog dialog = (AlertDialog) StartDriver.shownDialog();
        // The message confirms that the dialog is the version dialog and not another AlertDialog.
        assertTrue(StartDriver.screenTexts().contains("A new version of the app is available."));
        return dialog;
    }

    @Test
    public void startPathReachesLoginWithServerConfigurationAndMessages() {
        setSimNumber("5551234567");
        StartDriver.launchSplash();
        assertTrue(StartDriver.runUntil(new StartDriver.Condition() {
            @Override
            public boolean met() {
                // Login alone is not enough: the wait also needs the start-up message dialog,
                // whose text is checked below.
                return StartDriver.current() instanceof WHLoginActivity && StartDriver.shownDialog() != null;
            }
        }, 15000));

        String gambling = text(R.id.responsibleGamblingText);
        assertFalse(gambling.isEmpty());
        // Finding the text inside the server's configuration shows that it came from the server
        // rather than from a built-in resource.
        assertTrue(StubServer.get("config").contains(gambling));
        assertEquals(View.VISIBLE, StartDriver.current().findViewById(R.id.loginAccountName).getVisibility());
        assertEquals(View.VISIBLE, StartDriver.current().findViewById(R.id.loginButton).getVisibility());
        // screenTexts includes a shown dialog's texts, so this checks the start-up message dialog.
        assertTrue(StartDriver.screenTexts().contains("Wagers can only be placed while you are in Nevada."));
    }

    @Test
    public void developerSettingsShowBlockerType2() {
        // Turns on the global developer-settings flag, which the splash answers with the
        // developer-settings blocker.
        Settings.Global.putInt(StartDriver.app().getContentResolver(), Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 1);
        runToBlocker();
        assertEquals(StartDriver.app().getString(R.string.blocker_title_developer_settings), text(R.id.blockerTitle));
        assertEquals(StartDriver.app().getString(R.string.blocker_message_developer_settings), text(R.id.blockerMessage));
    }

    @Test
    public void rawaWithMobileDataShowsBlockerType1() throws Exception {
        // Overrides setUp's "no"; with the shadow's mobile network info left in place, the splash
        // shows the mobile-data blocker.
        WHFeatureManager.shared().setConfig(StartDriver.app(),
                new JSONArray("[{\"key\":\"is_rawa_allowed\",\"value\":\"yes\"}]"));
        runToBlocker();
        assertEquals(StartDriver.app().getString(R.string.blocker_title_mobile_data), text(R.id.blockerTitle));
    }

    @Test
    public void rawaWithMobileDataOffGoesOn() throws Exception {
        WHFeatureManager.shared().setConfig(StartDriver.app(),
                new JSONArray("[{\"key\":\"is_rawa_allowed\",\"value\":\"yes\"}]"));
        ConnectivityManager manager = (ConnectivityManager) StartDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null network info for TYPE_MOBILE counts as mobile data off, so the splash goes on to
        // phone entry.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        StartDriver.launchSplash();
        assertTrue(StartDriver.runUntilOnScreen(WHPhoneEntryActivity.class, 10000));
    }

    @Test
    public void thirdLoginReturnToSplashShowsBlockerType0() throws Exception {
        // RAWA is on; mobile data is on from the login tap until its -205, so the splash goes on
        StubServer.setProperty("is_rawa_allowed", "yes");
        ConnectivityManager manager = (ConnectivityManager) StartDriver.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the mobile network can be restored before each login tap.
        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        setSimNumber("5551234567");
        StartDriver.launchSplash();
        for (int i = 1; i <= 3; i++) {
            assertTrue(StartDriver.runUntilOnScreen(WHLoginActivity.class, 15000));
            shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
            StartDriver.logIn("10001", "Secret#101");
            // the looper alone, so the splash waits for data off as a started activity
            long end = System.currentTimeMillis() + 15000;
            // Waits up to 15 s for the i-th return to the splash, for example
            // navigateToSplashCount reaching 2 in the second round.
            while (WHLoginBaseActivity.navigateToSplashCount < i && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals(i, WHLoginBaseActivity.navigateToSplashCount);
            // the splash is started; it may go on to the login screen while it is being set up
            Intent started = shadowOf(StartDriver.app()).peekNextStartedActivity();
            assertEquals(WHSplashActivity.class.getName(), started.getComponent().getClassName());
            // With data off again, the started splash passes the mobile-data check; only the third
            // return then leads to blocker type 0.
            shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        }
        waitForBlocker();
        assertEquals(StartDriver.app().getString(R.string.blocker_title_splash_returns), text(R.id.blockerTitle));
        // The counter is back at 0 once the blocker shows, after rising to 3 in the loop.
        assertEquals(0, WHLoginBaseActivity.navigateToSplashCount);
    }

    @Test
    public void serverErrorShowsBlockerType3() {
        // The failing configuration request makes the splash show the error blocker, whose message
        // is the general error text prefixed with "Error 500: ".
        StubServer.failPath("/configurations", 500);
        runToBlocker();
        assertEquals(StartDriver.app().getString(R.string.blocker_title_error), text(R.id.blockerTitle));
        assertEquals("Error 500: " + StartDriver.app().getString(R.string.site_blacklist_error_message_general),
                text(R.id.blockerMessage));
    }

    /**
     * From the launcher with nothing granted: the permission screen asks for phone state, storage and
     * location in one request; with the given ones granted it returns to the splash, which leads to the
     * login screen; 10001 logs in (the tutorial was seen before).
     */
    private static void permissionScreenThenLogin(String... granted) {
        // Takes back setUp's grants so the splash goes to the permission screen.
        shadowOf(StartDriver.app()).denyPermissions(PHONE_STATE, STORAGE);
        setSimNumber("5551234567");
        // With the tutorial marked as seen, a successful login leads straight to WHMainActivity.
        WHDataStorageManager.shareManager(StartDriver.app()).setTutorialShown(true);
        StartDriver.launchSplash();
        assertTrue(StartDriver.runUntilOnScreen(WHPermissionActivity.class, 5000));
        WHPermissionActivity activity = (WHPermissionActivity) StartDriver.current();
        // The request the activity made is read from the shadow, so the test answers exactly what
        // was asked.
        String[] requested = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // All four permissions go in one request, in this order.
        assertEquals(Arrays.asList(PHONE_STATE, STORAGE, FINE_LOCATION, COARSE_LOCATION), Arrays.asList(requested));

        shadowOf(StartDriver.app()).grantPermissions(granted);
        int[] results = new int[requested.length];
        for (int i = 0; i < requested.length; i++) {
            // Each requested permission gets a result of its own; for example, granting only
            // PHONE_STATE and STORAGE gives GRANTED, GRANTED, DENIED, DENIED.
            results[i] = Arrays.asList(granted).contains(requested[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        // The same request code is used even though the request includes location.
        activity.onRequestPermissionsResult(WHPermissionHelper.WH_PERMISSION_PHONE_STATE_AND_STORAGE, requested, results);
        assertTrue(StartDriver.runUntilOnScreen(WHLoginActivity.class, 15000));
        StartDriver.logIn("10001", "Secret#101");
        assertTrue(StartDriver.runUntilOnScreen(WHMainActivity.class, 15000));
    }

    private static List<String> rows(int listId) {
        return StartDriver.rows((ListView) StartDriver.current().findViewById(listId));
    }

    @Test
    public void allowingAllOnThePermissionScreenPostsThePositionAndSortsTheSportsbooks() {
        // The position is placed before the path starts, so that once location is allowed the app
        // can read it and post it after login.
        StartDriver.placeDevice(39.53, -119.81);
        permissionScreenThenLogin(PHONE_STATE, STORAGE, FINE_LOCATION, COARSE_LOCATION);
        assertTrue(StartDriver.runUntil(new StartDriver.Condition() {
            @Override
            public boolean met() {
                // The posted position shows up in the server's stored account, which proves the
                // app sent it.
                return StubServer.get("accounts.0.lastPosition").contains("39.53");
            }
        }, 10000));
        // The row index is found by title, so the click does not depend on the menu's order.
        int position = rows(R.id.navDrawerList).indexOf("Sportsbooks");
        ((ListView) StartDriver.current().findViewById(R.id.navDrawerList)).performItemClick(null, position, position);
        assertTrue(StartDriver.runUntil(new StartDriver.Condition() {
            @Override
            public boolean met() {
                // Waits until the sportsbook list has loaded, which the Strip row shows.
                return rows(R.id.mainList).contains("Strip Sportsbook");
            }
        }, 10000));
        // The device stands in Reno, so Reno Sportsbook is expected ahead of Strip Sportsbook.
        assertEquals("Reno Sportsbook", rows(R.id.mainList).get(0));
    }

    @Test
    public void refusingOnlyLocationStillLogsIn() {
        // Location is denied while phone state and storage are granted, and the helper still
        // asserts that login reaches the main screen.
        permissionScreenThenLogin(PHONE_STATE, STORAGE);
    }

    @Test
    public void notCurrentVersionOffersInstallAndLater() {
        // The value is JSON text, hence the quotes; a current version of 2.0 makes the app offer
        // Install or Later.
        StubServer.put("config.versions.current", "\"2.0\"");
        AlertDialog dialog = runToVersionDialog();
        assertEquals("Install", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        Button later = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Later", later.getText().toString());

        // Later closes the dialog and lets the start path go on to login.
        later.performClick();
        assertTrue(StartDriver.runUntilOnScreen(WHLoginActivity.class, 10000));
    }

    @Test
    public void notCurrentInstallDownloadsTheApk() {
        StubServer.put("config.versions.current", "\"2.0\"");
        AlertDialog dialog = runToVersionDialog();
        // Install starts the download, which shows a progress dialog with "Downloading...".
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(StartDriver.runUntil(new StartDriver.Condition() {
            @Override
            public boolean met() {
                return StartDriver.shownDialog() instanceof ProgressDialog;
            }
        }, 5000));
        assertTrue(StartDriver.screenTexts().contains("Downloading..."));
        // the stand-in's package is not signed like the app, so the task deletes it when done
        assertTrue(StartDriver.runUntil(new StartDriver.Condition() {
            @Override
            public boolean met() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        }, 10000));
        // The toast's exact text is what the download task reports when it fails to install the
        // downloaded package.
        assertEquals("Download error: false", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void notSupportedVersionOffersInstallAndQuitAndOpensTheUrl() {
        // A supported list holding only 0.9 makes the dialog offer Quit instead of Later.
        StubServer.put("config.versions.supported", "[\"0.9\"]");
        StubServer.put("config.versions.url", "\"http://localhost:8180/pages/update\"");
        AlertDialog dialog = runToVersionDialog();
        assertEquals("Quit", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The result is ignored; get(0) below fails if no intent arrived.
        StartDriver.runUntil(new StartDriver.Condition() {
            @Override
            public boolean met() {
                return !StartDriver.externalIntents.isEmpty();
            }
        }, 5000);
        // The view intent was recorded because its component is not in the app's package, so
        // StartDriver kept it instead of starting it.
        Intent view = StartDriver.externalIntents.get(0);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost:8180/pages/update", view.getDataString());
        // After sending the view intent, the splash finishes itself.
        assertTrue(StartDriver.current().isFinishing());
    }

    @Test
    public void phoneEntryStoresTheNumberAndOpensLogin() {
        // No SIM number is set here, so the start path stops at phone entry.
        StartDriver.launchSplash();
        assertTrue(StartDriver.runUntilOnScreen(WHPhoneEntryActivity.class, 10000));
        ((EditText) StartDriver.current().findViewById(R.id.phoneNumberEditText)).setText("7025550100");
        StartDriver.current().findViewById(R.id.phoneEntryContinueButton).performClick();

        assertTrue(StartDriver.runUntilOnScreen(WHLoginActivity.class, 10000));
        // The entered number is kept in the app's data storage.
        assertEquals("7025550100", WHDataStorageManager.shareManager(StartDriver.app()).getPhoneNumber());
    }

    @Test
    public void phoneEntryRefusesAnEmptyNumber() {
        StartDriver.launchSplash();
        assertTrue(StartDriver.runUntilOnScreen(WHPhoneEntryActivity.class, 10000));
        // Tapping Continue with the field empty must not start another activity.
        StartDriver.current().findViewById(R.id.phoneEntryContinueButton).performClick();
        // one pass of the looper: an activity started by the click would now be on screen
        StartDriver.runUntil(new StartDriver.Condition() {
            @Override
            public boolean met() {
                return false;
            }
        }, 0);

        // The screen is still phone entry, and its error text is shown with the empty-number
        // message.
        assertTrue(StartDriver.current() instanceof WHPhoneEntryActivity);
        assertEquals(StartDriver.app().getString(R.string.phone_entry_empty_error), text(R.id.phoneEntryErrorText));
        assertEquals(View.VISIBLE, StartDriver.current().findViewById(R.id.phoneEntryErrorText).getVisibility());
    }
}
