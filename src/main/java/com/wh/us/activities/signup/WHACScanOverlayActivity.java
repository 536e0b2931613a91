package com.wh.us.activities.signup;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.awi.cbscore.R;
import com.microblink.activity.ScanCard;

/**
 * The licence barcode scan screen: the ID-scanning SDK's scan activity showing the loading layout it
 * is given, with a button to enter the ID by hand instead (result -10). When the SDK refuses the
 * licence key, the refusal is shown and entering the ID by hand is the way on.
 */
public class WHACScanOverlayActivity extends ScanCard {

    private String TAG = WHACScanOverlayActivity.class.getSimpleName();

    public static final int RESULT_MANUAL_ID = -10;

    private TextView messageTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showOverlay();
    }

    @Override
    protected void onLicenceRefused(String message) {
        Log.d(TAG, "onLicenceRefused: " + message);
        showOverlay();
        messageTextView.setText(getString(R.string.ac_scan_unavailable, message));
        messageTextView.setVisibility(View.VISIBLE);
    }

    private void showOverlay() {
        if (messageTextView != null) {
            return;
        }
        View overlay = getLayoutInflater().inflate(R.layout.activity_wh_scan_overlay, null);
        addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        messageTextView = (TextView) overlay.findViewById(R.id.scanMessageTextView);

        Button manualIdButton = (Button) overlay.findViewById(R.id.manualIdButton);
        manualIdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_MANUAL_ID);
                finish();
            }
        });
    }
}
