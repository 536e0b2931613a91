package com.microblink.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.microblink.recognizers.settings.RecognitionSettings;

/**
 * Stand-in for the ID-scanning SDK's scan activity (the SDK is not served here). It reads the
 * licence key, the recognition settings and the splash layout from its extras and hands the key to
 * the licence check. No key is valid for the stand-in, so the check refuses every key and the scan
 * stops there: onLicenceRefused gets the reason (by default the activity finishes with
 * RESULT_CANCELED).
 */
public class ScanCard extends Activity {
    private static final String TAG = "ScanCard";

    public static final String EXTRAS_LICENSE_KEY = "EXTRAS_LICENSE_KEY";
    public static final String EXTRAS_RECOGNITION_SETTINGS = "EXTRAS_RECOGNITION_SETTINGS";
    public static final String EXTRAS_SPLASH_SCREEN_LAYOUT_RESOURCE = "EXTRAS_SPLASH_SCREEN_LAYOUT_RESOURCE";

    protected RecognitionSettings recognitionSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        int splashLayout = intent.getIntExtra(EXTRAS_SPLASH_SCREEN_LAYOUT_RESOURCE, 0);
        if (splashLayout != 0) {
            setContentView(splashLayout);
        }
        recognitionSettings = intent.getParcelableExtra(EXTRAS_RECOGNITION_SETTINGS);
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
