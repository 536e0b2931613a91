/*
 * Activity that shows the modal web view layout under a modal toolbar with an empty title; its
 * lifecycle overrides only pass through to WHBaseActivity and add nothing of their own.
 */
package com.wh.us.activities;

import android.os.Bundle;

import com.awi.cbscore.R;

public class WHSettingsVerifyPasswordActivity extends WHBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wh_modal_web_view);

        setUpModalToolBar("");
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
