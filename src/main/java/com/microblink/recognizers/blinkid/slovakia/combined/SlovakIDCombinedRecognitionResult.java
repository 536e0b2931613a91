package com.microblink.recognizers.blinkid.slovakia.combined;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkocr.BlinkOCRRecognitionResult;
import com.microblink.results.date.DateResult;

import java.util.Date;

/**
 * Combined result for both sides of a Slovak ID. Every getter reads the shared result holder by
 * exact string key, so a key that does not match the stored name yields null or the default.
 */
public class SlovakIDCombinedRecognitionResult extends BlinkOCRRecognitionResult {

    /**
     * The flags are passed through unchanged; this class keeps no state of its own.
     */
    public SlovakIDCombinedRecognitionResult(long nativeContext, boolean nativeContextBelongsToThisObject, boolean valid) {
        super(nativeContext, nativeContextBelongsToThisObject, valid);
    }

    @Override
    public String getTitle() {
        return "Slovak ID Combined";
    }

    @Nullable
    public String getFirstName() {
        return getResultHolder().getString("SvkIDCombinedFirstName");
    }

    @Nullable
    public String getLastName() {
        return getResultHolder().getString("SvkIDCombinedLastName");
    }

    @Nullable
    public String getIdentityCardNumber() {
        return getResultHolder().getString("SvkIDCombinedDocumentNumber");
    }

    @Nullable
    public String getSex() {
        return getResultHolder().getString("SvkIDCombinedSex");
    }

    @Nullable
    public String getNationality() {
        return getResultHolder().getString("SvkIDCombinedNationality");
    }

    @Nullable
    public Date getDateOfBirth() {
        // getObject returns an Object. A missing key gives null and so a null date, while a stored
        // value that is not a DateResult throws ClassCastException.
        DateResult dr = (DateResult) getResultHolder().getObject("SvkIDCombinedDateOfBirth");
        return dr != null ? dr.getDate() : null;
    }

    @Nullable
    public Date getDocumentDateOfExpiry() {
        DateResult dr = (DateResult) getResultHolder().getObject("SvkIDCombinedDateOfExpiry");
        return dr != null ? dr.getDate() : null;
    }

    @Nullable
    public String getAddress() {
        return getResultHolder().getString("SvkIDCombinedFullAddress");
    }

    @Nullable
    public String getIssuingAuthority() {
        return getResultHolder().getString("SvkIDCombinedIssuedBy");
    }

    @Nullable
    public Date getDocumentDateOfIssue() {
        DateResult dr = (DateResult) getResultHolder().getObject("SvkIDCombinedDateOfIssue");
        return dr != null ? dr.getDate() : null;
    }

    @Nullable
    public String getPersonalIdentificationNumber() {
        return getResultHolder().getString("SvkIDCombinedPIN");
    }

    @Nullable
    public String getSurnameAtBirth() {
        // This key spells "Id" where the others use "ID". Lookup is exact, so it must stay in step
        // with the stored name.
        return getResultHolder().getString("SvkIdCombinedSurnameAtBirth");
    }

    @Nullable
    public String getSpecialRemarks() {
        return getResultHolder().getString("SvkIDCombinedSpecialRemarks");
    }

    @Nullable
    public String getCombinedPlaceOfBirth() {
        return getResultHolder().getString("SvkIDCombinedPlaceOfBirth");
    }

    public boolean isMRZVerified() {
        // A missing flag reads as false, so false means either not verified or not reported.
        return getResultHolder().getBoolean("SvkIDCombinedMRTDVerified", false);
    }

    /**
     * Returns encoded image of document holder's face
     * @return image as byte array or null if this image is not available
     */
    @Nullable
    public byte[] getEncodedFaceImage() { return (byte[])getResultHolder().getObject("Face.Image"); }

    /**
     * Returns encoded image of document holder's signature
     * @return image as byte array or null if this image is not available
     */
    @Nullable
    public byte[] getEncodedSignatureImage() { return (byte[])getResultHolder().getObject("Signature.Image"); }

    /**
     * Returns encoded image of the full front document image
     * @return full image of front document
     */
    @Nullable
    public byte[] getEncodedFrontFullDocumentImage() { return (byte[])getResultHolder().getObject("FrontSvkIDFullDocument.Image"); }

    /**
     * Returns encoded image of the full back document image
     * @return the full image of back document
     */
    @Nullable
    public byte[] getEncodedBackFullDocumentImage() { return (byte[])getResultHolder().getObject("BackSvkIDFullDocument.Image"); }

    /**
     * Returns a boolean value indicating whether both document sides match.
     * @return false if this value is not available
     */
    @Nullable
    public boolean getDocumentBothSidesMatch() { return getResultHolder().getBoolean("documentBothSidesMatch", false); }

    /**
     * @see Parcelable
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the superclass state is written, which is enough because this class adds no fields.
        // CREATOR reads it back through the matching private constructor.
        super.writeToParcel(dest, flags);
    }

    /**
     * @see Parcelable
     */
    public static final Creator<SlovakIDCombinedRecognitionResult> CREATOR = new Creator<SlovakIDCombinedRecognitionResult>() {
        @Override
        public final SlovakIDCombinedRecognitionResult createFromParcel(Parcel source) {
            return new SlovakIDCombinedRecognitionResult(source);
        }

        @Override
        public final SlovakIDCombinedRecognitionResult[] newArray(int size) {
            return new SlovakIDCombinedRecognitionResult[size];
        }
    };

    private SlovakIDCombinedRecognitionResult(Parcel source) {
        super(source);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }
}
