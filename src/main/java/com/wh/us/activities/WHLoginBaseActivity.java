package com.wh.us.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.awi.cbscore.R;
import com.wh.us.interfaces.WHDataRefreshListener;

/**
 * Base of the splash and login screens: error views, the progress dialog, simple alerts and the
 * way back to the splash screen.
 */
public class WHLoginBaseActivity extends AppCompatActivity implements WHDataRefreshListener {

    public String TAG = getClass().getSimpleName();

    /**
     * Set while a way to the splash screen is under way, so a second request is ignored.
     */
    public static boolean alreadyToSplash = false;

    /**
     * Counts the returns to the splash screen. WHSplashActivity shows blocker type 0 after more
     * than two.
     */
    public static int navigateToSplashCount = 0;

    public TextView errorMessages;
    public RelativeLayout errorMessageLayout;
    public ProgressDialog processStatusUpdateDialog;

    public void initProcessStatusUpdateDialog() {
        processStatusUpdateDialog = new ProgressDialog(this);
        processStatusUpdateDialog.setIndeterminate(true);
        processStatusUpdateDialog.setCancelable(false);
        processStatusUpdateDialog.setMessage(getString(R.string.loading_message));
    }

    public void showProgressDialog(String title, String message, boolean indeterminate) {
        if (processStatusUpdateDialog == null) {
            initProcessStatusUpdateDialog();
        }
        processStatusUpdateDialog.setTitle(title);
        processStatusUpdateDialog.setMessage(message);
        processStatusUpdateDialog.setIndeterminate(indeterminate);
        if (!processStatusUpdateDialog.isShowing()) {
            processStatusUpdateDialog.show();
        }
    }

    public void popupMessage(String title, String message, int iconResId) {
        AlertDialog.Builder builder = getDialogBuilder(title, message, true);
        builder.setIcon(iconResId);
        builder.setPositiveButton(getString(R.string.ok), null);
        builder.create().show();
    }

    /**
     * A null title or message is left unset.
     */
    public AlertDialog.Builder getDialogBuilder(String title, String message, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        if (title != null) {
            builder.setTitle(title);
        }
        if (message != null) {
            builder.setMessage(message);
        }
        builder.setCancelable(cancelable);
        return builder;
    }

    public void navigateToSplash() {
        if (alreadyToSplash) {
            return;
        }
        alreadyToSplash = true;
        navigateToSplashCount++;
        Log.d(TAG, "navigateToSplash: " + navigateToSplashCount);

        Intent intent = new Intent(this, WHSplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        WHSplashActivity.logoutFlag = true;
        finish();
    }

    /**
     * True while the location permission has not been granted.
     */
    public boolean shouldRequestLocationPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void dataRefreshStart(String tag) {
    }

    @Override
    public void dataRefreshDidFinish(String tag) {
    }

    @Override
    public void dataRefreshWithError(int errorCode, String tag) {
    }
}
