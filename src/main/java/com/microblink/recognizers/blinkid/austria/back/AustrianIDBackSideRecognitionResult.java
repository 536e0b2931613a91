package com.microblink.recognizers.blinkid.austria.back;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkid.mrtd.MRTDRecognitionResult;

import java.util.Date;

/**
 * Austrian ID back side recognition result object
 */
public class AustrianIDBackSideRecognitionResult extends MRTDRecognitionResult {

    /**
     * Required by Parcelable. createFromParcel goes through the private Parcel constructor.
     */
    public static final Parcelable.Creator<AustrianIDBackSideRecognitionResult> CREATOR = new Parcelable.Creator<AustrianIDBackSideRecognitionResult>() {
        public final AustrianIDBackSideRecognitionResult[] newArray(int size) {
            return new AustrianIDBackSideRecognitionResult[size];
        }

        public final AustrianIDBackSideRecognitionResult createFromParcel(Parcel in) {
            return new AustrianIDBackSideRecognitionResult(in);
        }
    };

    /**
     * Creates the result backed by a native object.
     *
     * @param pointer pointer to native C++ object
     */
    public AustrianIDBackSideRecognitionResult(long pointer, boolean dataIsOwnedByRecResult, boolean deserialized) {
        super(pointer, dataIsOwnedByRecResult, deserialized);
    }

    /**
     * Gets the name of the institution responsible for issuing the document.
     *
     * @return the authority responsible for issuing the document or {@code null} if parsing fails or issuingAuthority is not contained in document.
     */
    @Nullable
    public String getIssuingAuthority() {
        return getParsedResult("AusIDIssuingAuthority", "IssuingAuthority");
    }

    /**
     * Gets the person place of birth.
     *
     * @return person place of birth or {@code null} if scanning failed or there is no place of birth data.
     */
    @Nullable
    public String getPlaceOfBirth() {
        return getParsedResult("AusIDPlaceOfBirth", "PlaceOfBirth");
    }

    /**
     * Gets the address
     *
     * @return return principal residence at issuance or {@code null} if parsing fails or residence is not contained in document.
     */
    @Nullable
    public String getPrincipalResidenceAtIssuance() {
        return getParsedResult("AusIDPrincipalResidenceAtIssuance", "PrincipalResidenceAtIssuance");
    }

    /**
     * Gets the person's height
     *
     * @return person's height or {@code 0} if scanning failed or there is no height element.
     */
    public int getHeight() {
        String heightStr = getParsedResult("AusIDHeight", "Height");
        int retVal = 0;
        if (heightStr != null) {
            // For example, a value "175 cm" keeps "175 " after dropping two characters, which
            // trims to 175.
            try {
                // the last two characters are dropped before parsing
                retVal = Integer.parseInt(heightStr.substring(0, heightStr.length() - 2).trim());
            } catch (NumberFormatException nfe) {
                // Unparsable text yields 0, the same as a missing height, so callers cannot tell
                // the two cases apart.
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
        // A null result stays null through the cast.
        return (Date) getSpecificParsedResult("AusIDDateOfIssuance", "DateOfIssuance");
    }

    /**
     * Gets the person eye colour
     *
     * @return eye colour or {@code null} if scanning failed or there is no eye colour data.
     */
    @Nullable
    public String getEyeColour() {
        return getParsedResult("AusIDEyeColorOrDocumentNumber", "EyeColour");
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
        return "Austrian ID Back Side";
    }

    /**
     * No file descriptors are written, so no content flags are set.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used only by CREATOR. It must read exactly what writeToParcel wrote, in the same order.
     */
    private AustrianIDBackSideRecognitionResult(Parcel in) {
        super(in);
    }
}
