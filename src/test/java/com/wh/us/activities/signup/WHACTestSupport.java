/*
 * Static helpers that drive the sign-up screens under Robolectric against the stub server. setUp
 * must run before each test and tearDown after it, because sign-up data is held by the WHACManager
 * singleton across calls. Asynchronous work is waited out by runUntil, which drains the main
 * looper until a condition holds, and the view helpers idle the looper themselves so a test can
 * read or click right after an action. takePicture and returnFrom replay a start-for-result round
 * trip, while fillApplication and beaconInRange set state directly instead of going through the
 * screens.
 */
package com.wh.us.activities.signup;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.wh.us.StartDriver;
import com.wh.us.StartDriver.Condition;
import com.wh.us.action.WHFetchAppConfig;
import com.wh.us.activities.WHCameraActivity;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.model.accountcreation.WHACAddress;
import com.wh.us.model.manager.WHACManager;
import com.wh.us.model.manager.WHMessagesInfoManager;
import com.wh.us.model.object.WHSportsBookLocation;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;

import java.nio.ByteBuffer;

import stubserver.StubServer;

/** Shared set-up of the sign-up tests: server, configuration, device (camera, Bluetooth, position). */
final class WHACTestSupport {

    private WHACTestSupport() {
    }

    /** Server with fresh data, configuration loaded as at start-up, no sign-up data, a device on the Strip. */
    static void setUp() {
        // Started and reset first, so the configuration fetch below runs against fresh server
        // data.
        StubServer.start();
        StubServer.reset();
        // A one-element array lets the anonymous listener set the flag, since captured locals must
        // be final. Either callback, finish or error, ends the wait, so a failed fetch does not
        // stall setUp but is not reported either.
        final boolean[] done = {false};
        // A plain set-up Activity serves only as the Context for the fetch and the manager.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new WHFetchAppConfig(activity, new WHDataRefreshListener() {
            public void dataRefreshStart(String tag) { }
            public void dataRefreshDidFinish(String tag) { done[0] = true; }
            public void dataRefreshWithError(int errorCode, String tag) { done[0] = true; }
        }).fetchAppConfig();
        runUntil(new Condition() { public boolean met() { return done[0]; } });
        WHACManager.shareManager(activity).deleteAllAccountCreationData();
        WHMessagesInfoManager.shared().clearBlackListMessages();

        StartDriver.placeDevice(36.12, -115.17);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Cleared first so only the two cameras added next exist: id 0 faces back and id 1 faces
        // front.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        // Cleared last so logged() sees only lines written by the test itself, not those of the
        // set-up above.
        ShadowLog.clear();
    }

    /** Sign-up data is kept by a singleton: leave none for the next test. */
    static void tearDown() {
        WHACManager.shareManager(RuntimeEnvironment.getApplication()).deleteAllAccountCreationData();
    }

    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
    }

    /**
     * Checks the condition, then drains main-looper tasks and sleeps 20 ms between checks, so work
     * posted from other threads can land. After 10000 ms (roughly 500 rounds) the assertion fails
     * the test. The final idle runs whatever the last round posted after the condition became
     * true.
     */
    static void runUntil(Condition condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.met()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<WHACActivity> startSignUp() {
        return Robolectric.buildActivity(WHACActivity.class).setup();
    }

    /**
     * Idling before the click settles pending work. Idling after runs what the click posted, so
     * the test can check the outcome at once.
     */
    static void click(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles only before setting the text, so anything the change posts runs at the caller's next
     * idle, click or text().
     */
    static void type(Activity activity, int id, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        // Casts to TextView, so it also reads EditText and Button views, which extend it.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // False for a missing view, and also for one that is visible but disabled.
        return view != null && view.getVisibility() == View.VISIBLE && view.isEnabled();
    }

    static void waitForView(final Activity activity, final int id) {
        // For views added after the screen starts. A view that never appears fails through
        // runUntil's timeout.
        runUntil(new Condition() { public boolean met() { return activity.findViewById(id) != null; } });
    }

    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Substring match over each message logged since setUp cleared the log. Items without
            // a message are skipped.
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Plays the camera screen the sign-up started (the shadow camera gives an empty JPEG) and hands
     * its result back to the sign-up screen.
     */
    static void takePicture(ActivityController<WHACActivity> signUp, int expectedFacing) {
        // The sign-up screen must already have started the camera for a result. The intent is
        // taken from the shadow's queue of activities started for a result.
        Intent request = shadowOf(signUp.get()).getNextStartedActivityForResult().intent;
        assertTrue(request.getComponent().getClassName().equals(WHCameraActivity.class.getName()));
        // A missing extra reads as -1, which matches neither facing constant (0 back, 1 front), so
        // the assertion fails rather than passing by default.
        assertTrue(request.getIntExtra("com.wh.us.activities.camera", -1) == expectedFacing);
        WHCameraActivity camera = Robolectric.buildActivity(WHCameraActivity.class, request).setup().get();
        click(camera, com.awi.cbscore.R.id.takePictureButton);
        assertTrue(camera.isFinishing());
        // No result data is passed back. Only the result code the camera set is returned.
        returnFrom(signUp, request, shadowOf(camera).getResultCode(), null);
    }

    /** The sign-up screen goes to the background for the request and comes back with its result. */
    static void returnFrom(ActivityController<WHACActivity> signUp, Intent request, int resultCode, Intent data) {
        // Pause, stop and restart stand for the screen going to the background while the camera
        // runs. The result is delivered before resume, the order in which Android calls
        // onActivityResult and onResume.
        signUp.pause().stop().restart();
        shadowOf(signUp.get()).receiveResult(request, resultCode, data);
        signUp.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void chooseFirstSportsbook(final Activity signUp) {
        waitForView(signUp, com.awi.cbscore.R.id.acLocationsRadioGroup);
        final RadioGroup group = (RadioGroup) signUp.findViewById(com.awi.cbscore.R.id.acLocationsRadioGroup);
        // The group can exist before its radio buttons are added, so this waits for the list to
        // fill. Clicking the first child checks it.
        runUntil(new Condition() { public boolean met() { return group.getChildCount() > 0; } });
        group.getChildAt(0).performClick();
    }

    /** A complete application for the given email and SSN, at sportsbook 1. */
    static void fillApplication(String email, String ssn) {
        // Writes straight into the shared manager rather than through the screens. Both images use
        // the same 4x4 bitmap.
        WHACManager m = WHACManager.shareManager(RuntimeEnvironment.getApplication());
        m.setEmail(email);
        m.setMobileNumber("7025550199");
        m.setPassword("Winner#2024");
        m.setFirstNameString("JANE");
        m.setLastNameString("DOE");
        m.setIDNumberString("D1234567");
        m.setDOBString("01151985");
        m.setIDExpDateString("01152031");
        WHACAddress address = new WHACAddress();
        address.setStreet1("1 MAIN ST");
        address.setCity("LAS VEGAS");
        address.setState("NV");
        address.setZip("89101");
        m.setAddress(address);
        m.setSSNString(ssn);
        Bitmap picture = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        m.setIDFrontImage(picture);
        m.setSelfieImage(picture);
        WHSportsBookLocation location = new WHSportsBookLocation();
        location.setId("1");
        m.setSelectedLocation(location);
    }

    /** A beacon of the seeded sportsbooks in Bluetooth range. */
    static void beaconInRange(int major, int minor) {
        // 9 header bytes, two 8-byte longs, two 2-byte shorts and 1 byte fill exactly 30 bytes, so
        // the array given to parseFromBytes has no unused trailing zeros.
        ByteBuffer ad = ByteBuffer.allocate(30);
        ad.put(new byte[]{2, 1, 6, 26, (byte) 0xFF, 0x4C, 0x00, 0x02, 0x15});
        ad.putLong(0xB9407F30F5F8466EL).putLong(0xAFF925556B57FE6DL);
        ad.putShort((short) major).putShort((short) minor).put((byte) -59);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The device address ends in the minor value, so beacons with different minors appear as
        // different devices. The RSSI of -60 and the timestamp of 0 are fixed.
        ScanResult result = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:0" + minor),
                ScanRecord.parseFromBytes(ad.array()), -60, 0);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result);
    }
}
