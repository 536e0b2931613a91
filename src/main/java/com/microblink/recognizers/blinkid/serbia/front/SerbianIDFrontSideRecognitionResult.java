/*
 * Exposes the fields read from the front of a Serbian ID card as typed values on top of a BlinkOCR
 * result. Each getter looks up a string by a parser name and field name pair through the inherited
 * getParsedResult. The two date getters then pass that string through parseDate, while the
 * document number is returned as it is. The object can be rebuilt from a Parcel through CREATOR,
 * and writing adds nothing beyond what the superclass writes.
 */
package com.microblink.recognizers.blinkid.serbia.front;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkocr.BlinkOCRRecognitionResult;
import com.microblink.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SerbianIDFrontSideRecognitionResult extends BlinkOCRRecognitionResult {
    private static final String PARSER_SRBID_ISSUING_DATE = "SrbIDIssuingDate";
    private static final String PARSER_SRBID_VALID_UNTIL = "SrbIDValidUntil";
    private static final String PARSER_SRBID_DOCUMENT_NUMBER = "SrbIDDocumentNumber";
    private static final String FIELD_ISSUING_DATE = "IssuingDate";
    private static final String FIELD_VALID_UNTIL = "ValidUntil";
    private static final String FIELD_DOCUMENT_NUMBER = "DocumentNumber";

    public static final Parcelable.Creator<SerbianIDFrontSideRecognitionResult> CREATOR
            = new Parcelable.Creator<SerbianIDFrontSideRecognitionResult>() {
        public SerbianIDFrontSideRecognitionResult createFromParcel(Parcel in) {
            return new SerbianIDFrontSideRecognitionResult(in);
        }

        public SerbianIDFrontSideRecognitionResult[] newArray(int size) {
            return new SerbianIDFrontSideRecognitionResult[size];
        }
    };

    public SerbianIDFrontSideRecognitionResult(long nativeContext, boolean nativeContextBelongsToThisObject, boolean valid) {
        super(nativeContext, nativeContextBelongsToThisObject, valid);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * The lint suppression covers building a SimpleDateFormat without an explicit Locale; the
     * pattern is all digits, with no month or day names.
     */
    @SuppressLint("SimpleDateFormat")
    private Date parseDate(String dateStr) {
        // A missing field gives null here without ever reaching the formatter.
        if (dateStr == null) {
            return null;
        }
        // The pattern is day.month.year, so "05.03.2015" parses to 5 March 2015 at midnight in the
        // default time zone; a new formatter is made on each call, so no formatter state is shared
        // between calls.
        SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
        try {
            return sdf.parse(dateStr);
        } catch (ParseException e) {
            Log.e(this, "Unable to parse date '{}'", dateStr);
            return null;
        }
    }

    /**
     * Date of issue
     * @return date of issue
     */
    @Nullable
    public Date getIssuingDate() {
        return parseDate(getParsedResult(PARSER_SRBID_ISSUING_DATE, FIELD_ISSUING_DATE));
    }
    /**
     * Valid until
     * @return valid until date
     */
    @Nullable
    public Date getValidUntil() {
        return parseDate(getParsedResult(PARSER_SRBID_VALID_UNTIL, FIELD_VALID_UNTIL));
    }
    /**
     * Document number
     * @return document number
     */
    @Nullable
    public String getDocumentNumber() {
        return getParsedResult(PARSER_SRBID_DOCUMENT_NUMBER, FIELD_DOCUMENT_NUMBER);
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        return "Serbian ID Front Side";
    }
    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    private SerbianIDFrontSideRecognitionResult(Parcel in) {
        super(in);
    }
}
