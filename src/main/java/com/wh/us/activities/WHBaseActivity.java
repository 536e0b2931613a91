package com.wh.us.activities;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.awi.cbscore.R;
import com.wh.us.model.betslip.WHBetSlipManager;

/**
 * Base of the in-app screens that use the toolbar layout (whToolbar, toolBarTitle,
 * tooBarBetSlipLayout, profileLayout, container_body). Subclasses bind the fields after
 * setContentView.
 */
public class WHBaseActivity extends AppCompatActivity {

    public String TAG = getClass().getSimpleName();

    // containerLayout used for displaying fragments
    public FrameLayout containerLayout;
    public Toolbar toolBar;
    public TextView toolBarTitle;
    public RelativeLayout toolBarBetSlipLayout;
    public RelativeLayout profileIconLayout;

    public void setToolBarTitle(String title) {
        if (toolBarTitle != null) {
            toolBarTitle.setText(title);
        }
    }

    /**
     * Binds the toolbar of activity_wh_modal_web_view, hides its bet-slip and profile views and makes
     * it the action bar with the given title.
     */
    protected void setUpModalToolBar(String title) {
        containerLayout = (FrameLayout) findViewById(R.id.container_body);
        toolBar = (Toolbar) findViewById(R.id.whToolbar);
        toolBarTitle = (TextView) findViewById(R.id.toolBarTitle);
        toolBarBetSlipLayout = (RelativeLayout) findViewById(R.id.tooBarBetSlipLayout);
        profileIconLayout = (RelativeLayout) findViewById(R.id.profileLayout);

        toolBarBetSlipLayout.setVisibility(View.GONE);
        profileIconLayout.setVisibility(View.GONE);
        setToolBarTitle(title);
        setSupportActionBar(toolBar);
    }

    /**
     * Goes back to the splash screen as the only activity, e.g. after the session became inactive.
     */
    public void navigateToSplash() {
        Intent intent = new Intent(this, WHSplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        WHSplashActivity.logoutFlag = true;
        finish();
    }

    /**
     * Refreshes the toolbar bet-slip count after the bet slip changed.
     */
    public void loadBetSlipCount(boolean b) {
        TextView countView = (TextView) findViewById(R.id.toolBarBetSlipCount);
        if (countView != null) {
            countView.setText(String.valueOf(WHBetSlipManager.shareManager().getBetSlipSelectionCount()));
        }
        View badge = findViewById(R.id.tooBarBetSlipLayout);
        if (badge != null) {
            badge.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(WHBaseActivity.this, WHBetSlipActivity.class));
                }
            });
        }
    }
}
