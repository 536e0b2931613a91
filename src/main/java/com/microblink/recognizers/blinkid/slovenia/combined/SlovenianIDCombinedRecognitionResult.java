package com.microblink.recognizers.blinkid.slovenia.combined;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkocr.BlinkOCRRecognitionResult;
import com.microblink.results.date.DateResult;

import java.util.Date;

/** Result for Slovenian ID combined recognizer. */
public class SlovenianIDCombinedRecognitionResult extends BlinkOCRRecognitionResult {

    /**
     * Text keys here use the "SloIDCombined" prefix, while the image keys and
     * "documentBothSidesMatch" carry no country prefix.
     */
    public SlovenianIDCombinedRecognitionResult(long nativeContext, boolean nativeContextBelongsToThisObject, boolean valid) {
        super(nativeContext, nativeContextBelongsToThisObject, valid);
    }

    @Override
    public String getTitle() {
        return "Slovenian ID Combined";
    }

    @Nullable
    public String getFirstName() {
        return getResultHolder().getString("SloIDCombinedFirstName");
    }

    @Nullable
    public String getLastName() {
        return getResultHolder().getString("SloIDCombinedLastName");
    }

    @Nullable
    public String getIdentityCardNumber() {
        return getResultHolder().getString("SloIDCombinedDocumentNumber");
    }

    @Nullable
    public String getSex() {
        return getResultHolder().getString("SloIDCombinedSex");
    }

    @Nullable
    public String getCitizenship() {
        // This is citizenship, where the Slovak combined result exposes nationality instead.
        // Callers handling both must use the matching getter.
        return getResultHolder().getString("SloIDCombinedCitizenship");
    }
    
    @Nullable
    public Date getDateOfBirth() {
        // A missing key yields null instead of throwing, and any stored value other than a
        // DateResult throws ClassCastException.
        DateResult dr = (DateResult) getResultHolder().getObject("SloIDCombinedDateOfBirth");
        return dr != null ? dr.getDate() : null;
    }

    @Nullable
    public Date getDocumentDateOfExpiry() {
        DateResult dr = (DateResult) getResultHolder().getObject("SloIDCombinedDateOfExpiry");
        return dr != null ? dr.getDate() : null;
    }
    
    @Nullable
    public String getAddress() {
        return getResultHolder().getString("SloIDCombinedFullAddress");
    }
    
    @Nullable
    public String getIssuingAuthority() {
        return getResultHolder().getString("SloIDCombinedIssuedBy");
    }

    @Nullable
    public Date getDocumentDateOfIssue() {
        DateResult dr = (DateResult) getResultHolder().getObject("SloIDCombinedDateOfIssue");
        return dr != null ? dr.getDate() : null;
    }

    @Nullable
    public String getPersonalIdentificationNumber() {
        return getResultHolder().getString("SloIDCombinedPIN");
    }
    
    public boolean isMRZVerified() {
        // An absent flag defaults to false, so false cannot tell "not verified" apart from "not
        // reported".
        return getResultHolder().getBoolean("SloIDCombinedMRTDVerified", false);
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
    public byte[] getEncodedSignatureImage() {
        // Returns null when no signature image is stored, and a stored value of another type fails
        // the cast.
        return (byte[]) getResultHolder().getObject("Signature.Image");
    }

    /**
     * Returns encoded image of the full front document image
     * @return full image of front document
     */
    @Nullable
    public byte[] getEncodedFrontFullDocumentImage() { return (byte[])getResultHolder().getObject("FrontSlovenianIDFullDocument.Image"); }

    /**
     * Returns encoded image of the full back document image
     * @return the full image of back document
     */
    @Nullable
    public byte[] getEncodedBackFullDocumentImage() { return (byte[])getResultHolder().getObject("BackSlovenianIDFullDocument.Image"); }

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
        // Writes only the superclass state. This class has no fields, and the private constructor
        // reads the same state back.
        super.writeToParcel(dest, flags);
    }

    /**
     * @see Parcelable
     */
    public static final Creator<SlovenianIDCombinedRecognitionResult> CREATOR = new Creator<SlovenianIDCombinedRecognitionResult>() {
        @Override
        public final SlovenianIDCombinedRecognitionResult createFromParcel(Parcel source) {
            // Must go through the parcel constructor so that reading matches what writeToParcel
            // wrote.
            return new SlovenianIDCombinedRecognitionResult(source);
        }

        @Override
        public final SlovenianIDCombinedRecognitionResult[] newArray(int size) {
            return new SlovenianIDCombinedRecognitionResult[size];
        }
    };

    private SlovenianIDCombinedRecognitionResult(Parcel source) {
        super(source);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }
}
