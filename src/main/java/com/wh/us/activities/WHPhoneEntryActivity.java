/*
 * Hosts WHPhoneEntryFragment and acts as its listener. The submitted number goes to
 * WHEnvironmentManager, and then this screen is replaced by the login screen.
 */
package com.wh.us.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.awi.cbscore.R;
import com.wh.us.model.manager.WHEnvironmentManager;

/**
 * Shown by the splash screen when no phone number is known. The number entered is stored, then
 * the login screen opens.
 */
public class WHPhoneEntryActivity extends AppCompatActivity implements WHPhoneEntryFragment.PhoneEntryListener {

    public String TAG = "WHPhoneEntryActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wh_phone_entry);

        // After recreation the fragment manager restores the earlier fragment and its typed text,
        // so a new one is created only on a fresh start.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.phoneEntryContentLayout, new WHPhoneEntryFragment())
                    .commit();
        }
    }

    @Override
    public void phoneNumberEntered(String phoneNumber) {
        Log.d(TAG, "phone number entered");
        WHEnvironmentManager.shared().setPhoneNumber(getApplicationContext(), phoneNumber);

        Intent intent = new Intent(this, WHLoginActivity.class);
        startActivity(intent);
        // Finishing removes this screen, so Back from the login screen does not come here.
        finish();
    }
}
