/*
 * Runs the app's start path once so a person can see where it ends. It starts the stub server and
 * can set the SIM number, then launches the splash through StartDriver. It steps the looper until
 * the permission screen appears or the path settles, answers the permission request as granted,
 * and steps again until settled. settled() decides when the screen is final, and arrived() narrows
 * that to a live login or phone-entry screen. The final activity, any shown dialog and the visible
 * texts are printed, and the screen is drawn to a PNG.
 */
package com.wh.us;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import android.support.v4.app.Fragment;

import com.awi.cbscore.R;
import com.wh.us.activities.WHBlockerFragment;
import com.wh.us.activities.WHLoginActivity;
import com.wh.us.activities.WHPermissionActivity;
import com.wh.us.activities.WHPhoneEntryActivity;
import com.wh.us.activities.WHSplashActivity;
import com.wh.us.utils.WHPermissionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import stubserver.StubServer;

/**
 * The start command: mvn -o test -Dtest=StartApp [-Dphone=5551234567]
 * Starts the server stand-in, launches WHSplashActivity as the launcher does, lets the start path
 * run (the user accepts the permission request), then prints the screen and writes it as a PNG to
 * start-screen.png in the build directory. A phone number given with -Dphone is the SIM's number.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Sends Robolectric's captured android.util.Log output to the console, so the app's own
        // log lines appear next to the report.
        ShadowLog.stream = System.out;
        long startTime = System.currentTimeMillis();
        StubServer.start();
        // The empty default means that without -Dphone the shadow's line-1 number is left as it
        // is.
        String phone = System.getProperty("phone", "");
        if (!phone.isEmpty()) {
            TelephonyManager telephonyManager = (TelephonyManager) StartDriver.app().getSystemService(Context.TELEPHONY_SERVICE);
            shadowOf(telephonyManager).setLine1Number(phone);
        }

        StartDriver.launchSplash();
        // This first wait stops early at the permission screen so it can be answered; its result
        // is ignored because the second wait and the printout cover the outcome.
        StartDriver.runUntil(new StartDriver.Condition() {
            @Override
            public boolean met() {
                return StartDriver.current() instanceof WHPermissionActivity || settled();
            }
        }, 10000);

        Activity activity = StartDriver.current();
        if (activity instanceof WHPermissionActivity) {
            System.out.println("Screen: WHPermissionActivity " + StartDriver.screenTexts() + " -> the user allows");
            // Grants in the shadow application first, so that any permission check the app makes
            // after the callback sees them granted; the callback alone only reports results.
            shadowOf(StartDriver.app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // No system dialog is shown under Robolectric, so the activity's result callback is
            // called directly with the request code the app uses.
            activity.onRequestPermissionsResult(WHPermissionHelper.WH_PERMISSION_PHONE_STATE_AND_STORAGE,
                    new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        }
        // A false result is only noted in the printout rather than failing the test, so the PNG
        // and texts are produced either way.
        boolean settled = StartDriver.runUntil(new StartDriver.Condition() {
            @Override
            public boolean met() {
                return settled();
            }
        }, 20000);

        // Uses buildDir, else basedir + "/target", else "./target"; with neither property set the
        // file is ./target/start-screen.png.
        File png = new File(System.getProperty("buildDir", System.getProperty("basedir", ".") + "/target"), "start-screen.png");
        StartDriver.writePng(png);

        System.out.println("==================== start screen ====================");
        System.out.println("Activity: " + (StartDriver.current() == null ? "none" : StartDriver.current().getClass().getName())
                + (settled ? "" : "  (the start path did not settle)"));
        System.out.println("Dialog:   " + (StartDriver.shownDialog() == null ? "none" : StartDriver.shownDialog().getClass().getSimpleName()));
        for (String text : StartDriver.screenTexts()) {
            System.out.println("  | " + text);
        }
        System.out.println("Time:     " + (System.currentTimeMillis() - startTime) + " ms");
        System.out.println("PNG:      " + png.getAbsolutePath());
        System.out.println("======================================================");
    }

    /** Login with its start-up messages, phone entry, a blocker or the version dialog. */
    private static boolean settled() {
        Activity activity = StartDriver.current();
        // On the splash, only a blocker fragment in splashContentLayout or a shown dialog, such as
        // the version dialog, ends the wait.
        if (activity instanceof WHSplashActivity) {
            Fragment fragment = ((WHSplashActivity) activity).getSupportFragmentManager().findFragmentById(R.id.splashContentLayout);
            return fragment instanceof WHBlockerFragment || StartDriver.shownDialog() != null;
        }
        // Phone entry counts as soon as it is live, while login also needs a shown dialog for its
        // start-up messages; login without that dialog keeps the wait going.
        return arrived() && (!(activity instanceof WHLoginActivity) || StartDriver.shownDialog() != null);
    }

    private static boolean arrived() {
        Activity activity = StartDriver.current();
        // A finishing activity stays current until StartDriver starts the next one, so it is
        // excluded here.
        return (activity instanceof WHLoginActivity || activity instanceof WHPhoneEntryActivity) && !activity.isFinishing();
    }
}
