package com.microblink.recognizers.blinkid.austria.combined;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.BaseRecognitionResult;
import com.microblink.results.date.DateResult;

import java.util.Date;

/**
 * Austrian ID recognition result object
 */
public class AustrianIDCombinedRecognitionResult extends BaseRecognitionResult {

    /**
     * Required by Parcelable. createFromParcel goes through the private Parcel constructor.
     */
    public static final Parcelable.Creator<AustrianIDCombinedRecognitionResult> CREATOR = new Parcelable.Creator<AustrianIDCombinedRecognitionResult>() {
        public final AustrianIDCombinedRecognitionResult[] newArray(int size) {
            return new AustrianIDCombinedRecognitionResult[size];
        }

        public final AustrianIDCombinedRecognitionResult createFromParcel(Parcel in) {
            return new AustrianIDCombinedRecognitionResult(in);
        }
    };

    /**
     * Creates the result backed by a native object.
     *
     * @param pointer pointer to native C++ object
     */
    public AustrianIDCombinedRecognitionResult(long pointer, boolean dataIsOwnedByRecResult, boolean deserialized) {
        // The pointer and both flags are passed to the superclass unchanged; that class decides
        // who owns the native data.
        super(pointer, dataIsOwnedByRecResult, deserialized);
    }

    /**
     * Gets the person's first name.
     *
     * @return person first name or {@code null} if scanning failed or there is no first name data.
     */
    @Nullable
    public String getFirstName() {
        return getResultHolder().getString("AusIDCombinedFirstName");
    }

    /**
     * Gets the person's last name.
     *
     * @return person last name or {@code null} if scanning failed or there is no last name data.
     */
    @Nullable
    public String getLastName() {
        return getResultHolder().getString("AusIDCombinedLastName");
    }

    /**
     * Gets the document number
     *
     * @return identity card number or {@code null} if parsing fails or identity card number is not contained in document.
     */
    @Nullable
    public String getIdentityCardNumber() {
        return getResultHolder().getString("AusIDCombinedDocumentNumber");
    }

    /**
     * Gets the person's sex
     *
     * @return person's sex or null if there is no sex data or scanning failed
     */
    @Nullable
    public String getSex() {
        return getResultHolder().getString("AusIDCombinedSex");
    }

    /**
     * Gets the person's date of birth
     *
     * @return date of birth or {@code null} if scanning failed or there is no date of birth data.
     */
    @Nullable
    public Date getDateOfBirth() {
        // The holder stores a DateResult here. A missing entry returns null before getDate is
        // called on it.
        DateResult dateResult = (DateResult) getResultHolder().getObject("AusIDCombinedDateOfBirth");
        if (dateResult == null) {
            return null;
        }
        return dateResult.getDate();
    }

    /**
     * Gets the name of the institution responsible for issuing the document.
     *
     * @return the authority responsible for issuing the document or {@code null} if parsing fails or issuingAuthority is not contained in document.
     */
    @Nullable
    public String getIssuingAuthority() {
        return getResultHolder().getString("AusIDCombinedIssuingAuthority");
    }

    /**
     * Gets the person place of birth.
     *
     * @return person place of birth or {@code null} if scanning failed or there is no place of birth data.
     */
    @Nullable
    public String getPlaceOfBirth() {
        return getResultHolder().getString("AusIDCombinedPlaceOfBirth");
    }

    /**
     * Gets the address
     *
     * @return return principal residence at issuance or {@code null} if parsing fails or residence is not contained in document.
     */
    @Nullable
    public String getPrincipalResidenceAtIssuance() {
        return getResultHolder().getString("AusIDCombinedPrincipalResidence");
    }

    /**
     * Gets the person's height
     *
     * @return person's height or {@code 0} if scanning failed or there is no height element.
     */
    public int getHeight() {
        // For example, a value "175 cm" keeps "175 " after dropping two characters, which trims to
        // 175.
        String heightStr = getResultHolder().getString("AusIDCombinedHeight");
        int retVal = 0;
        if (heightStr != null) {
            try {
                // the last two characters are dropped before parsing
                retVal = Integer.parseInt(heightStr.substring(0, heightStr.length() - 2).trim());
            } catch (NumberFormatException nfe) {
                // Unparsable text yields 0, the same as a missing height, so 0 does not tell the
                // two cases apart.
                retVal = 0;
            }
        }
        return retVal;
    }

    /**
     * Gets the document date of issuance
     *
     * @return document date of issuance or {@code null} if parsing fails or issuance date is not contained in document.
     */
    @Nullable
    public Date getDateOfIssuance() {
        // Same null guard as the date of birth: a missing entry returns null instead of calling
        // getDate.
        DateResult dateResult = (DateResult) getResultHolder().getObject("AusIDCombinedDateOfIssuance");
        if (dateResult == null) {
            return null;
        }
        return dateResult.getDate();
    }

    /**
     * Gets the document date of expiry
     *
     * @return document date of expiry or {@code null} if parsing fails or expiry date is not contained in document.
     */
    @Nullable
    public Date getDocumentDateOfExpiry() {
        // Same null guard: a missing entry returns null instead of calling getDate.
        DateResult dateResult = (DateResult) getResultHolder().getObject("AusIDCombinedDateOfExpiry");
        if (dateResult == null) {
            return null;
        }
        return dateResult.getDate();
    }

    /**
     * Gets the person eye colour
     *
     * @return eye colour or {@code null} if scanning failed or there is no eye colour data.
     */
    @Nullable
    public String getEyeColour() {
        return getResultHolder().getString("AusIDCombinedEyeColour");
    }

    /**
     * Gets the MRZ verification result.
     *
     * @return {@code true} if MRZ is verified, otherwise {@code false}.
     */
    public boolean isMRZVerified() {
        // A missing entry reads as false, so false covers both a failed verification and no stored
        // verdict.
        return getResultHolder().getBoolean("AusIDCombinedMRTDVerified", false);
    }

    /**
     * Gets the encoded face image.
     *
     * @return encoded face image.
     */
    @Nullable
    public byte[] getEncodedFaceImage() {
        // The image keys have no "AusIDCombined" prefix, unlike the text fields. The bytes are
        // returned as stored, or null when absent.
        return (byte[]) getResultHolder().getObject("Face.Image");
    }

    /**
     * Gets the encoded signature image.
     *
     * @return encoded signature image.
     */
    @Nullable
    public byte[] getEncodedSignatureImage() {
        return (byte[]) getResultHolder().getObject("Signature.Image");
    }

    /**
     * Gets the encoded full document image of front side of Austrian ID.
     *
     * @return encoded full document image of front side of Austrian ID.
     */
    @Nullable
    public byte[] getEncodedFrontFullDocumentImage() {
        return (byte[]) getResultHolder().getObject("FrontAustriaIDFullDocument.Image");
    }

    /**
     * Gets the encoded full document image of back side of Austrian ID.
     *
     * @return encoded full document image of back side of Austrian ID.
     */
    @Nullable
    public byte[] getEncodedBackFullDocumentImage() {
        return (byte[]) getResultHolder().getObject("BackAustriaIDFullDocument.Image");
    }

    /**
     * Checks whether data from front and back side match.
     *
     * @return {@code true} if both sides match, otherwise {@code false}.
     */
    @Nullable
    public boolean getDocumentBothSidesMatch() {
        // The key is lower camel case, unlike the other keys here. A missing entry reads as false,
        // so false can mean a mismatch or no comparison stored.
        return getResultHolder().getBoolean("documentBothSidesMatch", false);
    }

    /**
     * Nothing is written beyond the superclass. Any field added here must also be read, in the
     * same order, in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
    }

    @Override
    public String getTitle() {
        return "Austrian ID Combined";
    }

    /**
     * No file descriptors are written, so no content flags are set.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used only by CREATOR. It must mirror writeToParcel field for field.
     */
    private AustrianIDCombinedRecognitionResult(Parcel in) {
        super(in);
    }
}
