package com.wh.us.activities.signup;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.awi.cbscore.R;
import com.wh.us.activities.base.WHBaseAccountCreationFragment;
import com.wh.us.interfaces.WHACVerifyLocationListener;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.interfaces.WHLocationChangeListener;
import com.wh.us.model.WHSportsBookLocationTracker;
import com.wh.us.model.WHSportsBookLocations;
import com.wh.us.model.manager.WHLocationManager;
import com.wh.us.model.object.WHSportsBookLocation;
import com.wh.us.utils.WHPermissionHelper;
import com.wh.us.utils.analytics.WHAnalyticsManager;

import java.util.List;

/**
 * Step 4: the sportsbooks near the user, listed once the latest fix (or its failure) is in. The
 * user chooses one, goes there and taps "I'm here": the location's beacon regions are downloaded
 * and the host ranges them. Once the location is verified the user takes a selfie and submits.
 */
public class WHACMapFragment extends WHBaseAccountCreationFragment implements WHDataRefreshListener,
        WHACVerifyLocationListener, WHLocationChangeListener {

    /**
     * The step index this fragment reports as complete or incomplete through
     * setStepRequirementsCompleted.
     */
    private static final int STEP = 4;

    /**
     * Kept so that dataRefreshDidFinish reads the list from the same instance that ran the
     * download.
     */
    private WHSportsBookLocations sportsBookLocations;
    /** The tracker reports finish twice per download; only the first one starts the scan. */
    private boolean beaconScanRequested;

    private TextView statusTextView;
    private RadioGroup locationsRadioGroup;
    private Button imHereButton;
    private Button takeSelfieButton;
    private Button submitButton;

    public WHACMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wh_ac_map, container, false);

        statusTextView = (TextView) view.findViewById(R.id.acMapStatusTextView);
        locationsRadioGroup = (RadioGroup) view.findViewById(R.id.acLocationsRadioGroup);
        imHereButton = (Button) view.findViewById(R.id.acImHereButton);
        takeSelfieButton = (Button) view.findViewById(R.id.acTakeSelfieButton);
        submitButton = (Button) view.findViewById(R.id.acSubmitButton);

        locationsRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each radio button carries its WHSportsBookLocation as its tag, set in
                // dataRefreshDidFinish, so the checked id maps back to the location.
                locationChosen((WHSportsBookLocation) group.findViewById(checkedId).getTag());
            }
        });
        imHereButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyLocation();
            }
        });
        takeSelfieButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeSelfie();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button is only visible once the location is verified and the selfie is
                // saved; see updateViews.
                getAccountCreationActivity().navigateToNextPage();
            }
        });

        statusTextView.setText(R.string.ac_loading_sportsbooks);
        sportsBookLocations = new WHSportsBookLocations(getActivity(), this);
        // Without location permission, no fix is requested and the list is downloaded with no
        // position.
        if (WHPermissionHelper.isGrantLocationPermission(getActivity())) {
            WHLocationManager locationManager = WHLocationManager.shareManager(getActivity());
            // Disconnects first, so the request below connects again and reports the latest fix.
            locationManager.resetManager();
            // The listener is set before the request, so the connect or failure callback reaches
            // this fragment.
            locationManager.setLocationChangeListener(this);
            locationManager.requestLatestLocationAsync();
        } else {
            sportsBookLocations.downloadSportsBookLocation();
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the manager on every resume, so state gained while this fragment was paused
        // shows on return, such as a selfie saved after takeSelfie.
        updateViews();
    }

    private void updateViews() {
        boolean chosen = getACManager().getSelectedLocation() != null;
        boolean verified = getACManager().isLocationVerified();
        boolean selfieTaken = getACManager().isSelfieImageSaved();

        // Both buttons are enabled once a location is chosen; takeSelfie still refuses until the
        // location is verified.
        imHereButton.setEnabled(chosen);
        takeSelfieButton.setEnabled(chosen);
        submitButton.setVisibility(verified && selfieTaken ? View.VISIBLE : View.GONE);
        // The status text is replaced only when the location is verified; otherwise it keeps the
        // last message set by another step.
        if (verified) {
            statusTextView.setText(selfieTaken ? R.string.ac_ready_to_submit : R.string.ac_location_verified);
        }
        // For example, verified with no selfie gives false, so the step is reported incomplete.
        setStepRequirementsCompleted(STEP, verified && selfieTaken);
    }

    private void locationChosen(WHSportsBookLocation location) {
        getACManager().setSelectedLocation(location);
        // A new choice clears any earlier verification, so a pass at one sportsbook is not carried
        // over to another.
        getACManager().setLocationVerified(false);
        WHAnalyticsManager.shareManager(getActivity()).createAndUploadAccountCreationHeadToSportsBookEvent();
        statusTextView.setText(getString(R.string.ac_head_to_sportsbook, location.getName()));
        updateViews();
    }

    private void verifyLocation() {
        WHAnalyticsManager.shareManager(getActivity()).createAndUploadAccountCreationImHereEvent();
        statusTextView.setText(R.string.ac_selfie_after_verification);
        // Set before the download so that the tracker's finish callback knows a scan was asked
        // for.
        beaconScanRequested = true;
        new WHSportsBookLocationTracker(getActivity(), this).downloadSportsBookLocation();
    }

    private void takeSelfie() {
        if (!getACManager().isLocationVerified()) {
            statusTextView.setText(R.string.ac_verify_location_first);
            return;
        }
        WHAnalyticsManager.shareManager(getActivity()).createAndUploadAccountCreationSelfieEvent();
        getAccountCreationActivity().takeSelfie();
    }

    /* WHLocationChangeListener: the sportsbooks are downloaded once, with the fix or after a failure */

    @Override
    public void onLocationConnected(Location location) {
        // Both the fix and a failure lead to the same download; a failure only means the list
        // comes without a fresh position.
        downloadSportsBooks();
    }

    @Override
    public void onLocationConnectionFailed(int errorCode) {
        downloadSportsBooks();
    }

    @Override
    public void onLocationChange(Location location) {
    }

    private void downloadSportsBooks() {
        // Detaches this fragment first, so later location callbacks no longer reach it.
        WHLocationManager.shareManager(getActivity()).removeListener();
        sportsBookLocations.downloadSportsBookLocation();
    }

    /* WHDataRefreshListener */

    @Override
    public void dataRefreshStart(String tag) {
    }

    @Override
    public void dataRefreshDidFinish(String tag) {
        // Results that arrive after the view is gone are dropped.
        if (!isFragmentReadyForViewUpdates()) {
            return;
        }
        // Tracker and list downloads share this callback; only the tag tells them apart.
        if (WHSportsBookLocationTracker.TAG.equals(tag)) {
            if (beaconScanRequested) {
                beaconScanRequested = false;
                // The location to verify is read from the manager once the tracker's download has
                // finished.
                loadAndScanBeaconsAtLocation(getACManager().getDownloadedLocationToVerify(), this);
            }
            // Returning here keeps a tracker result from rebuilding the list below.
            return;
        }

        List<WHSportsBookLocation> locationList = sportsBookLocations.getSportsBookLocationsList();
        // Cleared so that a repeated download replaces the buttons instead of adding to them.
        locationsRadioGroup.removeAllViews();
        for (WHSportsBookLocation location : locationList) {
            RadioButton radioButton = new RadioButton(getActivity());
            // RadioGroup tracks the checked button by id, so each button needs a unique one.
            radioButton.setId(View.generateViewId());
            radioButton.setTag(location);
            radioButton.setText(location.getName() + "\n" + location.getAddress());
            locationsRadioGroup.addView(radioButton);
        }
        statusTextView.setText(locationList.isEmpty() ? R.string.ac_no_sportsbooks : R.string.ac_choose_sportsbook);
    }

    @Override
    public void dataRefreshWithError(int errorCode, String tag) {
        // Cleared even when the view is gone, so a later finish cannot start a scan for a failed
        // request.
        beaconScanRequested = false;
        if (isFragmentReadyForViewUpdates()) {
            statusTextView.setText(getString(R.string.ac_sportsbooks_error, errorCode));
        }
    }

    /* WHACVerifyLocationListener: the host ranges the beacons and reports a failure back here */

    @Override
    public void loadAndScanBeaconsAtLocation(WHSportsBookLocation sportsBookLocation,
                                             WHACVerifyLocationListener verifyLocationListener) {
        // Hands ranging to the host, passing this fragment along to receive pass or fail.
        getAccountCreationActivity().loadAndScanBeaconsAtLocation(sportsBookLocation, verifyLocationListener);
    }

    @Override
    public void locationVerificationPassed() {
        updateViews();
    }

    @Override
    public void locationVerificationFailed() {
        if (isFragmentReadyForViewUpdates()) {
            // Set before updateViews, which only replaces the status when the manager reports the
            // location as verified.
            statusTextView.setText(R.string.ac_location_verification_failed);
            updateViews();
        }
    }
}
