package com.microblink.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the ID-scanning SDK's scan activity (the SDK is not served here). It shows the
 * splash layout from its extras and hands the licence key to the licence check. No key is valid
 * for the stand-in, so the check refuses every key and the scan stops there: onLicenceRefused gets
 * the reason (by default the activity finishes with RESULT_CANCELED).
 */
public class ScanCard extends Activity {
    private static final String TAG = "ScanCard";

    private static final String EXTRAS_LICENSE_KEY = "EXTRAS_LICENSE_KEY";
    private static final String EXTRAS_SPLASH_SCREEN_LAYOUT_RESOURCE = "EXTRAS_SPLASH_SCREEN_LAYOUT_RESOURCE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int splashLayout = intent.getIntExtra(EXTRAS_SPLASH_SCREEN_LAYOUT_RESOURCE, 0);
        if (splashLayout != 0) {
            setContentView(splashLayout);
        }
        String refusal = checkLicence(intent.getStringExtra(EXTRAS_LICENSE_KEY));
        Log.d(TAG, "licence check: " + refusal);
        onLicenceRefused(refusal);
    }

    /**
     * The licence check: returns why the key is refused. The stand-in accepts no key.
     */
    private static String checkLicence(String licenceKey) {
        if (licenceKey == null || licenceKey.isEmpty()) {
            return "No licence key was given.";
        }
        return "The licence key is not valid for this application.";
    }

    protected void onLicenceRefused(String message) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
