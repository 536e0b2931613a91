package com.microblink.recognizers.blinkid.croatia.front;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkocr.BlinkOCRRecognitionResult;

import java.util.Date;

/**
 * Front-side result. Fields are read as parser name and element name pairs.
 */
public class CroatianIDFrontSideRecognitionResult extends BlinkOCRRecognitionResult {

    /**
     * Creates result backed by the given native context
     * @param nativeContext native context pointer
     */
    public CroatianIDFrontSideRecognitionResult(long nativeContext, boolean nativeContextBelongsToThisObject, boolean valid) {
        super(nativeContext, nativeContextBelongsToThisObject, valid);
    }

    /**
     * Creates implementation specific result from parcel
     * @param source source parcel
     */
    private CroatianIDFrontSideRecognitionResult(Parcel source) {
        super(source);
    }

    /**
     * Gets name from the document. Returns null if it is not present.
     * @return person's name on the document
     */
    public @Nullable String getFirstName() {
        return getParsedResult("CroIDFirstName", "FirstName");
    }

    /**
     * Gets last name from the document. Returns null if it is not present.
     * @return person's last name on the document
     */
    public @Nullable String getLastName() {
        return getParsedResult("CroIDLastName", "LastName");
    }

    /**
     * Gets identity card number from the document. Returns null if it is not present.
     * @return identity card number on the document
     */
    public @Nullable String getIdentityCardNumber() {
        // Older and newer cards are read by separate parsers. The old-format number is used first.
        // The new one is used only when the old one is null or empty, and it is returned as is, so
        // it may also be null or empty.
        String documentNumber = getParsedResult("CroIDDocumentNumberOld", "DocumentNumber");
        if(documentNumber == null || documentNumber.equals("")) {
            documentNumber = getParsedResult("CroIDDocumentNumberNew", "DocumentNumber");
        }
        return documentNumber;
    }

    /**
     * Gets the sex from the document. Returns null if it is not present.
     * @return sex on the document
     */
    public @Nullable String getSex() {
        // Sex and citizenship come from one parser, "CroIDSexCitizenship", under two element
        // names. Changing the parser name affects both getters.
        return getParsedResult("CroIDSexCitizenship", "Sex");
    }

    /**
     * Gets the citizenship from the document. Returns null if it is not present.
     * @return citizenship on the document
     */
    public @Nullable String getCitizenship() {
        return getParsedResult("CroIDSexCitizenship", "Citizenship");
    }

    /**
     * Gets the date of birth from the document. Returns null if it is not present.
     * @return date of birth on the document
     */
    public @Nullable Date getDateOfBirth() {
        // The cast requires a Date under this pair; any other type throws ClassCastException.
        return (Date) getSpecificParsedResult("CroIDDateOfBirth", "DateOfBirth");

    }

    /**
     * Gets the date of expiry from the document. Returns null if it is not present.
     * @return date of expiry on the document
     */
    public @Nullable Date getDocumentDateOfExpiry() {
        return (Date) getSpecificParsedResult("CroIDDateOfExpiry", "DateOfExpiry");
    }

    /**
     * Checks if document is bilingual.
     * @return is document bilingual
     */
    public @Nullable boolean isDocumentBilingual() {
        // Reads a boolean element by key alone, with no parser name.
        return getBooleanElement("CroIDDocumentBilingual");
    }

    /**
     * Required by Parcelable; it rebuilds the result through the private Parcel constructor.
     */
    public static final Creator<CroatianIDFrontSideRecognitionResult> CREATOR = new Parcelable.Creator<CroatianIDFrontSideRecognitionResult>() {
        @Override
        public CroatianIDFrontSideRecognitionResult createFromParcel(Parcel source) {
            return new CroatianIDFrontSideRecognitionResult(source);
        }

        @Override
        public CroatianIDFrontSideRecognitionResult[] newArray(int size) {
            return new CroatianIDFrontSideRecognitionResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getTitle() {
        return "Croatian ID Front Side";
    }
}
