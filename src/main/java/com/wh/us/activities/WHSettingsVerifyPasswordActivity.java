package com.wh.us.activities;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.awi.cbscore.R;

/**
 * Bare host screen that reuses the modal web view layout. It hides the bet slip and profile icon
 * and shows an empty title.
 */
public class WHSettingsVerifyPasswordActivity extends WHBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wh_modal_web_view);

        //containerLayout used for displaying fragments
        containerLayout = (FrameLayout) findViewById(R.id.container_body);
        toolBarTitle = (TextView) findViewById(R.id.toolBarTitle);
        toolBar = (Toolbar) findViewById(R.id.whToolbar);
        toolBarTitle = (TextView) findViewById(R.id.toolBarTitle);
        toolBarBetSlipLayout = (RelativeLayout) findViewById(R.id.tooBarBetSlipLayout);
        profileIconLayout = (RelativeLayout) findViewById(R.id.profileLayout);

        //hide the bet slip and profile view
        toolBarBetSlipLayout.setVisibility(View.GONE);
        profileIconLayout.setVisibility(View.GONE);
        setToolBarTitle("");
        // The title is set before the toolbar becomes the action bar.
        setSupportActionBar(toolBar);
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
