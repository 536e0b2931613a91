/*
 * Exposes fields read from the front of a Slovak identity card as typed getters over results held
 * by the BlinkOCRRecognitionResult superclass. Text getters pass two keys to getParsedResult, one
 * prefixed with SvkID and one bare. Date getters cast whatever getSpecificParsedResult returns.
 * Writing to and reading from a Parcel is left wholly to the superclass.
 */
package com.microblink.recognizers.blinkid.slovakia.front;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkocr.BlinkOCRRecognitionResult;

import java.util.Date;

public class SlovakIDFrontSideRecognitionResult extends BlinkOCRRecognitionResult {

    /**
     * Hands the native handle and both flags to the superclass unchanged, since this class keeps
     * no fields of its own.
     */
    public SlovakIDFrontSideRecognitionResult(long nativeContext, boolean nativeContextBelongsToThisObject, boolean valid) {
        super(nativeContext, nativeContextBelongsToThisObject, valid);
    }

    @Override
    public String getTitle() {
        return "Slovak ID Front Side";
    }

    @Nullable
    public String getFirstName() {
        // The first key carries the SvkID prefix and the second is the same name without it, so a
        // renamed field needs both keys changed together.
        return getParsedResult("SvkIDFirstName", "FirstName");
    }

    @Nullable
    public String getLastName() {
        return getParsedResult("SvkIDLastName", "LastName");
    }

    @Nullable
    public String getIdentityCardNumber() {
        return getParsedResult("SvkIDDocumentNumber", "DocumentNumber");
    }

    @Nullable
    public String getSex() {
        return getParsedResult("SvkIDSex", "Sex");
    }

    @Nullable
    public String getNationality() {
        return getParsedResult("SvkIDNationality", "Nationality");
    }

    @Nullable
    public String getIssuingAuthority() {
        return getParsedResult("SvkIDIssuedBy", "IssuedBy");
    }

    @Nullable
    public String getPersonalNumber() { return getParsedResult("SvkIDPersonalNumber", "PersonalNumber"); }

    @Nullable
    public Date getDateOfBirth() {
        // A null result casts to null and is returned as is, while a stored value that is not a
        // Date makes this cast throw ClassCastException.
        return (Date)this.getSpecificParsedResult("SvkIDDateOfBirth", "DateOfBirth");
    }

    @Nullable
    public Date getDateOfIssue() {
        return (Date)this.getSpecificParsedResult("SvkIDDateOfIssue", "DateOfIssue");
    }

    @Nullable
    public Date getDateOfExpiry() {
        return (Date)this.getSpecificParsedResult("SvkIDDateOfExpiry", "DateOfExpiry");
    }

    /**
     * @see Parcelable
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing is written after the superclass data, so the Parcel constructor below has
        // nothing extra to read back.
        super.writeToParcel(dest, flags);
    }

    /**
     * @see Parcelable
     */
    public static final Creator<SlovakIDFrontSideRecognitionResult> CREATOR = new Creator<SlovakIDFrontSideRecognitionResult>() {
        @Override
        public final SlovakIDFrontSideRecognitionResult createFromParcel(Parcel source) {
            return new SlovakIDFrontSideRecognitionResult(source);
        }

        @Override
        public final SlovakIDFrontSideRecognitionResult[] newArray(int size) {
            return new SlovakIDFrontSideRecognitionResult[size];
        }
    };

    private SlovakIDFrontSideRecognitionResult(Parcel source) {
        super(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
