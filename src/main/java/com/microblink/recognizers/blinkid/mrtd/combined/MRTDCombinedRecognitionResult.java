package com.microblink.recognizers.blinkid.mrtd.combined;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkid.mrtd.MRTDRecognitionResult;

/**
 * Result of {@link MRTDCombinedRecognizer}
 */
public class MRTDCombinedRecognitionResult extends MRTDRecognitionResult {

    /**
     * This class adds image getters over the same result holder. Construction is unchanged from
     * MRTDRecognitionResult.
     */
    public MRTDCombinedRecognitionResult(long nativeContext, boolean nativeContextBelongsToThisObject, boolean valid) {
        super(nativeContext, nativeContextBelongsToThisObject, valid);
    }

    /**
     * Encoded image of detected face
     * @return image of detected face
     */
    @Nullable
    public byte[] getEncodedFaceImage() {
        // Images are returned as encoded byte arrays straight from the holder, with no decoding
        // here.
        return (byte[]) getResultHolder().getObject("Face.Image");
    }

    /**
     * Encoded image of front side of document.
     * @return image of front side of document
     */
    @Nullable
    public byte[] getEncodedFrontFullDocumentImage() {
        return (byte[]) getResultHolder().getObject("DocumentFaceFullDocument.Image");
    }

    /**
     * Encoded image of back side of document.
     * @return image of back side of document
     */
    @Nullable
    public byte[] getEncodedBackFullDocumentImage() {
        // The back-side image is stored under "MRTD.Image" and the front under
        // "DocumentFaceFullDocument.Image". The key names themselves do not say front or back.
        return (byte[]) getResultHolder().getObject("MRTD.Image");
    }

    /**
     * Encoded image of detected machine readable zone
     * @return image of detected machine readable zone
     */
    @Nullable
    public byte[] getEncodedMachineReadableZoneImage() {
        return (byte[]) getResultHolder().getObject("MRZ.Image");
    }

    /**
     * Whether front side and back side belong to the same document
     * @return Does front side and back side belong to the same document
     */
    @Nullable
    public boolean getDocumentBothSidesMatch() {
        // An absent entry reads as false, so false can also mean that no match value was stored.
        return getResultHolder().getBoolean("documentBothSidesMatch", false);
    }

    @Override
    public String getTitle() {
        return "MRTD Combined";
    }

    public static final Parcelable.Creator<MRTDCombinedRecognitionResult> CREATOR = new Parcelable.Creator<MRTDCombinedRecognitionResult>() {
        @Override
        public MRTDCombinedRecognitionResult createFromParcel(Parcel in) {
            return new MRTDCombinedRecognitionResult(in);
        }

        @Override
        public MRTDCombinedRecognitionResult[] newArray(int size) {
            return new MRTDCombinedRecognitionResult[size];
        }
    };

    /**
     * This adds nothing to the parcel, so the private Parcel constructor reads back only what the
     * superclass wrote.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
    }

    private MRTDCombinedRecognitionResult(Parcel parcel) {
        super(parcel);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }
}
