/*
 * Walks a new user through the sign-up flow of WHACActivity under Robolectric, with the stub
 * server behind it. The steps are the landing page, contact details, ID scan and photo,
 * verification, map with beacons and selfie, submission, registration status, approval and the
 * return to login. The support class's setUp and tearDown run around each test, and its click,
 * type, text, shown, returnFrom and takePicture helpers act on views and activity results. What
 * each step collects is stored in the WHACManager singleton, which manager() reads for checks.
 * Tests that start mid-flow call navigateToSignUpPage with a step number, or fillApplication
 * first.
 */
package com.wh.us.activities.signup;

import static com.wh.us.activities.signup.WHACTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.awi.cbscore.R;
import com.microblink.recognizers.BaseRecognitionResult;
import com.microblink.recognizers.RecognitionResults;
import com.microblink.recognizers.ResultHolder;
import com.microblink.recognizers.blinkbarcode.usdl.USDLScanResult;
import com.wh.us.StartDriver;
import com.wh.us.StartDriver.Condition;
import com.wh.us.activities.WHLoginActivity;
import com.wh.us.activities.WHMainActivity;
import com.wh.us.activities.WHTutorialActivity;
import com.wh.us.model.manager.WHACDataStorageManager;
import com.wh.us.model.manager.WHACManager;
import com.wh.us.model.manager.WHUserInfo;
import com.wh.us.utils.WHPermissionHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubserver.StubServer;

/** The sign-up flow of WHACActivity against the server stand-in, as a new user goes through it. */
@RunWith(RobolectricTestRunner.class)
public class WHACActivityTest {

    @Before
    public void before() {
        setUp();
    }

    @After
    public void after() {
        tearDown();
    }

    private WHACManager manager() {
        // Fetched from the application on each call.
        return WHACManager.shareManager(StartDriver.app());
    }

    @Test
    public void wholeFlowFromLoginScreenToNewAccountLoggedIn() {
        // The intent fired by the "don't have account" link is used to build the sign-up activity,
        // so it starts with whatever extras the login screen set.
        Activity login = Robolectric.buildActivity(WHLoginActivity.class).setup().get();
        click(login, R.id.dont_have_account);
        Intent next = shadowOf(login).getNextStartedActivity();
        ActivityController<WHACActivity> controller = Robolectric.buildActivity(WHACActivity.class, next).setup();
        final WHACActivity signUp = controller.get();

        // 0 landing
        assertEquals("Start", text(signUp, R.id.nextStepButton));
        click(signUp, R.id.nextStepButton);
        assertTrue(logged("whus.createaccount.start2"));

        // 1 contact info
        type(signUp, R.id.acEmailEditText, "new.player@example.com");
        type(signUp, R.id.acMobileEditText, "7025550199");
        type(signUp, R.id.acPasswordEditText, "Winner#2024");
        click(signUp, R.id.nextStepButton);
        assertTrue(logged("whus.createaccount.accountinfonext3"));

        // 2 ID: barcode scan, then the photo of the front with the back camera
        click(signUp, R.id.acScanIdButton);
        // The scan screen is started for a result. returnFrom later hands RESULT_OK and the
        // made-up scan back through the controller.
        Intent scan = shadowOf(signUp).getNextStartedActivityForResult().intent;
        assertEquals(WHACScanOverlayActivity.class.getName(), scan.getComponent().getClassName());
        returnFrom(controller, scan, Activity.RESULT_OK, scanResult());
        // Next stays hidden after the scan alone, because the photo of the front of the ID is
        // still missing.
        assertFalse(shown(signUp, R.id.nextStepButton));
        // Camera is denied first, so the click requests the permission with the helper's code. The
        // grant is then delivered by calling onRequestPermissionsResult directly.
        shadowOf(StartDriver.app()).denyPermissions(Manifest.permission.CAMERA);
        click(signUp, R.id.acIdPhotoButton);
        assertEquals(WHPermissionHelper.WH_PERMISSION_CAMERA_ID, shadowOf(signUp).getLastRequestedPermission().requestCode);
        shadowOf(StartDriver.app()).grantPermissions(Manifest.permission.CAMERA);
        signUp.onRequestPermissionsResult(WHPermissionHelper.WH_PERMISSION_CAMERA_ID,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Index 0 is the photo of the front of the ID; index 1 further down is the selfie.
        takePicture(controller, 0);
        assertTrue(manager().isIDFrontImageSaved());
        click(signUp, R.id.nextStepButton);
        assertTrue(logged("createaccount_scanid"));

        // 3 verify: scanned fields shown, SSN added
        assertEquals("JANE", text(signUp, R.id.acFirstNameEditText));
        type(signUp, R.id.acSsnEditText, "123-45-6789");
        click(signUp, R.id.nextStepButton);

        // 4 map: listed by the device's position on the Strip; the nearest chosen, both beacons in range, then the selfie
        chooseFirstSportsbook(signUp);
        assertEquals("Strip Sportsbook", manager().getSelectedLocation().getName());
        beaconInRange(2, 1);
        beaconInRange(2, 2);
        click(signUp, R.id.acImHereButton);
        // Location verification finishes in the background, so runUntil polls the manager for it.
        runUntil(new Condition() { public boolean met() { return manager().isLocationVerified(); } });
        click(signUp, R.id.acTakeSelfieButton);
        takePicture(controller, 1);
        click(signUp, R.id.acSubmitButton);

        // 5 submission, then 6 registration status: pending first
        runUntil(new Condition() { public boolean met() { return shown(signUp, R.id.acCheckStatusButton); } });
        assertEquals("Your application is being reviewed.", text(signUp, R.id.acRegistrationStatusTextView));
        click(signUp, R.id.acCheckStatusButton);

        // 7 approved, 8 final step
        waitForView(signUp, R.id.acApprovedContinueButton);
        // The account number assigned at approval must appear in the approval text and later in
        // the logged-in user's info.
        String account = manager().getAwID();
        assertTrue(text(signUp, R.id.acApprovedAccountTextView).contains(account));
        click(signUp, R.id.acApprovedContinueButton);
        click(signUp, R.id.acLogInButton);
        Intent loginAgain = shadowOf(signUp).getNextStartedActivity();
        // The login intent carries auto_login and the password, so the login screen signs in
        // without any typing.
        assertTrue(loginAgain.getBooleanExtra("auto_login", false));
        assertEquals("Winner#2024", loginAgain.getStringExtra("password"));
        // Finishing the flow clears the started flag.
        assertFalse(manager().isApplicationStarted());
        for (String event : new String[]{"headtoSBpopup5", "imhere6", "takephoto7", "approvednext8", "continuetoapp9"}) {
            assertTrue(event, logged("whus.createaccount." + event));
        }

        // the login screen logs the new account in
        while (shadowOf(StartDriver.app()).getNextStartedActivity() != null) { }
        StartDriver.launch(WHLoginActivity.class, loginAgain);
        // Landing on either the tutorial or the main screen counts as logged in; polling stops
        // after 10000 ms.
        assertTrue(StartDriver.runUntil(new Condition() {
            public boolean met() {
                return StartDriver.current() instanceof WHTutorialActivity || StartDriver.current() instanceof WHMainActivity;
            }
        }, 10000));
        assertEquals(account, WHUserInfo.shared().getAccountNumber());
    }

    @Test
    public void contactStepRefusesBadEmailAndPassword() {
        WHACActivity signUp = startSignUp().get();
        click(signUp, R.id.nextStepButton);
        // The landing click opens the contact page, which also has the promo code field.
        assertTrue(shown(signUp, R.id.acPromoCodeEditText));

        type(signUp, R.id.acEmailEditText, "player-at-example.com");
        type(signUp, R.id.acMobileEditText, "7025550199");
        type(signUp, R.id.acPasswordEditText, "short");
        assertNotNull(((EditText) signUp.findViewById(R.id.acEmailEditText)).getError());
        assertNotNull(((EditText) signUp.findViewById(R.id.acPasswordEditText)).getError());
        // Next stays hidden while any field is invalid. A valid email alone is not enough; the
        // password must be fixed too.
        assertFalse(shown(signUp, R.id.nextStepButton));

        type(signUp, R.id.acEmailEditText, "player@example.com");
        assertFalse(shown(signUp, R.id.nextStepButton));
        type(signUp, R.id.acPasswordEditText, "Winner#2024");
        assertTrue(shown(signUp, R.id.nextStepButton));
        // Typed values reach the manager as they are entered.
        assertEquals("player@example.com", manager().getEmail());
    }

    @Test
    public void idStepScanScreenShowsRefusedLicenceAndLeadsToManualEntry() {
        ActivityController<WHACActivity> controller = startSignUp();
        WHACActivity signUp = controller.get();
        signUp.navigateToSignUpPage(2);
        click(signUp, R.id.acScanIdButton);
        Intent request = shadowOf(signUp).getNextStartedActivityForResult().intent;
        // The scan request asks for the loading layout as its splash screen.
        assertEquals(R.layout.activity_wh_loading, request.getIntExtra("EXTRAS_SPLASH_SCREEN_LAYOUT_RESOURCE", 0));

        // The scan screen is built from the same request. It reports an invalid licence key, and
        // its manual button finishes it with result code -10.
        Activity scanScreen = Robolectric.buildActivity(WHACScanOverlayActivity.class, request).setup().get();
        assertTrue(text(scanScreen, R.id.scanMessageTextView).contains("licence key is not valid"));
        click(scanScreen, R.id.manualIdButton);
        assertTrue(scanScreen.isFinishing());
        assertEquals(-10, shadowOf(scanScreen).getResultCode());

        // Returning -10 switches to manual ID entry and leaves the scanned fields empty.
        returnFrom(controller, request, -10, null);
        assertTrue(manager().getIsManualId());
        assertEquals("", text(signUp, R.id.acFirstNameEditText));
        assertFalse(controller.get().isFinishing());
    }

    @Test
    public void verifyStepEditsScannedFieldsAndSsn() {
        ActivityController<WHACActivity> controller = startSignUp();
        WHACActivity signUp = controller.get();
        signUp.navigateToSignUpPage(2);
        click(signUp, R.id.acScanIdButton);
        returnFrom(controller, shadowOf(signUp).getNextStartedActivityForResult().intent, Activity.RESULT_OK, scanResult());
        signUp.navigateToSignUpPage(3);
        assertEquals("1 MAIN ST", text(signUp, R.id.acStreet1EditText));
        assertTrue(shown(signUp, R.id.nextStepButton));

        type(signUp, R.id.acFirstNameEditText, "JANET");
        type(signUp, R.id.acSsnEditText, "123456789");
        assertEquals("JANET", manager().getFirstNameString());
        assertEquals("123456789", manager().getSSNString());
        // The scanned date of birth "01151985" (month, day, year) is stored as 1985-01-15.
        assertEquals("1985-01-15", manager().getDOBFormattedString());

        // Clearing the zip code hides Next again.
        type(signUp, R.id.acZipEditText, "");
        assertFalse(shown(signUp, R.id.nextStepButton));
    }

    @Test
    public void mapStepShowsMissingBeaconAndFailedVerification() {
        // the Downtown sportsbook, second nearest to the Strip
        StubServer.data().getAsJsonArray("locations").get(0).getAsJsonObject().remove("secondary_beacon_region");
        WHACActivity signUp = startSignUp().get();
        signUp.navigateToSignUpPage(4);

        // nearest sportsbook, no beacon in range: the scan times out
        chooseFirstSportsbook(signUp);
        click(signUp, R.id.acImHereButton);
        // Waits until a dialog appears, then advances the clock 11 seconds so the beacon scan
        // times out with no beacon seen.
        runUntil(new Condition() { public boolean met() { return ShadowAlertDialog.getLatestDialog() != null; } });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(signUp.getString(R.string.ac_location_verification_failed), text(signUp, R.id.acMapStatusTextView));
        assertFalse(manager().isLocationVerified());

        // the second sportsbook has only one beacon region
        ((RadioGroup) signUp.findViewById(R.id.acLocationsRadioGroup)).getChildAt(1).performClick();
        click(signUp, R.id.acImHereButton);
        runUntil(new Condition() {
            public boolean met() { return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(); }
        });
        assertEquals(signUp.getString(R.string.error_location_beacons),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void mapStepAsksToTurnOnBluetooth() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        WHACActivity signUp = startSignUp().get();
        signUp.navigateToSignUpPage(4);
        chooseFirstSportsbook(signUp);
        click(signUp, R.id.acImHereButton);
        runUntil(new Condition() { public boolean met() { return shadowOf(StartDriver.app()).peekNextStartedActivity() != null; } });
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(StartDriver.app()).getNextStartedActivity().getAction());
    }

    @Test
    public void submissionStepShowsServerError() {
        // The SSN "12" makes the stub reject the submission with its nine-digit message. No
        // approval token is stored and nothing is left pending.
        fillApplication("player@example.com", "12");
        final WHACActivity signUp = startSignUp().get();
        signUp.navigateToSignUpPage(5);
        runUntil(new Condition() { public boolean met() { return shown(signUp, R.id.acSubmissionTryAgainButton); } });
        assertEquals("The social security number must have 9 digits", text(signUp, R.id.acSubmissionStatusTextView));
        assertFalse(manager().isSubmissionPending());
        assertNull(manager().getApprovalToken());

        // a 500 answered with a web page is an error as well
        StubServer.failPath("/api/v2/registrations", 500, "<html><body>Internal Server Error</body></html>");
        click(signUp, R.id.acSubmissionTryAgainButton);
        runUntil(new Condition() { public boolean met() { return shown(signUp, R.id.acSubmissionTryAgainButton); } });
        assertEquals(signUp.getString(R.string.ac_submission_failed, 500), text(signUp, R.id.acSubmissionStatusTextView));
    }

    @Test
    public void registrationStatusStepShowsRejectionReason() {
        // The stub rejects applications that use this email.
        fillApplication("rejected@example.com", "123456789");
        final WHACActivity signUp = startSignUp().get();
        signUp.navigateToSignUpPage(5);
        runUntil(new Condition() { public boolean met() { return shown(signUp, R.id.acCheckStatusButton); } });

        // back later through "check my signup": the flow opens on the status step
        final WHACActivity again = startSignUp().get();
        runUntil(new Condition() { public boolean met() { return shown(again, R.id.acCheckStatusButton); } });
        assertTrue(text(again, R.id.acRegistrationStatusTextView).contains("We could not verify your identity."));
        assertTrue(logged("whus.createaccount.rejection"));
    }

    @Test
    public void staleSignUpDataIsDeletedByTheLoginScreen() {
        fillApplication("player@example.com", "123456789");
        // The start time is set 8 days back: 8 × 24 × 3600 × 1000L = 691,200,000 ms. The final
        // long factor keeps the product in long arithmetic.
        WHACDataStorageManager.shareManager(StartDriver.app()).setApplicationStartTime(
                String.valueOf(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L));
        // Creating the login screen is enough to delete the old sign-up data.
        Robolectric.buildActivity(WHLoginActivity.class).setup();
        assertFalse(manager().isApplicationStarted());
        assertNull(manager().getEmail());
    }

    static Intent scanResult() {
        // Fills a US driver licence result with the fields the flow reads. Dates are month, day,
        // year and the state code is lower case.
        USDLScanResult result = new USDLScanResult(0, true, true);
        ResultHolder holder = result.getResultHolder();
        holder.setString("Customer First Name", "JANE");
        holder.setString("Customer Family Name", "DOE");
        holder.setString("Customer ID Number", "D1234567");
        holder.setString("Date of Birth", "01151985");
        holder.setString("Document Expiration Date", "01152031");
        holder.setString("Address - Street 1", "1 MAIN ST");
        holder.setString("Address - City", "LAS VEGAS");
        holder.setString("Address - Jurisdiction Code", "nv");
        holder.setString("Address - Postal Code", "89101");
        // Wrapped in RecognitionResults under the extra key the sign-up activity reads on return.
        return new Intent().putExtra("EXTRAS_RECOGNITION_RESULTS",
                new RecognitionResults(new BaseRecognitionResult[]{result}));
    }
}
