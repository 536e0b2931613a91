package com.wh.us.activities.signup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.awi.cbscore.R;
import com.wh.us.activities.base.WHBaseAccountCreationFragment;
import com.wh.us.utils.WHConstant;
import com.wh.us.utils.WHPermissionHelper;

/**
 * Step 2: scan the barcode on the back of the licence (the scan screen also offers entering the ID
 * by hand) and take a photo of its front with the back camera.
 */
public class WHACIdFragment extends WHBaseAccountCreationFragment {

    private static final int STEP = 2;

    private TextView scanStatusTextView;
    private TextView photoStatusTextView;

    public WHACIdFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wh_ac_id, container, false);

        scanStatusTextView = (TextView) view.findViewById(R.id.acIdScanStatusTextView);
        photoStatusTextView = (TextView) view.findViewById(R.id.acIdPhotoStatusTextView);

        Button scanButton = (Button) view.findViewById(R.id.acScanIdButton);
        scanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving for the scan screen on purpose must not count as going to the background.
                getAccountCreationActivity().setIgnoreShouldNavigateToSplash(true);
                getAccountCreationActivity().startIDScanActivity();
            }
        });

        Button photoButton = (Button) view.findViewById(R.id.acIdPhotoButton);
        photoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takeIdPicture();
            }
        });

        return view;
    }

    /**
     * Without camera permission it is requested first; the host starts the back camera once it is
     * granted.
     */
    private void takeIdPicture() {
        WHACActivity activity = getAccountCreationActivity();
        activity.setIgnoreShouldNavigateToSplash(true);
        if (WHPermissionHelper.isGrantCameraPermission(activity)) {
            activity.startCameraActivity(WHConstant.WH_CAMERA_FACING_BACK, 1, getString(R.string.ac_id_picture_directions));
        } else {
            activity.requestCameraPermissions(WHPermissionHelper.WH_PERMISSION_CAMERA_ID);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getACManager().containsFullIDInfo()) {
            scanStatusTextView.setText(getString(R.string.ac_id_scanned,
                    getACManager().getFirstNameString(), getACManager().getLastNameString()));
        } else {
            scanStatusTextView.setText(R.string.ac_id_not_scanned);
        }
        photoStatusTextView.setText(getACManager().isIDFrontImageSaved()
                ? R.string.ac_id_photo_saved : R.string.ac_id_photo_missing);

        setStepRequirementsCompleted(STEP, (getACManager().isIDFrontImageSaved() && getACManager().containsFullIDInfo())
                || getACManager().getIsManualId());
    }
}
