/*
 * Takes one photo and returns it to the caller. onCreate reads the requested facing and direction
 * text, registers for surface events and wires the button. onResume opens the first camera that
 * faces that way and onPause releases it. The preview starts from openCamera or surfaceCreated,
 * whichever finds both the camera and the surface ready. The JPEG callback decodes the bytes into
 * a Bitmap, stores it in the WHCameraManager singleton and finishes with RESULT_OK, so the caller
 * must read the picture from there, not from the result intent.
 */
package com.wh.us.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.awi.cbscore.R;
import com.wh.us.model.manager.WHCameraManager;
import com.wh.us.utils.WHConstant;

import java.io.IOException;

/**
 * Takes one photo with the camera facing the way the caller asks ("com.wh.us.activities.camera")
 * and hands it over through WHCameraManager.getLastPictureTaken(), then finishes with RESULT_OK.
 */
public class WHCameraActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    private String TAG = WHCameraActivity.class.getSimpleName();

    public static final String CAMERA_TYPE_KEY = "com.wh.us.activities.camera";
    public static final String DIRECTION_TEXT_KEY = "direction_text";

    /**
     * Null when no camera faces the requested way, and again after releaseCamera.
     */
    private Camera camera;
    private int cameraFacing;
    private SurfaceHolder surfaceHolder;
    private Button takePictureButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wh_camera);

        // Missing extra means the back camera; the value is compared directly with
        // CameraInfo.facing in openCamera.
        cameraFacing = getIntent().getIntExtra(CAMERA_TYPE_KEY, WHConstant.WH_CAMERA_FACING_BACK);

        TextView directionTextView = (TextView) findViewById(R.id.cameraDirectionTextView);
        directionTextView.setText(getIntent().getStringExtra(DIRECTION_TEXT_KEY));

        SurfaceView preview = (SurfaceView) findViewById(R.id.cameraPreview);
        preview.getHolder().addCallback(this);

        takePictureButton = (Button) findViewById(R.id.takePictureButton);
        takePictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePicture();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void openCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Stops at the first match; with no match, camera stays null and the capture button is
        // disabled.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == cameraFacing) {
                camera = Camera.open(id);
                break;
            }
        }
        Log.d(TAG, "openCamera: facing " + cameraFacing + " opened " + (camera != null));
        takePictureButton.setEnabled(camera != null);
        // Without a surface yet, the preview starts later in surfaceCreated.
        if (camera != null && surfaceHolder != null) {
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException e) {
            // The failure is only logged; the button stays enabled even though no preview runs.
            Log.d(TAG, "startPreview: " + e.getMessage());
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The preview is stopped before release, and the field is cleared so takePicture and
            // later callbacks see no camera.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void takePicture() {
        if (camera == null) {
            return;
        }
        // Disabled so a second tap can't start another capture while the first one is still
        // running.
        takePictureButton.setEnabled(false);
        // The shutter and raw callbacks are null; only the JPEG callback is used.
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                // decodeByteArray returns null for bytes it can't decode, and that null is then
                // stored as the last picture.
                Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
                WHCameraManager.shared().setLastPictureTaken(picture);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The surface may arrive after onResume has already opened the camera, so the preview is
        // started here in that case.
        surfaceHolder = holder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cleared so a later openCamera doesn't try to attach the preview to a destroyed surface.
        surfaceHolder = null;
    }
}
