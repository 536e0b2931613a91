package com.microblink.recognizers.blinkid.croatia.combined;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkocr.BlinkOCRRecognitionResult;
import com.microblink.results.date.DateResult;

import java.util.Date;

/**
 * Result of reading both sides together. Unlike the single-side results, most fields are read from
 * the result holder by flat keys prefixed "CroIDCombined". The images and the both-sides match
 * flag are the exceptions.
 */
public class CroatianIDCombinedRecognitionResult extends BlinkOCRRecognitionResult {

    /**
     * Creates result backed by the given native context
     * @param nativeContext native context pointer
     */
    public CroatianIDCombinedRecognitionResult(long nativeContext, boolean nativeContextBelongsToThisObject, boolean valid) {
        super(nativeContext, nativeContextBelongsToThisObject, valid);
    }

    /**
     * Creates implementation specific result from parcel
     * @param source source parcel
     */
    private CroatianIDCombinedRecognitionResult(Parcel source) {
        super(source);
    }

    /**
     * Gets name from the document. Returns null if it is not present.
     * @return person's name on the document
     */
    public @Nullable String getFirstName() {
        // Returns whatever string the holder has for the key. No trimming or checking is done
        // here.
        return getResultHolder().getString("CroIDCombinedFirstName");
    }

    /**
     * Gets last name from the document. Returns null if it is not present.
     * @return person's last name on the document
     */
    public @Nullable String getLastName() {
        return getResultHolder().getString("CroIDCombinedLastName");
    }

    /**
     * Gets identity card number from the document. Returns null if it is not present.
     * @return identity card number on the document
     */
    public @Nullable String getIdentityCardNumber() {
        return getResultHolder().getString("CroIDCombinedDocumentNumber");
    }

    /**
     * Gets the sex from the document. Returns null if it is not present.
     * @return sex on the document
     */
    public @Nullable String getSex() {
        return getResultHolder().getString("CroIDCombinedSex");
    }

    /**
     * Gets the citizenship from the document. Returns null if it is not present.
     * @return citizenship on the document
     */
    public @Nullable String getCitizenship() {
        return getResultHolder().getString("CroIDCombinedCitizenship");
    }

    /**
     * Gets the date of birth from the document. Returns null if it is not present.
     * @return date of birth on the document
     */
    public @Nullable Date getDateOfBirth() {
        // The holder stores dates wrapped in DateResult. A missing key yields null instead of a
        // Date.
        DateResult result = (DateResult) getResultHolder().getObject("CroIDCombinedDateOfBirth");
        if (result != null) {
            return result.getDate();
        } else {
            return null;
        }
    }

    /**
     * Gets the date of expiry from the document. Returns null if it is not present.
     * @return date of expiry on the document
     */
    public @Nullable Date getDocumentDateOfExpiry() {
        DateResult result = (DateResult) getResultHolder().getObject("CroIDCombinedDateOfExpiry");
        if (result != null) {
            return result.getDate();
        } else {
            return null;
        }
    }

    /**
     * Gets the full address from the document. Returns null if it is not present.
     * @return address on the document
     */
    public @Nullable String getAddress() {
        return getResultHolder().getString("CroIDCombinedFullAddress");
    }

    /**
     * Checks if document is for non-resident.
     * @return is document for non-resident
     */
    public @Nullable boolean documentForNonResident() {
        // Read through getBooleanElement, not through the holder's getBoolean with a default as in
        // isMRZVerified.
        return getBooleanElement("CroIDCombinedForNonResident");
    }

    /**
     * Gets the issuing authority of document. Returns null if it is not present.
     * @return issuing authority of document
     */
    public @Nullable String getIssuingAuthority() {
        return getResultHolder().getString("CroIDCombinedIssuedBy");
    }

    /**
     * Gets the date of issue of document. Returns null if it is not present.
     * @return date of issue of document
     */
    public @Nullable Date getDocumentDateOfIssue() {
        DateResult result = (DateResult) getResultHolder().getObject("CroIDCombinedDateOfIssue");
        if (result != null) {
            return result.getDate();
        } else {
            return null;
        }
    }

    /**
     * Gets the Personal Identification Number (OIB) from the document. Returns null if it is not present.
     * @return Personal Identification Number (OIB) on the document
     */
    public @Nullable String getPersonalIdentificationNumber() {
        return getResultHolder().getString("CroIDCombinedOIB");
    }

    /**
     * Is the MRZ verified. Returns false if the verification result is not present.
     * @return is MRZ verified
     */
    public boolean isMRZVerified() {
        // This defaults to false, so an absent verification entry cannot be told apart from a
        // failed one.
        return getResultHolder().getBoolean("CroIDCombinedMRTDVerified", false);
    }

    /**
     * Checks if document is bilingual.
     * @return is document bilingual
     */
    public @Nullable boolean isDocumentBilingual() {
        return getBooleanElement("CroIDCombinedDocumentBilingual");
    }

    /**
     * Gets the encoded face image
     * @return encoded face image
     */
    public @Nullable byte[] getEncodedFaceImage() {
        // The key is FACE_IMAGE_NAME from CroatianIDCombinedRecognizerSettings followed by
        // ".Image". Renaming that constant means changing this key too.
        return (byte[]) getResultHolder().getObject("Face.Image");
    }

    /**
     * Gets the encoded signature image
     * @return encoded signature image
     */
    public @Nullable byte[] getEncodedSignatureImage() {
        // This key follows the same rule, using SIGNATURE_IMAGE_NAME.
        return (byte[]) getResultHolder().getObject("Signature.Image");
    }

    /**
     * Gets the encoded full document front side image
     * @return encoded full document front side image
     */
    public @Nullable byte[] getEncodedFrontFullDocumentImage() {
        // The key is built from FULL_DOCUMENT_IMAGE_FRONT plus ".Image".
        return (byte[]) getResultHolder().getObject("FrontCroIDFullDocument.Image");
    }

    /**
     * Gets the encoded full document back side image
     * @return encoded full document back side image
     */
    public @Nullable byte[] getEncodedBackFullDocumentImage() {
        // The key is built from FULL_DOCUMENT_IMAGE_BACK plus ".Image".
        return (byte[]) getResultHolder().getObject("BackCroIDFullDocument.Image");
    }

    /**
     * Checks if document both sides are matching
     * @return document both sides are matching
     */
    public @Nullable boolean getDocumentBothSidesMatch() {
        // This key is unprefixed, unlike the other fields. It defaults to false, so a missing
        // comparison reads the same as a mismatch.
        return getResultHolder().getBoolean("documentBothSidesMatch", false);
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild this type through the
     * private Parcel constructor.
     */
    public static final Creator<CroatianIDCombinedRecognitionResult> CREATOR = new Parcelable.Creator<CroatianIDCombinedRecognitionResult>() {
        @Override
        public CroatianIDCombinedRecognitionResult createFromParcel(Parcel source) {
            return new CroatianIDCombinedRecognitionResult(source);
        }

        @Override
        public CroatianIDCombinedRecognitionResult[] newArray(int size) {
            return new CroatianIDCombinedRecognitionResult[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 declares that the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public String getTitle() {
        return "Croatian ID Combined";
    }
}
