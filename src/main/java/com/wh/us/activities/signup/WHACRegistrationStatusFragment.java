/*
 * Asks the server how the application stands, once when the view is created and again on each
 * "check again". A non-empty value from getAwID moves straight to the next page. Otherwise the
 * server's message, the pending text or the rejection reason is shown, and the button comes back.
 * Waiting and result states are swapped by checkStatus and showStatus.
 */
package com.wh.us.activities.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.awi.cbscore.R;
import com.wh.us.activities.base.WHBaseAccountCreationFragment;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.model.WHACRegistrationStatus;
import com.wh.us.utils.WHUtility;
import com.wh.us.utils.analytics.WHAnalyticsManager;

/**
 * Step 6: asks the server how the application stands. Approved (an account number came back) moves
 * on; pending can be checked again; a rejection (403) shows its reason.
 */
public class WHACRegistrationStatusFragment extends WHBaseAccountCreationFragment implements WHDataRefreshListener {

    private TextView statusTextView;
    private ProgressBar progressBar;
    private Button checkAgainButton;

    public WHACRegistrationStatusFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wh_ac_registration_status, container, false);

        statusTextView = (TextView) view.findViewById(R.id.acRegistrationStatusTextView);
        progressBar = (ProgressBar) view.findViewById(R.id.acRegistrationStatusProgressBar);
        checkAgainButton = (Button) view.findViewById(R.id.acCheckStatusButton);
        checkAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkStatus();
            }
        });

        checkStatus();
        return view;
    }

    /**
     * Puts the screen into its waiting state: the progress bar is shown and the button hidden, so
     * a second check cannot be started from it while one runs.
     */
    private void checkStatus() {
        statusTextView.setText(R.string.ac_checking_status);
        progressBar.setVisibility(View.VISIBLE);
        checkAgainButton.setVisibility(View.GONE);
        new WHACRegistrationStatus(this, getActivity()).downloadRegistrationStatus();
    }

    @Override
    public void dataRefreshStart(String tag) {
    }

    @Override
    public void dataRefreshDidFinish(String tag) {
        if (!isFragmentReadyForViewUpdates()) {
            return;
        }
        // A non-empty getAwID value is taken as approval, and no message is shown.
        if (!WHUtility.isEmpty(getACManager().getAwID())) {
            getAccountCreationActivity().navigateToNextPage();
            return;
        }
        String message = getACManager().getApprovalMessage();
        // Falls back to the pending text when the server gave no message.
        showStatus(WHUtility.isEmpty(message) ? getString(R.string.ac_application_pending) : message);
    }

    @Override
    public void dataRefreshWithError(int errorCode, String tag) {
        if (!isFragmentReadyForViewUpdates()) {
            return;
        }
        String reason = getACManager().getApprovalErrorMessage();
        // 403 is the rejection case, shown with its reason or an empty reason. Any other code
        // shows the server's reason, or the generic failure with the code: for example, 500 with
        // no reason formats ac_status_failed with 500.
        if (errorCode == 403) {
            WHAnalyticsManager.shareManager(getActivity()).createAndUploadAccountCreationRejectedEvent();
            showStatus(getString(R.string.ac_application_rejected, WHUtility.isEmpty(reason) ? "" : reason));
        } else {
            showStatus(WHUtility.isEmpty(reason) ? getString(R.string.ac_status_failed, errorCode) : reason);
        }
    }

    /**
     * The common end state for every outcome: the text is set, the progress bar is hidden and the
     * button is shown again.
     */
    private void showStatus(String text) {
        statusTextView.setText(text);
        progressBar.setVisibility(View.GONE);
        checkAgainButton.setVisibility(View.VISIBLE);
    }
}
