/*
 * Maps the fields read from the front of a Singapore ID card to getters over an inherited BlinkOCR
 * result. Each getter names a parser and a field, and five parsers cover six fields because date
 * of birth and sex come from one shared parser. Every field is returned as a string except date of
 * birth, which is fetched as an object and cast to Date. Parceling only forwards to the
 * superclass.
 */
package com.microblink.recognizers.blinkid.singapore.front;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkocr.BlinkOCRRecognitionResult;

import java.util.Date;

/**
 * Result of scanning front of Singapore ID.
 */
public class SingaporeIDFrontRecognitionResult extends BlinkOCRRecognitionResult {
    /**
     * This parser covers the card number on this side; the field name CardNumber is the same as in
     * the back-side result, but the parser name differs, so the two lookups stay apart.
     */
    private static final String PARSER_SING_ID_CARDNUM_FRONT = "SingaporeIDCardNumberFront";
    private static final String PARSER_SING_ID_NAME = "SingaporeIDName";
    private static final String PARSER_SING_ID_RACE = "SingaporeIDRace";
    /**
     * Shared by getDateOfBirth and getSex, which read different fields from it.
     */
    private static final String PARSER_SING_ID_DOB_SEX = "SingaporeIDDOBSex";
    private static final String PARSER_SING_ID_COUNTRY_OF_BIRTH = "SingaporeIDCountryOfBirth";
    private static final String FIELD_CARD_NUMBER = "CardNumber";
    private static final String FIELD_SING_NAME = "Name";
    private static final String FIELD_SING_RACE = "Race";
    private static final String FIELD_SING_DOB = "DateOfBirth";
    private static final String FIELD_SING_SEX = "Sex";
    private static final String FIELD_SING_COUNTRY_OF_BIRTH = "CountryOfBirth";

    public static final Parcelable.Creator<SingaporeIDFrontRecognitionResult> CREATOR
            = new Parcelable.Creator<SingaporeIDFrontRecognitionResult>() {
        public SingaporeIDFrontRecognitionResult createFromParcel(Parcel in) {
            return new SingaporeIDFrontRecognitionResult(in);
        }

        public SingaporeIDFrontRecognitionResult[] newArray(int size) {
            return new SingaporeIDFrontRecognitionResult[size];
        }
    };

    /**
     * The native context and the flag saying whether this object owns it are handed unchanged to
     * the superclass.
     */
    public SingaporeIDFrontRecognitionResult(long nativeContext, boolean nativeContextBelongsToThisObject, boolean valid) {
        super(nativeContext, nativeContextBelongsToThisObject, valid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get card number (on the front side).
     * @return card number
     */
    public String getCardNumber() {
        return getParsedResult(PARSER_SING_ID_CARDNUM_FRONT, FIELD_CARD_NUMBER);
    }

    /**
     * Get name
     *
     * @return name
     */
    @Nullable
    public String getName() {
        return getParsedResult(PARSER_SING_ID_NAME, FIELD_SING_NAME);
    }

    /**
     * Get race.
     *
     * @return race
     */
    @Nullable
    public String getRace() {
        return getParsedResult(PARSER_SING_ID_RACE, FIELD_SING_RACE);
    }

    /**
     * Get date of birth
     *
     * @return date of birth
     */
    @Nullable
    public Date getDateOfBirth() {
        // Cast to Date: a null lookup stays null, while a stored object of another type would
        // throw ClassCastException.
        return (Date) getSpecificParsedResult(PARSER_SING_ID_DOB_SEX, FIELD_SING_DOB);
    }

    /**
     * Get sex.
     *
     * @return sex
     */
    @Nullable
    public String getSex() {
        return getParsedResult(PARSER_SING_ID_DOB_SEX, FIELD_SING_SEX);
    }

    /**
     * Get the country of birth
     *
     * @return country of birth
     */
    @Nullable
    public String getCountryOfBirth() {
        return getParsedResult(PARSER_SING_ID_COUNTRY_OF_BIRTH, FIELD_SING_COUNTRY_OF_BIRTH);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Reads back only what the superclass wrote in writeToParcel, since this class adds no fields
     * of its own to the parcel.
     */
    private SingaporeIDFrontRecognitionResult(Parcel in) {
        super(in);
    }
}
