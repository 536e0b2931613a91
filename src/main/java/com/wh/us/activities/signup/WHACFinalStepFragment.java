/*
 * Shows the final message with the new account number. On Log In it records an analytics event,
 * moves the account number into WHDataStorageManager, clears the sign-up manager and opens the
 * login screen with extras asking it to log in.
 */
package com.wh.us.activities.signup;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.awi.cbscore.R;
import com.wh.us.activities.WHLoginActivity;
import com.wh.us.activities.base.WHBaseAccountCreationFragment;
import com.wh.us.model.manager.WHDataStorageManager;
import com.wh.us.utils.analytics.WHAnalyticsManager;

/**
 * Step 8: ends the sign-up. The new account number becomes the stored login account, the sign-up
 * data is deleted and the login screen logs in with the password chosen in step 1.
 */
public class WHACFinalStepFragment extends WHBaseAccountCreationFragment {

    public WHACFinalStepFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wh_ac_final_step, container, false);

        ((TextView) view.findViewById(R.id.acFinalStepTextView))
                .setText(getString(R.string.ac_final_step_message, getACManager().getAwID()));

        Button logInButton = (Button) view.findViewById(R.id.acLogInButton);
        logInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
        return view;
    }

    private void logIn() {
        WHAnalyticsManager.shareManager(getActivity()).createAndUploadAccountCreationFinishedEvent();

        // The password and account number are read before deleteAllAccountCreationData runs, so
        // both are taken while the sign-up data still exists.
        String password = getACManager().getPassword();
        WHDataStorageManager.shareManager(getActivity()).setAccountId(getACManager().getAwID());
        getACManager().deleteAllAccountCreationData();

        Intent intent = new Intent(getActivity(), WHLoginActivity.class);
        // The extra keys "auto_login" and "password" must match the keys WHLoginActivity reads.
        intent.putExtra("auto_login", true);
        intent.putExtra("password", password);
        startActivity(intent);
        // Finishing the host closes the whole sign-up flow, so Back from the login screen cannot
        // reopen this step.
        getActivity().finish();
    }
}
