package com.microblink.recognizers.blinkid.czechia.front;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkocr.BlinkOCRRecognitionResult;

import java.util.Date;

/**
 * Recognition result for Czech ID front side.
 */
public class CzechIDFrontSideRecognitionResult extends BlinkOCRRecognitionResult {

    /**
     * Creator object that satisfies {@link Parcelable} contract.
     */
    public static final Parcelable.Creator<CzechIDFrontSideRecognitionResult> CREATOR = new Parcelable.Creator<CzechIDFrontSideRecognitionResult>() {
        @Override
        public CzechIDFrontSideRecognitionResult createFromParcel(Parcel parcel) {
            return new CzechIDFrontSideRecognitionResult(parcel);
        }

        @Override
        public CzechIDFrontSideRecognitionResult[] newArray(int size) {
            return new CzechIDFrontSideRecognitionResult[size];
        }
    };

    public CzechIDFrontSideRecognitionResult(long nativeContext, boolean nativeContextBelongsToThisObject, boolean valid) {
        super(nativeContext, nativeContextBelongsToThisObject, valid);
    }

    /**
     * Get first name
     * @return first name
     */
    @Nullable
    public String getFirstName() {
        // Each text field is looked up by a pair of names handed unchanged to getParsedResult.
        // Renaming either string changes the lookup.
        return getParsedResult("CzIDFirstName", "FirstName");
    }

    /**
     * Get last name
     * @return last name
     */
    @Nullable
    public String getLastName() {
        return getParsedResult("CzIDLastName", "LastName");
    }

    /**
     * Get document number
     * @return document number
     */
    @Nullable
    public String getIdentityCardNumber() {
        return getParsedResult("CzIDDocumentNumber", "DocumentNumber");
    }

    /**
     * Get sex
     * @return sex
     */
    @Nullable
    public String getSex() {
        return getParsedResult("CzIDSex", "Sex");
    }

    /**
     * Get date of birth
     * @return date of birth
     */
    @Nullable
    public Date getDateOfBirth() {
        // getSpecificParsedResult yields an Object, which is cast directly to Date rather than
        // unwrapped from a DateResult as in the combined result. A stored value of another type
        // throws ClassCastException, and null passes through.
        return (Date) getSpecificParsedResult("CzIDDateOfBirth", "DateOfBirth");
    }

    /**
     * Get date of issue
     * @return date of issue
     */
    @Nullable
    public Date getDateOfIssue() {
        return (Date) getSpecificParsedResult("CzIDDateOfIssue", "DateOfIssue");
    }

    /**
     * Get date of expiry
     * @return date of expiry
     */
    @Nullable
    public Date getDateOfExpiry() {
        return (Date) getSpecificParsedResult("CzIDDateOfExpiry", "DateOfExpiry");
    }

    /**
     * Get place of birth
     * @return place of birth
     */
    @Nullable
    public String getPlaceOfBirth() {
        return getParsedResult("CzIDPlaceOfBirth", "PlaceOfBirth");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
    }

    @Override
    public String getTitle() {
        return "Czech ID Front Side";
    }

    /**
     * No fields of this class are parceled, so reading relies on the superclass format alone.
     */
    private CzechIDFrontSideRecognitionResult(Parcel source) {
        super(source);
    }
}
