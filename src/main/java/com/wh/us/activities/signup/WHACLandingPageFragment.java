package com.wh.us.activities.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.awi.cbscore.R;
import com.wh.us.activities.base.WHBaseAccountCreationFragment;

/**
 * Step 0: tells what the sign-up needs. The host's Next button (Start / Continue) moves on.
 */
public class WHACLandingPageFragment extends WHBaseAccountCreationFragment {

    public WHACLandingPageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wh_ac_landing_page, container, false);
    }
}
