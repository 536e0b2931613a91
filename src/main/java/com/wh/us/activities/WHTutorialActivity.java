/*
 * Offers a single Done button that records in WHDataStorageManager that the tutorial was seen,
 * starts the main screen and closes itself.
 */
package com.wh.us.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.awi.cbscore.R;
import com.wh.us.model.manager.WHDataStorageManager;

/**
 * Shown after the first login. Done marks the tutorial shown and opens the main screen.
 */
public class WHTutorialActivity extends AppCompatActivity {

    public String TAG = "WHTutorialActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wh_tutorial);

        Button doneButton = (Button) findViewById(R.id.tutorialDoneButton);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Written before the main screen starts, so the stored flag is already true when
                // that screen runs.
                WHDataStorageManager.shareManager(WHTutorialActivity.this).setTutorialShown(true);
                startActivity(new Intent(WHTutorialActivity.this, WHMainActivity.class));
                // Finishing keeps Back on the main screen from returning to the tutorial.
                finish();
            }
        });
    }
}
