package com.microblink.recognizers.blinkid.eudl;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.microblink.recognizers.settings.RecognizerSettings;

/**
 * Settings for the {@link EUDLRecognizer}
 */
public class EUDLRecognizerSettings extends RecognizerSettings {
    /**
     * EUDLRecognizerSettings parcel creator
     */
    public static final Parcelable.Creator<EUDLRecognizerSettings> CREATOR = new Parcelable.Creator<EUDLRecognizerSettings>() {
        @Override
        public EUDLRecognizerSettings createFromParcel(Parcel parcel) {
            return new EUDLRecognizerSettings(parcel);
        }

        @Override
        public EUDLRecognizerSettings[] newArray(int i) {
            return new EUDLRecognizerSettings[i];
        }
    };

    /**
     * Constructor for the recognizer settings
     * @param country EUDL type to recognize
     */
    public EUDLRecognizerSettings(@NonNull EUDLCountry country) {
        // @NonNull is only an annotation, so null is rejected here explicitly, before any native
        // object is allocated.
        if (country == null) {
            throw new IllegalArgumentException("Constructor argument EUDLCountry must not be null");
        }
        // nativeHandle must be set before setCountry, which writes through it.
        nativeHandle = nativeConstruct();
        setCountry(country);
    }

    /**
     * Which EU country driver license should be recognized
     * @return country
     */
    public EUDLCountry getCountry() {
        // The stored ordinal maps back by position, so reordering EUDLCountry constants changes
        // which country the settings and parcels refer to.
        return EUDLCountry.values()[nativeGetCountry(nativeHandle)];
    }

    /**
     * Set for which EU country license should be recognized
     * @param country country
     */
    public void setCountry(EUDLCountry country) {
        // Stores the ordinal. A null country throws NullPointerException here, because only the
        // constructor checks for null.
        nativeSetCountry(nativeHandle, country.ordinal());
    }

    /**
     * Set if should recognize issue date from OCR result (if available)
     * @param extract should extract
     */
    public void setExtractIssueDate(boolean extract) {
        nativeSetExtractIssueDate(nativeHandle, extract);
    }

    /**
     * Returns if should recognize issue date from OCR result (if available)
     * @return should extract
     */
    public boolean shouldExtractIssueDate() {
        return nativeShouldExtractIssueDate(nativeHandle);
    }

    /**
     * Set if should recognize expiry date from OCR result (if available)
     * @param extract should extract
     */
    public void setExtractExpiryDate(boolean extract) {
        nativeSetExtractExpiryDate(nativeHandle, extract);
    }

    /**
     * Returns if should recognize expiry date from OCR result (if available)
     * @return should extract
     */
    public boolean shouldExtractExpiryDate() {
        return nativeShouldExtractExpiryDate(nativeHandle);
    }

    /**
     * Set if should recognize address from OCR result (if available)
     * @param extract should extract
     */
    public void setExtractAddress(boolean extract) {
        nativeSetExtractAddress(nativeHandle, extract);
    }

    /**
     * Returns if should recognize address from OCR result (if available)
     * @return should extract
     */
    public boolean shouldExtractAddress() {
        return nativeShouldExtractAddress(nativeHandle);
    }

    /**
     * Set if should return image of full drivers license in the result
     * @param showFullDocument show full document
     */
    public void setShowFullDocument(boolean showFullDocument) {
        nativeSetShowFullDocument(nativeHandle, showFullDocument);
    }

    /**
     * @return whether full document image is shown in the result
     */
    public boolean isShowingFullDocument() {
        return nativeIsShowingFullDocument(nativeHandle);
    }

    /**
     * Reads exactly what writeToParcel writes, in the same order: the country ordinal as an int,
     * then the address, expiry date, issue date and full-document flags as bytes. This order
     * differs from the setter order. A byte equal to 1 means true.
     */
    private EUDLRecognizerSettings(Parcel in) {
        nativeHandle = nativeConstruct();
        // The parceled ordinal goes to native code unchecked, bypassing the constructor's null
        // check.
        nativeSetCountry(nativeHandle, in.readInt());
        nativeSetExtractAddress(nativeHandle, in.readByte() == 1);
        nativeSetExtractExpiryDate(nativeHandle, in.readByte() == 1);
        nativeSetExtractIssueDate(nativeHandle, in.readByte() == 1);
        nativeSetShowFullDocument(nativeHandle, in.readByte() == 1);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the raw ordinal, so a parcel read against a reordered EUDLCountry maps to a
        // different country.
        parcel.writeInt(nativeGetCountry(nativeHandle));
        parcel.writeByte((byte) (nativeShouldExtractAddress(nativeHandle) ? 1 : 0));
        parcel.writeByte((byte) (nativeShouldExtractExpiryDate(nativeHandle) ? 1 : 0));
        parcel.writeByte((byte) (nativeShouldExtractIssueDate(nativeHandle) ? 1 : 0));
        parcel.writeByte((byte) (nativeIsShowingFullDocument(nativeHandle) ? 1 : 0));
    }

    private static native long nativeConstruct();

    private static native int nativeGetCountry(long nativeHandle);

    private static native void nativeSetCountry(long nativeHandle, int ordinal);

    private static native void nativeSetExtractIssueDate(long nativeHandle, boolean extractIssueDate);

    private static native boolean nativeShouldExtractIssueDate(long nativeHandle);

    private static native void nativeSetExtractExpiryDate(long nativeHandle, boolean extractExpiryDate);

    private static native boolean nativeShouldExtractExpiryDate(long nativeHandle);

    private static native void nativeSetExtractAddress(long nativeHandle, boolean extractAddress);

    private static native boolean nativeShouldExtractAddress(long nativeHandle);

    private static native void nativeSetShowFullDocument(long nativeHandle, boolean showFullDocument);

    private static native boolean nativeIsShowingFullDocument(long nativeHandle);
}
