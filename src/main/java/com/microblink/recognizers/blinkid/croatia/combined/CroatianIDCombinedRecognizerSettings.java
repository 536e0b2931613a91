package com.microblink.recognizers.blinkid.croatia.combined;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.recognizers.blinkid.CombinedRecognizerSettings;

/**
 * Settings for the combined recognizer. Every flag lives in the native object behind nativeHandle,
 * and this class keeps no Java copy. The image name constants are the prefixes of the result keys,
 * so "Face" becomes "Face.Image" in CroatianIDCombinedRecognitionResult.
 */
public class CroatianIDCombinedRecognizerSettings extends CombinedRecognizerSettings {

    /** Name of face image */
    public static final String FACE_IMAGE_NAME = "Face";
    /** Name of signature image */
    public static final String SIGNATURE_IMAGE_NAME = "Signature";
    /** Name of full document front side image */
    public static final String FULL_DOCUMENT_IMAGE_FRONT = "FrontCroIDFullDocument";
    /** Name of full document back side image */
    public static final String FULL_DOCUMENT_IMAGE_BACK = "BackCroIDFullDocument";

    /**
     * Is Croatian ID combined recognizer configured to return/store face image as Image from result.
     * @return true if face image is returned, false otherwise
     */
    public boolean shouldReturnFaceImage() {
        // This queries the native object on every call, so it reflects the latest setter called on
        // this instance.
        return nativeShouldReturnFaceImage(nativeHandle);
    }

    /**
     * Configure if Croatian ID combined recognizer should return/store face image as Image from result.
     *
     * @param value true if you want face image to be returned in the result, else false
     */
    public void setReturnFaceImage(boolean value) {
        nativeSetReturnFaceImage(nativeHandle, value);
    }

    /**
     * Is Croatian ID combined recognizer configured to return/store face image as encoded image.
     * @return true if face image is encoded, false otherwise
     */
    public boolean shouldEncodeFaceImage() {
        return nativeShouldEncodeFaceImage(nativeHandle);
    }

    /**
     * Configure if Croatian ID combined recognizer should return/store face image as encoded image.
     * @param value true if you want face image to be returned encoded in the result,  else false
     */
    public void setEncodeFaceImage(boolean value) {
        nativeSetEncodeFaceImage(nativeHandle, value);
    }

    /**
     * Is Croatian ID combined recognizer configured to return/store signature image as Image from result.
     * @return true if signature image is returned, false otherwise
     */
    public boolean shouldReturnSignatureImage() {
        return nativeShouldReturnSignatureImage(nativeHandle);
    }

    /**
     * Configure if Croatian ID combined recognizer should return/store signature image as Image from result.
     * @param value true if you want signature image to be returned in the result, else false
     */
    public void setReturnSignatureImage(boolean value) {
        nativeSetReturnSignatureImage(nativeHandle, value);
    }

    /**
     * Is Croatian ID combined recognizer configured to return/store signature image as encoded image.
     * @return true if signature image is encoded, false otherwise
     */
    public boolean shouldEncodeSignatureImage() {
        return nativeShouldEncodeSignatureImage(nativeHandle);
    }

    /**
     * Configure if Croatian ID combined recognizer should return/store signature image as encoded image
     * @param value true if you want signature image to be returned encoded in the result,  else false
     */
    public void setEncodeSignatureImage(boolean value) {
        nativeSetEncodeSignatureImage(nativeHandle, value);
    }

    /**
     * Is Croatian ID combined recognizer configured to return/store full document image as Image from result.
     * @return true if full document image is returned, false otherwise
     */
    public boolean shouldReturnFullDocumentImage() {
        return nativeShouldReturnFullDocumentImage(nativeHandle);
    }

    /**
     * Configure if Croatian ID combined recognizer should return/store full document image as Image from result.
     * @param value true if you want full document image to be returned in the result, else false
     */
    public void setReturnFullDocumentImage(boolean value) {
        nativeSetReturnFullDocumentImage(nativeHandle, value);
    }

    /**
     * Is Croatian ID combined recognizer configured to return/store full document image as encoded image.
     * @return true if full document image is encoded, false otherwise
     */
    public boolean shouldEncodeFullDocumentImage() {
        return nativeShouldEncodeFullDocumentImage(nativeHandle);
    }

    /**
     * Configure if Croatian ID combined recognizer should return/store full document image as encoded image.
     * @param value true if you want full document image to be returned encoded in the result,  else false
     */
    public void setEncodeFullDocumentImag(boolean value) {
        nativeSetEncodeFullDocumentImage(nativeHandle, value);
    }

    // native methods
    private static native long nativeConstruct();
    /**
     * Each native call takes the handle returned by nativeConstruct as its first argument.
     */
    private static native void nativeSetReturnFaceImage(long nativeContext, boolean returnFaceImage);
    private static native boolean nativeShouldReturnFaceImage(long nativeContext);
    private static native void nativeSetEncodeFaceImage(long nativeContext, boolean encodeFaceImage);
    private static native boolean nativeShouldEncodeFaceImage(long nativeContext);
    private static native void nativeSetReturnSignatureImage(long nativeContext, boolean returnSignatureImage);
    private static native boolean nativeShouldReturnSignatureImage(long nativeContext);
    private static native void nativeSetEncodeSignatureImage(long nativeContext, boolean encodeSignatureImage);
    private static native boolean nativeShouldEncodeSignatureImage(long nativeContext);
    private static native void nativeSetReturnFullDocumentImage(long nativeContext, boolean returnFullDocumentImage);
    private static native boolean nativeShouldReturnFullDocumentImage(long nativeContext);
    private static native void nativeSetEncodeFullDocumentImage(long nativeContext, boolean encodeFullDocumentImage);
    private static native boolean nativeShouldEncodeFullDocumentImage(long nativeContext);

    public CroatianIDCombinedRecognizerSettings() {
        // Allocates a fresh native settings object. The flags start at whatever defaults
        // nativeConstruct gives.
        nativeHandle = nativeConstruct();
    }

    // private constructor used by the creator
    private CroatianIDCombinedRecognizerSettings(Parcel in) {
        // A new native object is built instead of reusing the sender's handle, because a raw
        // native pointer has no meaning in another process. The six flags are then copied into it.
        nativeHandle = nativeConstruct();
        // Bytes are read in the order writeToParcel writes them: return face, return signature,
        // return full document, then encode face, encode signature, encode full document. Any byte
        // other than 1 reads as false.
        nativeSetReturnFaceImage(nativeHandle, in.readByte() == 1);
        nativeSetReturnSignatureImage(nativeHandle, in.readByte() == 1);
        nativeSetReturnFullDocumentImage(nativeHandle, in.readByte() == 1);
        nativeSetEncodeFaceImage(nativeHandle, in.readByte() == 1);
        nativeSetEncodeSignatureImage(nativeHandle, in.readByte() == 1);
        nativeSetEncodeFullDocumentImage(nativeHandle, in.readByte() == 1);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes exactly six bytes, one per flag, each as 1 or 0. Any write that is reordered,
        // added or dropped here must be mirrored in the Parcel constructor, or flags land on the
        // wrong setting.
        parcel.writeByte(nativeShouldReturnFaceImage(nativeHandle) ? (byte)1 : (byte)0);
        parcel.writeByte(nativeShouldReturnSignatureImage(nativeHandle) ? (byte)1 : (byte)0);
        parcel.writeByte(nativeShouldReturnFullDocumentImage(nativeHandle) ? (byte)1 : (byte)0);
        parcel.writeByte(nativeShouldEncodeFaceImage(nativeHandle) ? (byte)1 : (byte)0);
        parcel.writeByte(nativeShouldEncodeSignatureImage(nativeHandle) ? (byte)1 : (byte)0);
        parcel.writeByte(nativeShouldEncodeFullDocumentImage(nativeHandle) ? (byte)1 : (byte)0);
    }

    // creator that instantiates the settings from android Parcel
    public static final Parcelable.Creator<CroatianIDCombinedRecognizerSettings> CREATOR
            = new Parcelable.Creator<CroatianIDCombinedRecognizerSettings>() {
        // There is no @Override here, unlike the result creators, but the method still implements
        // Parcelable.Creator.
        public CroatianIDCombinedRecognizerSettings createFromParcel(Parcel in) {
            return new CroatianIDCombinedRecognizerSettings(in);
        }

        // Returns an array of nulls for the Parcel framework to fill.
        public CroatianIDCombinedRecognizerSettings[] newArray(int size) {
            return new CroatianIDCombinedRecognizerSettings[size];
        }
    };
}
