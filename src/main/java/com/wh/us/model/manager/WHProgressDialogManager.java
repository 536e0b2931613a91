/*
 * Keeps one progress dialog shared across activities. shareDialogManager rebinds the single
 * instance to the activity passed in and dismisses a dialog built for the previous activity.
 * displayDialog reuses the current dialog and only changes its message, while dismissDialog drops
 * it.
 */
package com.wh.us.model.manager;

import android.app.ProgressDialog;
import android.util.Log;

import com.wh.us.activities.WHBaseActivity;

/**
 * Shows one progress dialog with a message over the given activity, and dismisses it.
 */
public class WHProgressDialogManager {
    public static String TAG = "WHProgressDialogManager";
    private static WHProgressDialogManager dialogManager;
    private WHBaseActivity activity;
    private ProgressDialog progressDialog;

    /**
     * Being synchronized, creating the instance and switching its activity happen as one step per
     * caller.
     */
    public static synchronized WHProgressDialogManager shareDialogManager(WHBaseActivity activity) {
        if (dialogManager == null) {
            dialogManager = new WHProgressDialogManager();
        }
        if (dialogManager.activity != activity) {
            dialogManager.dismissDialog();
            dialogManager.activity = activity;
        }
        return dialogManager;
    }

    public void displayDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            // A non-cancelable dialog ignores the back key and outside touches, so only
            // dismissDialog closes it.
            progressDialog.setCancelable(false);
        }
        Log.d(TAG, "displayDialog: " + message);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when it was not showing, so the next displayDialog builds a dialog for the
        // current activity.
        progressDialog = null;
    }
}
