/*
 * Maps the fields read from the back of a Singapore ID card to getters over an inherited BlinkOCR
 * result. Three parser names cover four fields, because blood group and date of issue are both
 * read from the same parser. The date is fetched as an object and cast to Date, while the other
 * fields come back as strings. Parcel support only forwards to the superclass.
 */
package com.microblink.recognizers.blinkid.singapore.back;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkocr.BlinkOCRRecognitionResult;

import java.util.Date;

/**
 * Result of scanning back of Singapore ID.
 */
public class SingaporeIDBackRecognitionResult extends BlinkOCRRecognitionResult {
    private static final String PARSER_SING_ID_CARDNUM_BACK = "SingaporeIDCardNumberBack";
    /**
     * One parser yields two fields, BloodGroup and DateOfIssue, so both getters below pass this
     * same name.
     */
    private static final String PARSER_SING_ID_DOI_BG = "SingaporeIDBloodGroupDOI";
    private static final String PARSER_SING_ID_ADDRESS = "SingaporeIDAddress";
    private static final String FIELD_CARD_NUMBER = "CardNumber";
    private static final String FIELD_BLOOD_GROUP = "BloodGroup";
    private static final String FIELD_DOCUMENT_DATE_OF_ISSUE = "DateOfIssue";
    private static final String FIELD_SING_ADDRESS = "Address";

    /**
     * Android looks up this static CREATOR to rebuild the result from a Parcel through the private
     * constructor.
     */
    public static final Parcelable.Creator<SingaporeIDBackRecognitionResult> CREATOR
            = new Parcelable.Creator<SingaporeIDBackRecognitionResult>() {
        public SingaporeIDBackRecognitionResult createFromParcel(Parcel in) {
            return new SingaporeIDBackRecognitionResult(in);
        }

        public SingaporeIDBackRecognitionResult[] newArray(int size) {
            return new SingaporeIDBackRecognitionResult[size];
        }
    };

    public SingaporeIDBackRecognitionResult(long nativeContext, boolean nativeContextBelongsToThisObject, boolean valid) {
        super(nativeContext, nativeContextBelongsToThisObject, valid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get card number (on the back side).
     * @return card number
     */
    public String getCardNumber() {
        return getParsedResult(PARSER_SING_ID_CARDNUM_BACK, FIELD_CARD_NUMBER);
    }

    /**
     * Get blood group.
     * @return blood group
     */
    @Nullable
    public String getBloodGroup() {
        return getParsedResult(PARSER_SING_ID_DOI_BG, FIELD_BLOOD_GROUP);
    }

    /**
     * Get document date of issue
     * @return document date of issue
     */
    @Nullable
    public Date getDocumentDateOfIssue() {
        // The stored object is cast to Date; a null lookup passes through the cast as null, while
        // an object of another type would throw ClassCastException.
        return (Date) getSpecificParsedResult(PARSER_SING_ID_DOI_BG, FIELD_DOCUMENT_DATE_OF_ISSUE);
    }

    /**
     * Get address.
     * @return address
     */
    @Nullable
    public String getAddress() {
        return getParsedResult(PARSER_SING_ID_ADDRESS, FIELD_SING_ADDRESS);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    private SingaporeIDBackRecognitionResult(Parcel in) {
        super(in);
    }
}
