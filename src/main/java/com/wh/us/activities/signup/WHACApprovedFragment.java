/*
 * Builds the approval screen from data the sign-up manager already holds and logs two approval
 * analytics events each time its view is created. On Continue it asks the host to move to the next
 * step.
 */
package com.wh.us.activities.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.awi.cbscore.R;
import com.wh.us.activities.base.WHBaseAccountCreationFragment;
import com.wh.us.utils.analytics.WHAnalyticsManager;

/**
 * Step 7: the application was approved; shows the server's message and the new account number.
 */
public class WHACApprovedFragment extends WHBaseAccountCreationFragment {

    public WHACApprovedFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wh_ac_approved, container, false);

        // Read once and used both for the registration event and for the displayed account text,
        // so both carry the same value.
        String accountNumber = getACManager().getAwID();
        // These calls run in onCreateView, so every time the view is rebuilt the events are sent
        // again.
        WHAnalyticsManager.shareManager(getActivity()).createAndUploadAccountCreationApprovedEvent();
        WHAnalyticsManager.shareManager(getActivity()).createApprovalRegistrationEvent(accountNumber);

        ((TextView) view.findViewById(R.id.acApprovedMessageTextView)).setText(getACManager().getApprovalMessage());
        ((TextView) view.findViewById(R.id.acApprovedAccountTextView))
                .setText(getString(R.string.ac_account_number, accountNumber));

        Button continueButton = (Button) view.findViewById(R.id.acApprovedContinueButton);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host decides which step follows; this step sets no completion state of its
                // own.
                getAccountCreationActivity().navigateToNextPage();
            }
        });
        return view;
    }
}
