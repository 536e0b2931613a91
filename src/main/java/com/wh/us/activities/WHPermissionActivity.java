/*
 * Requests four runtime permissions in one dialog, first when the screen is created and again on
 * each button tap. It judges the outcome by the phone-state and storage grants alone. On success
 * it restarts the splash screen as the root of a fresh task; on refusal it rewrites the on-screen
 * message and waits for the user to tap the button.
 */
package com.wh.us.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.awi.cbscore.R;
import com.wh.us.utils.WHPermissionHelper;

/**
 * Asks for the phone-state and storage permissions the splash screen requires, and in the same
 * request for the location permission the location check needs. Once phone state and storage are
 * granted it returns to the splash screen; otherwise it says so and offers to ask again.
 */
public class WHPermissionActivity extends AppCompatActivity {

    public String TAG = "WHPermissionActivity";

    private TextView permissionMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wh_permission);

        permissionMessage = (TextView) findViewById(R.id.permissionMessage);
        Button permissionButton = (Button) findViewById(R.id.permissionButton);
        permissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestPermissions();
            }
        });

        // Skipped after recreation, such as rotation, so the dialog is not raised a second time
        // while an earlier request may still be answered.
        if (savedInstanceState == null) {
            requestPermissions();
        }
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                WHPermissionHelper.WH_PERMISSION_PHONE_STATE_AND_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != WHPermissionHelper.WH_PERMISSION_PHONE_STATE_AND_STORAGE) {
            return;
        }

        // Reads the current grant state rather than grantResults, so the location answers never
        // matter. For example, granting phone state and storage but denying location still counts
        // as success.
        boolean requiredGranted = WHPermissionHelper.isGrantPermissionReadPhoneState(this)
                && WHPermissionHelper.isGrantPermissionStorage(this);
        Log.d(TAG, "phone state and storage granted: " + requiredGranted);

        if (requiredGranted) {
            navigateToSplash();
        } else {
            permissionMessage.setText(getString(R.string.permissions_not_granted) + "\n\n"
                    + getString(R.string.permission_request_message));
        }
    }

    private void navigateToSplash() {
        Intent intent = new Intent(this, WHSplashActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the current task, so Back from the splash
        // screen cannot return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Set right after startActivity, which only queues the launch, so the flag is already in
        // place when the splash screen starts.
        WHSplashActivity.logoutFlag = true;
        finish();
    }
}
