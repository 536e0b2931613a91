/*
 * Reads which account screen to show from the launching intent and titles the modal toolbar with
 * that same string. It then either hands off to the password check screen or puts the matching
 * fragment into container_body.
 */
package com.wh.us.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.awi.cbscore.R;

/**
 * Modal host for the account screens. The extra ACTIVITY_EXTERNAL_LINK_FEATURED_STRING names the
 * screen: Settings and Self Limits are shown in container_body, Reset Password opens
 * WHSettingsVerifyPasswordActivity in place of this screen.
 */
public class WHModalActivity extends WHBaseActivity {
    public static final String EXTRA_FEATURE_STRING = "ACTIVITY_EXTERNAL_LINK_FEATURED_STRING";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wh_modal_web_view);

        String featureString = getIntent().getStringExtra(EXTRA_FEATURE_STRING);
        Log.d(TAG, "feature: " + featureString);
        setUpModalToolBar(featureString);

        // Checked first and ended with return, so this screen closes at once and no fragment is
        // committed. The match ignores case but compares against localized resource text, so
        // callers must pass those same strings.
        if (featureString.equalsIgnoreCase(getString(R.string.reset_password))) {
            startActivity(new Intent(this, WHSettingsVerifyPasswordActivity.class));
            finish();
            return;
        }

        Fragment fragment = null;
        if (featureString.equalsIgnoreCase(getString(R.string.modal_feature_settings))) {
            fragment = new WHSettingsFragment();
        } else if (featureString.equalsIgnoreCase(getString(R.string.self_limits))) {
            fragment = new WHSelfLimitsFragment();
        }

        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commit();
        }
    }
}
