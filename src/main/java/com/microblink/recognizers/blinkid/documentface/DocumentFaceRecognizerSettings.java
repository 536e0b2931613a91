package com.microblink.recognizers.blinkid.documentface;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.microblink.recognizers.settings.RecognizerSettings;

/**
 * Settings object for {@link DocumentFaceRecognizer}
 */
public class DocumentFaceRecognizerSettings extends RecognizerSettings {

    /**
     * DocumentFaceRecognizerSettings parcel creator
     */
    public static final Parcelable.Creator<DocumentFaceRecognizerSettings> CREATOR = new Parcelable.Creator<DocumentFaceRecognizerSettings>() {
        @Override
        public DocumentFaceRecognizerSettings createFromParcel(Parcel parcel) {
            return new DocumentFaceRecognizerSettings(parcel);
        }

        @Override
        public DocumentFaceRecognizerSettings[] newArray(int i) {
            return new DocumentFaceRecognizerSettings[i];
        }
    };

    public static final String FACE_IMAGE_NAME = "Face";
    public static final String FULL_DOCUMENT_IMAGE = "DocumentFaceFullDocument";

    public DocumentFaceRecognizerSettings(@NonNull DocumentFaceDetectorType documentFaceDetectorType) {
        // The native object must exist before setDetectorType, which writes through nativeHandle.
        // A null type throws NullPointerException at ordinal().
        nativeHandle = nativeConstruct();
        setDetectorType(documentFaceDetectorType);
    }

    /**
     * Gets detector type
     * @return DocumentFaceDetectorType used with recognizer
     */
    public DocumentFaceDetectorType getDetectorType() {
        // The native side stores the enum ordinal, which maps back by position. Reordering
        // DocumentFaceDetectorType constants changes the meaning of stored and parceled values. An
        // ordinal outside the enum throws ArrayIndexOutOfBoundsException.
        return DocumentFaceDetectorType.values()[nativeGetDetectorType(nativeHandle)];
    }

    /**
     * Sets detector type
     * @param documentFaceDetectorType type used with recognizer
     */
    public void setDetectorType(DocumentFaceDetectorType documentFaceDetectorType) {
        nativeSetDetectorType(nativeHandle, documentFaceDetectorType.ordinal());
    }

    /**
     * Include cropped full document image in recognition result
     * @param showFullDocument whether to show cropped document image in result
     */
    public void setShowFullDocument(boolean showFullDocument) {
        nativeSetShowFullDocument(nativeHandle, showFullDocument);
    }

    /**
     * Should cropped full document image be shown in result
     * @return whether to include cropped document image in result
     */
    public boolean shouldShowFullDocument() {
        return nativeShouldShowFullDocument(nativeHandle);
    }

    private DocumentFaceRecognizerSettings(Parcel parcel) {
        nativeHandle = nativeConstruct();

        // Read order must mirror writeToParcel: first the detector ordinal as an int, then the
        // full-document flag as a byte, where only 1 means true.
        nativeSetDetectorType(nativeHandle, parcel.readInt());
        nativeSetShowFullDocument(nativeHandle, parcel.readByte() == 1);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the raw ordinal, so a parcel read against a reordered enum selects a different
        // detector.
        parcel.writeInt(nativeGetDetectorType(nativeHandle));
        parcel.writeByte((byte) (nativeShouldShowFullDocument(nativeHandle) ? 1 : 0));
    }


    private static native long nativeConstruct();

    private static native int nativeGetDetectorType(long nativeHandle);

    private static native void nativeSetDetectorType(long nativeHandle, int detectorTypeOrdinal);

    private static native void nativeSetShowFullDocument(long nativeHandle, boolean showFullDocument);

    private static native boolean nativeShouldShowFullDocument(long nativeHandle);
}
