/*
 * Sends the registration when the view is created and again on each "try again". The manager's
 * pending flag is held true for the time the request runs. A success records the registration time
 * and moves to the next page. An error shows the server's message, or a generic one with the code,
 * and brings back the "try again" button.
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
import com.wh.us.action.WHACRegisterAccount;
import com.wh.us.activities.base.WHBaseAccountCreationFragment;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.utils.WHUtility;

/**
 * Step 5: sends the application. The submission is pending while the request runs; the server's
 * error is shown with a button to send it again.
 */
public class WHACSubmissionFragment extends WHBaseAccountCreationFragment implements WHDataRefreshListener {

    private TextView statusTextView;
    private ProgressBar progressBar;
    private Button tryAgainButton;

    public WHACSubmissionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wh_ac_submission, container, false);

        statusTextView = (TextView) view.findViewById(R.id.acSubmissionStatusTextView);
        progressBar = (ProgressBar) view.findViewById(R.id.acSubmissionProgressBar);
        tryAgainButton = (Button) view.findViewById(R.id.acSubmissionTryAgainButton);
        tryAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitApplication();
            }
        });

        submitApplication();
        return view;
    }

    private void submitApplication() {
        statusTextView.setText(R.string.ac_submitting);
        progressBar.setVisibility(View.VISIBLE);
        tryAgainButton.setVisibility(View.GONE);

        // Clears the last attempt's error, so a failure without a message shows the generic text
        // and not an old message.
        getACManager().setSubmissionErrorMessage(null);
        getACManager().setSubmissionPending(true);
        new WHACRegisterAccount(getActivity(), this).processAccountRegistration();
    }

    @Override
    public void dataRefreshStart(String tag) {
    }

    @Override
    public void dataRefreshDidFinish(String tag) {
        // The pending flag and the registration time live in the manager, so they are updated even
        // when the view is gone; only navigation needs the view.
        getACManager().setSubmissionPending(false);
        getACManager().setRegistrationTimeToNow();
        if (isFragmentReadyForViewUpdates()) {
            getAccountCreationActivity().navigateToNextPage();
        }
    }

    @Override
    public void dataRefreshWithError(int errorCode, String tag) {
        // Cleared before the view check, so a failure after the view is gone still ends the
        // pending state.
        getACManager().setSubmissionPending(false);
        if (!isFragmentReadyForViewUpdates()) {
            return;
        }
        String message = getACManager().getSubmissionErrorMessage();
        // For example, no server message and code 500 shows ac_submission_failed formatted with
        // 500.
        statusTextView.setText(WHUtility.isEmpty(message) ? getString(R.string.ac_submission_failed, errorCode) : message);
        progressBar.setVisibility(View.GONE);
        tryAgainButton.setVisibility(View.VISIBLE);
    }
}
