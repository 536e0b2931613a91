package com.microblink.recognizers.blinkid.croatia.back;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkid.mrtd.MRTDRecognitionResult;

import java.util.Date;

/**
 * Back-side result. Each field is looked up by a parser name and an element name pair, for example
 * "CroIDAddress" with "Address".
 */
public class CroatianIDBackSideRecognitionResult extends MRTDRecognitionResult {

    /**
     * Creates result backed by the given native context
     * @param nativeContext native context pointer
     */
    public CroatianIDBackSideRecognitionResult(long nativeContext, boolean nativeContextBelongsToThisObject, boolean valid) {
        // All three arguments go to the superclass unchanged.
        super(nativeContext, nativeContextBelongsToThisObject, valid);
    }

    /**
     * Creates implementation specific result from parcel
     * @param source source parcel
     */
    private CroatianIDBackSideRecognitionResult(Parcel source) {
        super(source);
    }


    /**
     * Gets the address from the document. Returns null if it is not present.
     * @return address on the document
     */
    public @Nullable String getAddress() {
        return getParsedResult("CroIDAddress", "Address");
    }

    /**
     * Checks if document is for non-resident.
     * @return is document for non-resident
     */
    public @Nullable boolean documentForNonResident() {
        // Reads a single boolean element by key alone, not by a parser pair.
        return getBooleanElement("CroIDForNonResident");
    }

    /**
     * Gets the issuing authority of document. Returns null if it is not present.
     * @return issuing authority of document
     */
    public @Nullable String getIssuingAuthority() {
        return getParsedResult("CroIDIssuedBy", "IssuedBy");
    }

    /**
     * Gets the date of issue of document. Returns null if it is not present.
     * @return date of issue of document
     */
    public @Nullable Date getDocumentDateOfIssue() {
        // The element stored under this pair must be a Date, or the cast throws
        // ClassCastException.
        return (Date) getSpecificParsedResult("CroIDDateOfIssue", "DateOfIssue");
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild this type from a Parcel.
     */
    public static final Creator<CroatianIDBackSideRecognitionResult> CREATOR = new Parcelable.Creator<CroatianIDBackSideRecognitionResult>() {
        @Override
        public CroatianIDBackSideRecognitionResult createFromParcel(Parcel source) {
            return new CroatianIDBackSideRecognitionResult(source);
        }

        @Override
        public CroatianIDBackSideRecognitionResult[] newArray(int size) {
            return new CroatianIDBackSideRecognitionResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getTitle() {
        return "Croatian ID Back Side";
    }
}
