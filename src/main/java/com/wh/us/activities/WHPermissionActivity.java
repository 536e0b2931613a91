package com.wh.us.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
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
 * Asks for the phone-state and storage permissions the splash screen requires. Once both are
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

        if (savedInstanceState == null) {
            requestPermissions();
        }
    }

    private void requestPermissions() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                WHPermissionHelper.WH_PERMISSION_PHONE_STATE_AND_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != WHPermissionHelper.WH_PERMISSION_PHONE_STATE_AND_STORAGE) {
            return;
        }

        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
            }
        }
        Log.d(TAG, "permissions granted: " + allGranted);

        if (allGranted) {
            navigateToSplash();
        } else {
            permissionMessage.setText(getString(R.string.permissions_not_granted) + "\n\n"
                    + getString(R.string.permission_request_message));
        }
    }

    private void navigateToSplash() {
        Intent intent = new Intent(this, WHSplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        WHSplashActivity.logoutFlag = true;
        finish();
    }
}
