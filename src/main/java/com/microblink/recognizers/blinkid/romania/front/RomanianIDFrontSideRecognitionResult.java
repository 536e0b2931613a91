package com.microblink.recognizers.blinkid.romania.front;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkid.mrtd.MRTDRecognitionResult;

import java.util.Date;

/**
 * Result of {@link RomanianIDFrontSideRecognizer}
 */
public class RomanianIDFrontSideRecognitionResult extends MRTDRecognitionResult {


    /**
     * Front-side fields are read through getParsedResult and getSpecificParsedResult with two keys
     * each, not from the superclass's MRZ holder entries.
     */
    public RomanianIDFrontSideRecognitionResult(long nativeContext, boolean nativeContextBelongsToThisObject, boolean valid) {
        super(nativeContext, nativeContextBelongsToThisObject, valid);
    }

    /**
     * Gets first name field.
     * @return first name field
     */
    @Nullable
    public String getFirstName() {
        return getParsedResult("RomanianIDFirstName", "FirstName");
    }

    /**
     * Gets last name field.
     * @return last name field
     */
    @Nullable
    public String getLastName() {
        return getParsedResult("RomanianIDLastName", "LastName");
    }

    /**
     * Gets identity card number field.
     * @return identity card number field
     */
    @Nullable
    public String getIdentityCardNumber() {
        return getParsedResult("RomanianIDCardNumber", "CardNumber");
    }

    /**
     * Gets identity card series field.
     * @return identity card series field
     */
    @Nullable
    public String getIdentityCardSeries() {
        return getParsedResult("RomanianIDSeries", "Series");
    }

    /**
     * Gets CNP ( Personal Numeric Code) field
     * @return CNP (personal numeric code) field
     */
    @Nullable
    public String getCNP() {
        return getParsedResult("RomanianIDCNP", "CNP");
    }

    /**
     * Gets parent names field.
     * @return parent names field
     */
    @Nullable
    public String getParentNames() {
        // Parent names and nationality share the first key "RomanianIDParentNameNationality" and
        // differ only in the second key.
        return getParsedResult("RomanianIDParentNameNationality", "ParentName");
    }

    /**
     * Gets nationality field.
     * @return nationality field
     */
    @Nullable
    @Override
    public String getNationality() {
        // This overrides the MRZ nationality. A caller holding any MRTDRecognitionResult reference
        // gets this value, not the "Nationality" holder entry.
        return getParsedResult("RomanianIDParentNameNationality", "Nationality");
    }

    /**
     * Gets place of birth field.
     * @return place of birth field
     */
    @Nullable
    public String getPlaceOfBirth() {
        return getParsedResult("RomanianIDPlaceOfBirth", "PlaceOfBirth");
    }

    /**
     * Gets address field.
     * @return address field
     */
    @Nullable
    public String getAddress() {
        return getParsedResult("RomanianIDAddress", "Address");
    }

    /**
     * Gets "issued by" field.
     * @return "issued by" field
     */
    @Nullable
    public String getIssuedBy() {
        return getParsedResult("RomanianIDIssuedBy", "IssuedBy");
    }

    /**
     * Gets "valid from" field.
     * @return "valid from" field
     */
    @Nullable
    public Date getValidFrom() {
        // The cast assumes the stored value is a Date. Any other type throws ClassCastException,
        // while null passes through.
        return (Date) getSpecificParsedResult("RomanianIDValidFrom", "ValidFrom");
    }

    /**
     * Gets "valid until" field.
     * @return "valid until" field
     */
    @Nullable
    public Date getValidUntil() {
        return (Date) getSpecificParsedResult("RomanianIDValidUntil", "ValidUntil");
    }

    /**
     * Gets sex field.
     * @return sex field
     */
    @Nullable
    @Override
    public String getSex() {
        // Like getNationality, this replaces the MRZ sex value for every caller.
        return getParsedResult("RomanianIDSex", "Sex");
    }

    @Override
    public String getTitle() {
        return "Romanian ID Front";
    }

    public static final Parcelable.Creator<RomanianIDFrontSideRecognitionResult> CREATOR = new Parcelable.Creator<RomanianIDFrontSideRecognitionResult>() {
        @Override
        public RomanianIDFrontSideRecognitionResult createFromParcel(Parcel in) {
            return new RomanianIDFrontSideRecognitionResult(in);
        }

        @Override
        public RomanianIDFrontSideRecognitionResult[] newArray(int size) {
            return new RomanianIDFrontSideRecognitionResult[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // There are no extra fields, so the parcel layout is the superclass's.
        super.writeToParcel(parcel, flags);
    }

    /**
     * Only CREATOR uses this constructor, so unparcelling yields this type instead of the base
     * result.
     */
    private RomanianIDFrontSideRecognitionResult(Parcel parcel) {
        super(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
