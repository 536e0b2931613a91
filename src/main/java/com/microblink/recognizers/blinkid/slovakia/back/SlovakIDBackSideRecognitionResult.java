/*
 * Adds getters for four text fields from the back of a Slovak ID card on top of an inherited MRTD
 * result. Each getter pairs its own parser name with one field name and returns the string from
 * getParsedResult without further conversion. The title is a fixed label, and parceling writes and
 * reads only what the superclass handles.
 */
package com.microblink.recognizers.blinkid.slovakia.back;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkid.mrtd.MRTDRecognitionResult;

/**
 * Result of scanning back side of Slovak ID card
 */
public class SlovakIDBackSideRecognitionResult extends MRTDRecognitionResult {
    /**
     * Each of these four parser names is used by exactly one getter, together with the matching
     * FIELD_ constant below.
     */
    private static final String PARSER_SVK_ID_ADDRESS = "SvkIDAddress";
    private static final String PARSER_SVK_ID_PLACE_OF_BIRTH = "SvkIDPlaceOfBirth";
    private static final String PARSER_SVK_ID_SURNAME_AT_BIRTH = "SvkIDSurnameAtBirth";
    private static final String PARSER_SVK_ID_SPECIAL_REMARKS = "SvkIDSpecialRemarks";
    private static final String FIELD_ADDRESS = "Address";
    private static final String FIELD_PLACE_OF_BIRTH = "PlaceOfBirth";
    private static final String FIELD_SURNAME_AT_BIRTH = "SurnameAtBirth";
    private static final String FIELD_SPECIAL_REMARKS = "SpecialRemarks";

    /**
     * Android needs this static CREATOR to rebuild the result from a Parcel; it delegates to the
     * private Parcel constructor.
     */
    public static final Parcelable.Creator<SlovakIDBackSideRecognitionResult> CREATOR
            = new Parcelable.Creator<SlovakIDBackSideRecognitionResult>() {
        public SlovakIDBackSideRecognitionResult createFromParcel(Parcel in) {
            return new SlovakIDBackSideRecognitionResult(in);
        }

        public SlovakIDBackSideRecognitionResult[] newArray(int size) {
            return new SlovakIDBackSideRecognitionResult[size];
        }
    };

    public SlovakIDBackSideRecognitionResult(long nativeContext, boolean nativeContextBelongsToThisObject, boolean valid) {
        super(nativeContext, nativeContextBelongsToThisObject, valid);
    }

    /**
     * Zero signals that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Address
     * @return address
     */
    @Nullable
    public String getAddress() {
        return getParsedResult(PARSER_SVK_ID_ADDRESS, FIELD_ADDRESS);
    }

    /**
     * Place of birth
     * @return place of birth
     */
    @Nullable
    public String getPlaceOfBirth() {
        return getParsedResult(PARSER_SVK_ID_PLACE_OF_BIRTH, FIELD_PLACE_OF_BIRTH);
    }

    /**
     * Surname at birth
     * @return surname at birth
     */
    @Nullable
    public String getSurnameAtBirth() {
        return getParsedResult(PARSER_SVK_ID_SURNAME_AT_BIRTH, FIELD_SURNAME_AT_BIRTH);
    }

    /**
     * Special remarks
     * @return special remarks
     */
    @Nullable
    public String getSpecialRemarks() {
        return getParsedResult(PARSER_SVK_ID_SPECIAL_REMARKS, FIELD_SPECIAL_REMARKS);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        return "Slovak ID Back Side";
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nothing is written beyond what the superclass writes, which keeps this in step with the
        // private constructor that only calls super(in).
        super.writeToParcel(dest, flags);
    }

    private SlovakIDBackSideRecognitionResult(Parcel in) {
        super(in);
    }
}
