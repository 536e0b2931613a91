package com.microblink.recognizers.blinkid.czechia.combined;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkocr.BlinkOCRRecognitionResult;
import com.microblink.results.date.DateResult;

import java.util.Date;

/**
 * Result of CzechID combined recognizer
 */
public class CzechIDCombinedRecognitionResult extends BlinkOCRRecognitionResult {

    /**
     * Creator object that satisfies {@link Parcelable} contract.
     */
    public static final Parcelable.Creator<CzechIDCombinedRecognitionResult> CREATOR = new Parcelable.Creator<CzechIDCombinedRecognitionResult>() {
        @Override
        public CzechIDCombinedRecognitionResult createFromParcel(Parcel source) {
            return new CzechIDCombinedRecognitionResult(source);
        }

        @Override
        public CzechIDCombinedRecognitionResult[] newArray(int size) {
            return new CzechIDCombinedRecognitionResult[size];
        }
    };

    public CzechIDCombinedRecognitionResult(long nativeContext, boolean nativeContextBelongsToThisObject, boolean valid) {
        // Forwards unchanged; the three flags are handled by the superclass.
        super(nativeContext, nativeContextBelongsToThisObject, valid);
    }

    /**
     * Get first name
     * @return first name
     */
    @Nullable
    public String getFirstName() {
        // Text fields are read straight from the result holder by key, with no parsing; each may
        // be null.
        return getResultHolder().getString("CzIDCombinedFirstName");
    }

    /**
     * Get last name
     * @return last name
     */
    @Nullable
    public String getLastName() {
        return getResultHolder().getString("CzIDCombinedLastName");
    }

    /**
     * Get document number
     * @return document number
     */
    @Nullable
    public String getIdentityCardNumber() {
        return getResultHolder().getString("CzIDCombinedDocumentNumber");
    }

    /**
     * Get sex
     * @return sex
     */
    @Nullable
    public String getSex() {
        return getResultHolder().getString("CzIDCombinedSex");
    }

    /**
     * Get nationality
     * @return nationality
     */
    @Nullable
    public String getNationality() {
        return getResultHolder().getString("CzIDCombinedNationality");
    }

    /**
     * Get date of birth
     * @return date of birth
     */
    @Nullable
    public Date getDateOfBirth() {
        // Dates are stored as DateResult objects and unwrapped here. A missing key gives null,
        // while an object of another type throws ClassCastException at the cast.
        DateResult dr = (DateResult) getResultHolder().getObject("CzIDCombinedDateOfBirth");
        if (dr != null) {
            return dr.getDate();
        }
        return null;
    }

    /**
     * Get document expiration date
     * @return document expiration date
     */
    @Nullable
    public Date getDocumentDateOfExpiry() {
        DateResult dr = (DateResult) getResultHolder().getObject("CzIDCombinedDateOfExpiry");
        if (dr != null) {
            return dr.getDate();
        }
        return null;
    }


    /**
     * Get full address
     * @return address
     */
    @Nullable
    public String getAddress() {
        return getResultHolder().getString("CzIDCombinedFullAddress");
    }

    /**
     * Get issuing authority
     * @return issuing authority
     */
    @Nullable
    public String getIssuingAuthority() {
        return getResultHolder().getString("CzIDCombinedIssuedBy");
    }

    /**
     * Get document date of issue
     * @return document date of issue
     */
    @Nullable
    public Date getDocumentDateOfIssue() {
        DateResult dr = (DateResult) getResultHolder().getObject("CzIDCombinedDateOfIssue");
        if (dr != null) {
            return dr.getDate();
        }
        return null;
    }

    /**
     * Get personal identification number
     * @return personal identification number
     */
    @Nullable
    public String getPersonalIdentificationNumber() {
        return getResultHolder().getString("CzIDCombinedPIN");
    }

    /**
     * Was MRZ verified
     * @return if MRZ is verified
     */
    public boolean isMRZVerified() {
        // Returns false when the key is absent, so an unverified MRZ and a missing value look the
        // same to callers.
        return getResultHolder().getBoolean("CzIDCombinedMRTDVerified", false);
    }

    /**
     * Get encoded face image
     * @return face image
     */
    @Nullable
    public byte[] getEncodedFaceImage() {
        // Image keys carry no CzIDCombined prefix, unlike the text fields. The stored object is
        // cast to byte[] and returned directly.
        return (byte[]) getResultHolder().getObject("Face.Image");
    }

    /**
     * Get encoded signature image
     * @return signature
     */
    @Nullable
    public byte[] getEncodedSignatureImage() {
        return (byte[]) getResultHolder().getObject("Signature.Image");
    }

    /**
     * Get front full document image
     * @return front full document image
     */
    @Nullable
    public byte[] getEncodedFrontFullDocumentImage() {
        return (byte[]) getResultHolder().getObject("FrontCzIDFullDocument.Image");
    }

    /**
     * Get encoded back full document image
     * @return back full document image
     */
    @Nullable
    public byte[] getEncodedBackFullDocumentImage() {
        return (byte[]) getResultHolder().getObject("BackCzIDFullDocument.Image");
    }

    /**
     * @return whether the front side matches the back
     */
    @Nullable
    public boolean getDocumentBothSidesMatch() {
        // Reads a primitive, so this never returns null. An absent key yields false, the same as a
        // mismatch.
        return getResultHolder().getBoolean("documentBothSidesMatch", false);
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int i) {
        super.writeToParcel(out, i);
    }

    /**
     * @return human readable title of the result class
     */
    @Override
    public String getTitle() {
        return "Czech ID Combined";
    }

    private CzechIDCombinedRecognitionResult(Parcel in) {
        // Only superclass state travels through the parcel; every getter here reads from the
        // result holder.
        super(in);
    }
}
