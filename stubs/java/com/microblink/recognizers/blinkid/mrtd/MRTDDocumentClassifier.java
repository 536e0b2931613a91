package com.microblink.recognizers.blinkid.mrtd;

import android.os.Parcelable;

/**
 * Stand-in for the ID-scanning SDK's MRTD document classifier (the SDK is not served here): an
 * application's classifier, handed to the recognition engine and parcelled with the settings.
 */
public interface MRTDDocumentClassifier extends Parcelable {
}
