/*
 * Runs a multi-screen account-creation flow. It swaps one step fragment at a time into a container
 * by index and keeps the step counter and the previous/next buttons in line with what the shared
 * account-creation manager already holds. It also launches ID barcode scanning, camera capture and
 * beacon ranging for its fragments. Results from those activities come back through
 * onActivityResult, are written into the manager, and may re-evaluate or advance the buttons.
 * currentFragmentIndex is the only navigation state: the nav buttons, back press and result
 * handlers read it, and only navigateToSignUpPage assigns it. Leaving the app on some steps arms a
 * flag in onStop, so the next onStart sends the user back to the splash screen.
 */
package com.wh.us.activities.signup;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.awi.cbscore.R;
import com.microblink.activity.ScanCard;
import com.microblink.recognizers.BaseRecognitionResult;
import com.microblink.recognizers.RecognitionResults;
import com.microblink.recognizers.blinkbarcode.usdl.USDLRecognizerSettings;
import com.microblink.recognizers.blinkbarcode.usdl.USDLScanResult;
import com.microblink.recognizers.settings.RecognitionSettings;
import com.microblink.recognizers.settings.RecognizerSettings;
import com.wh.us.activities.WHCameraActivity;
import com.wh.us.activities.WHSplashActivity;
import com.wh.us.activities.base.WHBaseAccountCreationFragment;
import com.wh.us.interfaces.WHACPerformExternalActionListener;
import com.wh.us.interfaces.WHACPermissionListener;
import com.wh.us.interfaces.WHACStepCompletedListener;
import com.wh.us.interfaces.WHACVerifyLocationListener;
import com.wh.us.interfaces.WHRangingListener;
import com.wh.us.misc.WHBeaconScanner;
import com.wh.us.model.accountcreation.WHACAddress;
import com.wh.us.model.manager.WHACManager;
import com.wh.us.model.manager.WHCameraManager;
import com.wh.us.model.manager.WHLicenseManager;
import com.wh.us.model.object.WHSportsBookLocation;
import com.wh.us.utils.WHConstant;
import com.wh.us.utils.WHPermissionHelper;
import com.wh.us.utils.WHUtility;
import com.wh.us.utils.analytics.WHAnalyticsManager;

public class WHACActivity extends AppCompatActivity implements
        WHACStepCompletedListener,
        WHACPerformExternalActionListener,
        WHACPermissionListener,
        WHRangingListener,
        WHACVerifyLocationListener {

    private String TAG = WHACActivity.class.getSimpleName();

    /**
     * Armed in onStop when the user leaves while on a step listed in
     * SCREENS_THAT_NAVIGATE_TO_LOGIN_ON_WAKE, and consumed in onStart. onActivityResult clears it,
     * so coming back from the scanner or camera does not abandon the flow.
     */
    private boolean shouldNavigateToSplash;
    /**
     * One-shot suppression: when true, the next onStop does not arm shouldNavigateToSplash, and
     * onStop then resets it to false either way.
     */
    private boolean ignoreShouldNavigateToSplash;
    /**
     * Index of the step on screen, 0 to 8; navigateToSignUpPage holds the mapping from index to
     * fragment.
     */
    private int currentFragmentIndex;
    /**
     * Denominator of the progress text; the raw step index is the numerator.
     */
    private int TOTAL_STEPS = 4;

    private WHBaseAccountCreationFragment currentFragment;

    private TextView stepsProgressTextView;
    private Button previousButton;
    private Button nextStepButton;
    private ImageButton dismissImageButton;

    private ProgressDialog verifyingLocationProgressDialog;

    /**
     * Index sets that decide which controls show on each step. For example, index 4 is in the
     * progress-text and previous sets but not in the next set, so updateNextButton hides the next
     * button there.
     */
    int SCREENS_WITH_NEXT_BUTTON[] = new int[]{1,2,3};
    int SCREENS_WITH_PROCESS_TEXT[] = new int[]{1,2,4,3};
    int SCREENS_WITH_PREVIOUS_BUTTON[] = new int[]{1,2,4,3};
    int SCREENS_THAT_NAVIGATE_TO_LOGIN_ON_WAKE[] = new int[]{1,2,3};

    private AlertDialog bluetoothDisabledAlert;

    private String[] CAMERA_PERMISSIONS;
    /**
     * Listener passed to the last loadAndScanBeaconsAtLocation call that got past the Bluetooth
     * check; locationVerificationFailed uses it to choose between showing this activity's own
     * alert and forwarding.
     */
    private WHACVerifyLocationListener verifyLocationListener;

    @Override
    protected void onStart() {
        super.onStart();

        // The user left on a redirecting step, so the flow is abandoned on return;
        // navigateToSplash also finishes this activity.
        if (shouldNavigateToSplash){
            navigateToSplash();
            shouldNavigateToSplash = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // For example, backgrounding on step 2 with no ignore request arms the redirect; on step 0
        // or 4 nothing is armed.
        if (WHUtility.arrayContains(
                SCREENS_THAT_NAVIGATE_TO_LOGIN_ON_WAKE, currentFragmentIndex) &&
                !ignoreShouldNavigateToSplash) {
            shouldNavigateToSplash = true;
        }
        // Reset here so one ignore request covers a single stop only.
        ignoreShouldNavigateToSplash = false;
        onStepRequirementsIncompleteForStep(4);
    }

    @Override
    public void onStepRequirementsCompletedForStep(int step) {

    }

    @Override
    public void onStepRequirementsIncompleteForStep(int step) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Holds the single CAMERA permission passed to every permission request below.
        CAMERA_PERMISSIONS = new String[1];
        CAMERA_PERMISSIONS[0] = Manifest.permission.CAMERA;

        setContentView(R.layout.activity_wh_account_creation);

        // Views must be looked up before navigateToSignUpPage, which updates the progress text and
        // buttons.
        setupViews();

        // With no stored approval token the flow starts at the landing page (index 0); with one it
        // jumps straight to the registration-status screen (index 6), skipping the data-entry
        // steps.
        if (WHUtility.isEmpty(WHACManager.shareManager(getApplicationContext()).getApprovalToken())) {
            navigateToSignUpPage(0);
        } else {
            navigateToSignUpPage(6);
        }

        // Built once and reused by every beacon scan; loadAndScanBeaconsAtLocation null-checks it.
        initVerifyingLocationProgressDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restamps the start time on every resume, including returns from the scanner and camera.
        WHACManager.shareManager(getApplicationContext()).setAccountCreationStartTimeToNow();
    }

    /* Intents */

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result means the user came back from an activity this one started, so a pending
        // splash redirect is dropped.
        shouldNavigateToSplash = false;

        // 257 matches startIDScanActivity; 1 and 2 are the ID-front and selfie camera requests
        // used by takeSelfie and onRequestPermissionsResult.
        if (requestCode == 257) {
            if (resultCode == RESULT_OK && data != null){
                setUserInfoFromUSDLData(data);
            }

            // The scan overlay returns this code when the user chooses to enter the ID manually
            if (resultCode == WHACScanOverlayActivity.RESULT_MANUAL_ID)
            {
                // Manual-ID mode lets step 2's next button enable without a saved front image or
                // full ID info, as updateNextButton checks.
                WHACManager.shareManager(this).setIsManualId(true);
                // Advances from the current index by one, so from the ID step (2) this opens the
                // verify step (3).
                navigateToNextPage();
            }
        }
        else if (requestCode == 1 && resultCode == RESULT_OK){
            Bitmap lastPictureTaken = WHCameraManager.shared().getLastPictureTaken();
            if (lastPictureTaken != null) {
                // A null picture leaves any earlier front image in place.
                WHACManager.shareManager(this).setIDFrontImage(lastPictureTaken);
            }
            // Only the ID-front result refreshes the buttons, because step 2's next-button rule
            // depends on isIDFrontImageSaved; the selfie branch below does not re-evaluate them.
            updateNextButton();
        }
        else if (requestCode == 2 && resultCode == RESULT_OK) {
            Bitmap lastPictureTaken = WHCameraManager.shared().getLastPictureTaken();
            if (lastPictureTaken != null){
                WHACManager.shareManager(this).setSelfieImage(lastPictureTaken);
            }
        }
    }

    /* Init Methods */

    private void setupViews() {
        stepsProgressTextView = (TextView) findViewById(R.id.stepsProgressTextView);

        previousButton = (Button) findViewById(R.id.previousButton);
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No lower bound here: at index 0 this would ask for -1, which
                // navigateToSignUpPage only logs, though updatePreviousButton hides the button on
                // step 0 anyway.
                navigateToSignUpPage(currentFragmentIndex - 1);
            }
        });

        nextStepButton = (Button) findViewById(R.id.nextStepButton);
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Analytics for the step being left goes out before navigation, so it reports the
                // data entered on that step.
                processAnalyticsEvent(currentFragmentIndex);
                navigateToSignUpPage(currentFragmentIndex + 1);
            }
        });

        dismissImageButton = (ImageButton) findViewById(R.id.dismissImageButton);
        dismissImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateToSplash();
            }
        });
    }

    private void processAnalyticsEvent(int position) {

        // Only indices 0, 1 and 2 upload an event; leaving any other step sends nothing.
        switch (position) {
            case 0: {
                WHAnalyticsManager.shareManager(this).createAndUploadAccountCreationStartEvent();
            }
            break;
            case 1: {
                WHAnalyticsManager.shareManager(this).createAndUploadAccountCreationContactInfoEvent(WHACManager.shareManager(this).getEmail(),
                        WHACManager.shareManager(this).getMobileNumber());
            }
            break;
            case 2: {
                WHAnalyticsManager.shareManager(this).createAndUploadAccountCreationScanIdEvent(WHACManager.shareManager(this).getFirstNameString(),
                        WHACManager.shareManager(this).getLastNameString(), WHACManager.shareManager(this).getAddress(),
                        WHACManager.shareManager(this).getDOBString());
            }
            break;
        }

    }

    /**
     * Called at the end of every successful navigation so both buttons match the new index.
     */
    public void updateNavButtonStatus() {
        updatePreviousButton();
        updateNextButton();
    }

    private void updatePreviousButton() {
        if (!WHUtility.arrayContains(SCREENS_WITH_PREVIOUS_BUTTON, currentFragmentIndex)) {
            hidePreviousButton();
        } else {
            enablePreviousButton();
        }
    }

    private void updateNextButton() {

        String buttonLabel = getString(R.string.next);
        boolean enableNextButton = false;

        // Each branch holds one step's completion rule; indices above 3 never enable the next
        // button.
        if (currentFragmentIndex == 0) {

            // The landing page is always enabled; its label says continue if the manager reports
            // an application already started, otherwise start.
            buttonLabel = WHACManager.shareManager(this).isApplicationStarted()?
                    getString(R.string.account_creation_continue): getString(R.string.account_creation_start);
            enableNextButton = true;
        }

        else if (currentFragmentIndex == 1) {
            if (WHACManager.shareManager(this).containsFullContactInfo()){
                enableNextButton = true;
            }
        }

        else if (currentFragmentIndex == 2) {
            // Enabled either by a saved front image plus full ID info, or by manual-ID mode alone.
            if ((WHACManager.shareManager(this).isIDFrontImageSaved() &&
                    WHACManager.shareManager(this).containsFullIDInfo())
                    || WHACManager.shareManager(this).getIsManualId() )
            {
                enableNextButton = true;
            }
        }

        else if (currentFragmentIndex == 3) {
            if (WHACManager.shareManager(this).containsFullIDInfo()) {
                enableNextButton = true;
            }
        }

        // Precedence: enabled wins. Otherwise indices outside SCREENS_WITH_NEXT_BUTTON (4 to 8)
        // are hidden, and incomplete steps 1 to 3 stay visible but disabled. The label is set in
        // all three cases.
        if (enableNextButton) {
            enableNextButton();
        } else if (!WHUtility.arrayContains(SCREENS_WITH_NEXT_BUTTON, currentFragmentIndex)) {
            hideNextButton();
        } else {
            disableNextButton();
        }

        nextStepButton.setText(buttonLabel);
    }

    private void hidePreviousButton(){
        previousButton.setEnabled(false);
        previousButton.setVisibility(View.INVISIBLE);
        previousButton.setTextColor(getResources().getColor(R.color.gray50));
    }

    private void enablePreviousButton(){
        previousButton.setEnabled(true);
        previousButton.setVisibility(View.VISIBLE);
        previousButton.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Unlike hideNextButton, this keeps the button visible, so an incomplete step shows a greyed
     * next button.
     */
    private void disableNextButton() {
        nextStepButton.setEnabled(false);
        nextStepButton.setVisibility(View.VISIBLE);
        nextStepButton.setTextColor(getResources().getColor(R.color.gray50));
    }

    private void hideNextButton() {
        nextStepButton.setEnabled(false);
        nextStepButton.setVisibility(View.INVISIBLE);
        nextStepButton.setTextColor(getResources().getColor(R.color.gray50));
    }

    private void enableNextButton() {
        nextStepButton.setEnabled(true);
        nextStepButton.setVisibility(View.VISIBLE);
        nextStepButton.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * The raw index is the step number shown: index 2 formats the progress string with 2 and
     * TOTAL_STEPS 4. The text is updated even when hidden.
     */
    private void stepsProgressTextView(int index){
        if (!WHUtility.arrayContains(SCREENS_WITH_PROCESS_TEXT, index)) {
            stepsProgressTextView.setVisibility(View.INVISIBLE);
        } else {
            stepsProgressTextView.setVisibility(View.VISIBLE);
        }

        stepsProgressTextView.setText(String.format(getResources().getString(R.string.account_creation_progress), index, TOTAL_STEPS));
    }

    /* Navigation Methods */

    public void navigateToNextPage() {
        int nextFragmentIndex = currentFragmentIndex + 1;
        navigateToSignUpPage(nextFragmentIndex);
    }

    public void navigateToSignUpPage(int index) {
        // Cleared first so a stale fragment is never re-committed.
        currentFragment = null;
        Log.i(TAG,  "index position: " + index);

        // Mapping: 0 landing, 1 contact info, 2 ID, 3 verify, 4 map, 5 submission, 6 registration
        // status, 7 approved, 8 final step.
        if (index == 0) {
            currentFragment = new WHACLandingPageFragment();

        } else if (index == 1) {
            currentFragment = new WHACContactInfoFragment();

        } else if (index == 2) {
            currentFragment = new WHACIdFragment();

        } else if (index == 3){
            currentFragment = new WHACVerifyFragment();

        } else if (index == 4){
            currentFragment = new WHACMapFragment();

        } else if (index == 5) {
            currentFragment = new WHACSubmissionFragment();

        } else if (index == 6) {
            currentFragment = new WHACRegistrationStatusFragment();

        } else if (index == 7) {
            currentFragment = new WHACApprovedFragment();

        } else if (index == 8){

            currentFragment = new WHACFinalStepFragment();
        } else {
            // An unknown index returns before currentFragmentIndex changes, so the index, progress
            // text and buttons stay as they were.
            Log.i(TAG, "Account creation: unknown index position: " + index);
            return;
        }

        // Must be set before the progress and button updates below, which read it.
        currentFragmentIndex = index;
        if (currentFragment != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // replace removes the previous step's fragment from the container; commit schedules
            // the transaction rather than running it at once.
            ft.replace(R.id.container_body, currentFragment);
            ft.commit();
        }

        Log.i(TAG, "index currentFragmentIndex: " + currentFragmentIndex);

        stepsProgressTextView(currentFragmentIndex);
        updateNavButtonStatus();
    }

    /* Other */

    private void setUserInfoFromUSDLData(Intent data) {
        // Each USDL result in the array overwrites the manager's fields, so with several results
        // the last one wins.
        RecognitionResults results = data.getParcelableExtra("EXTRAS_RECOGNITION_RESULTS");
        BaseRecognitionResult[] dataArray = results.getRecognitionResults();

        for (BaseRecognitionResult baseResult : dataArray) {
            if (baseResult instanceof USDLScanResult) {

                USDLScanResult result = (USDLScanResult) baseResult;

                WHACManager.shareManager(getApplicationContext()).setFirstNameString(result.getField("Customer First Name"));
                WHACManager.shareManager(getApplicationContext()).setLastNameString(result.getField("Customer Family Name"));
                WHACManager.shareManager(getApplicationContext()).setIDNumberString(result.getField("Customer ID Number"));
                WHACManager.shareManager(getApplicationContext()).setDOBString(result.getField("Date of Birth"));
                WHACManager.shareManager(getApplicationContext()).setIDExpDateString(result.getField("Document Expiration Date"));

                // A fresh address object replaces the stored one, so fields missing from the scan
                // are not merged with older values.
                WHACAddress address = new WHACAddress();
                address.setStreet1(result.getField("Address - Street 1"));
                address.setStreet2(result.getField("Address - Street 2"));
                address.setCity(result.getField("Address - City"));
                address.setState(result.getField("Address - Jurisdiction Code"));
                address.setZip(result.getField("Address - Postal Code"));
                WHACManager.shareManager(getApplicationContext()).setAddress(address);
            }
        }

        // Scanned data ends manual-ID mode even if the array held no USDL result.
        WHACManager.shareManager(getApplicationContext()).setIsManualId(false);
    }

    /* WHACPerformExternalActionListener implementation */

    @Override
    public void startIDScanActivity(){
        Intent intent = buildIntentForUSDLBackScan();
        // Request code 257 is the one onActivityResult checks to parse scan results.
        startActivityForResult(intent, 257);
    }

    @Override
    public void startCameraActivity(int cameraType, int requestCode, String text) {
        Intent intent = new Intent(this, WHCameraActivity.class);
        // The camera activity reads the facing choice and the direction text from these extras.
        intent.putExtra("com.wh.us.activities.camera", cameraType);
        intent.putExtra("direction_text", text);
        startActivityForResult(intent, requestCode);
    }

    /* WHACVerifyLocationListener implementation */

    @Override
    public void loadAndScanBeaconsAtLocation(WHSportsBookLocation sportsBookLocation,
                                             WHACVerifyLocationListener verifyLocationListener) {

        // A null location returns silently; a Bluetooth failure shows an alert and returns before
        // the listener is stored, so the earlier listener stays in place.
        if (sportsBookLocation == null) {
            return;
        }

        if (!WHUtility.isBluetoothReady()) {
            WHUtility.displayEnableBluetoothMessage(bluetoothDisabledAlert, getApplicationContext());
            return;
        }

        this.verifyLocationListener = verifyLocationListener;

        // Ranging needs both beacons; if either is missing only an error dialog is shown and no
        // scan starts.
        if (sportsBookLocation.getPrimaryBeacon() == null || sportsBookLocation.getSecondaryBeacon() == null){
            displayBeaconErrorAtLocationDialog(sportsBookLocation.getName());
        } else {

            WHBeaconScanner whBeaconScanner = new WHBeaconScanner(this, sportsBookLocation.getPrimaryBeacon(),
                    sportsBookLocation.getSecondaryBeacon());

            // This activity receives the ranging callbacks; the scanner is held only in this local
            // variable.
            whBeaconScanner.setRangingListener(this);
            whBeaconScanner.startRanging();

            if (verifyingLocationProgressDialog != null) {
                // Replaces the default locating message set in initVerifyingLocationProgressDialog
                // with one naming the location.
                verifyingLocationProgressDialog.setMessage(getString(R.string.verifying_location_dialog, sportsBookLocation.getName()));
                verifyingLocationProgressDialog.show();
            }
        }
    }

    @Override
    public void locationVerificationPassed() {

        if (verifyingLocationProgressDialog != null && verifyingLocationProgressDialog.isShowing()) {
            verifyingLocationProgressDialog.dismiss();
        }

        WHACManager.shareManager(getApplicationContext()).setLocationVerified(true);
    }

    public void takeSelfie() {
        // Without permission this asks with the selfie id, and onRequestPermissionsResult then
        // opens the same front camera with request code 2 once it is granted.
        if (!WHPermissionHelper.isGrantCameraPermission(this)) {
            requestCameraPermissions(WHPermissionHelper.WH_PERMISSION_CAMERA_SELFIE);
        } else {
            startCameraActivity(WHConstant.WH_CAMERA_FACING_FRONT, 2, getString(R.string.ac_take_selfie_directions));
        }
    }

    @Override
    public void locationVerificationFailed() {

        if (verifyingLocationProgressDialog != null && verifyingLocationProgressDialog.isShowing()) {
            verifyingLocationProgressDialog.dismiss();
        }

        // An exact class check. When the listener is this activity, as on the retry path, it shows
        // its own alert, because forwarding to itself would call this method again endlessly. Any
        // other listener is forwarded the failure.
        if (verifyLocationListener != null && verifyLocationListener.getClass() == WHACActivity.class) {
            displayLocationVerificationErrorAlert(getString(R.string.account_creation_required_location));
        } else if (verifyLocationListener != null){
            verifyLocationListener.locationVerificationFailed();
        }
    }

    /* Init for UI */

    private void initVerifyingLocationProgressDialog() {
        verifyingLocationProgressDialog = new ProgressDialog(this);
        verifyingLocationProgressDialog.setMessage(getString(R.string.locating));
        // Not cancelable, so it stays up until locationVerificationPassed or
        // locationVerificationFailed dismisses it.
        verifyingLocationProgressDialog.setCancelable(false);
        verifyingLocationProgressDialog.setCanceledOnTouchOutside(false);
    }

    /* BlinkId related methods */

    private Intent buildIntentForUSDLBackScan() {

        Intent intent = new Intent(this, ScanCard.class);
        intent = new Intent(this, WHACScanOverlayActivity.class);
        // The scan screen gets the license key, the recognizer settings and a loading layout
        // through these extras.
        intent.putExtra("EXTRAS_LICENSE_KEY", WHLicenseManager.shared().getBlinkIdKey());

        RecognitionSettings settings = new RecognitionSettings();
        settings.setRecognizerSettingsArray(setupSettingsArray());
        intent.putExtra("EXTRAS_RECOGNITION_SETTINGS", settings);
        intent.putExtra("EXTRAS_SPLASH_SCREEN_LAYOUT_RESOURCE", R.layout.activity_wh_loading);
        return intent;
    }

    private RecognizerSettings[] setupSettingsArray() {

        USDLRecognizerSettings usdlRecognizerSettings = new USDLRecognizerSettings();
        usdlRecognizerSettings.setUncertainScanning(false);
        usdlRecognizerSettings.setNullQuietZoneAllowed(false);

        // Only one recognizer is configured, which is why setUserInfoFromUSDLData looks only for
        // USDLScanResult entries.
        return new RecognizerSettings[] { usdlRecognizerSettings };
    }

    /* Permissions Methods */

    @Override
    public void requestCameraPermissions(int requestId) {
        ActivityCompat.requestPermissions(this, CAMERA_PERMISSIONS, requestId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array carries no answer and is ignored.
        if(grantResults.length <= 0) {
            return;
        }

        // An ID-photo grant opens the back camera with request 1; a selfie grant opens the front
        // camera with request 2. These codes are the ones onActivityResult branches on.
        if (requestCode == WHPermissionHelper.WH_PERMISSION_CAMERA_ID) {
            // Received permission result for camera permission.
            // Check if the only required permission has been granted
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "grantResults: " + grantResults);
                startCameraActivity(WHConstant.WH_CAMERA_FACING_BACK, 1, getString(R.string.ac_id_picture_directions));

            } else {
                Log.i(TAG, "Camera permission was NOT granted.");
                Toast.makeText(this, R.string.permissions_not_granted, Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == WHPermissionHelper.WH_PERMISSION_CAMERA_SELFIE) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "grantResults: " + grantResults);
                startCameraActivity(WHConstant.WH_CAMERA_FACING_FRONT, 2, getString(R.string.ac_take_selfie_directions));

            } else {
                Log.i(TAG, "Camera permission was NOT granted.");
                Toast.makeText(this, R.string.permissions_not_granted, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Other request codes go to the superclass, which may forward them to fragments.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps one page unless the user is on the landing page or a submission is pending,
        // in which case the flow is left. For example, step 3 goes back to 2, and a pending
        // submission on step 6 goes to the splash screen.
        if (currentFragmentIndex > 0 && !WHACManager.shareManager(getApplicationContext()).isSubmissionPending()) {
            navigateToSignUpPage(currentFragmentIndex - 1);
        } else {
            navigateToSplash();
        }
    }

    /* Navigation methods */

    public void navigateToSplash(){
        Intent intent = new Intent(this, WHSplashActivity.class);
        // These flags clear the existing task, so the splash screen starts a fresh stack without
        // the account-creation screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.startActivity(intent);
        // Sets the splash activity's static logout flag before this activity finishes.
        WHSplashActivity.logoutFlag = true;
        this.finish();
    }

    public void displayBeaconErrorAtLocationDialog(String locationName){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.error_location_beacons));
        builder.setTitle(getResources().getString(R.string.location_error));
        builder.setNeutralButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void displayLocationVerificationErrorAlert(String message){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (!WHUtility.isEmpty(message)) {
            builder.setMessage(message);
        }
        builder.setTitle(getResources().getString(R.string.beacon_locating_failed));
        builder.setPositiveButton(getResources().getString(R.string.try_again), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Retry reloads the location stored in the manager and passes this activity as the
                // listener, so a further failure shows this alert again.
                WHSportsBookLocation chosenLocation = WHACManager.shareManager(getApplicationContext()).getDownloadedLocationToVerify();
                loadAndScanBeaconsAtLocation(chosenLocation, WHACActivity.this);
            }
        });

        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Lets callers suppress the splash redirect for the next onStop only.
     */
    public void setIgnoreShouldNavigateToSplash(boolean ignoreShouldNavigateToSplash) {
        this.ignoreShouldNavigateToSplash = ignoreShouldNavigateToSplash;
    }
}
