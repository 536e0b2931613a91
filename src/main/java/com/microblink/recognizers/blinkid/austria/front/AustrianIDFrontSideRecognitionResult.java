package com.microblink.recognizers.blinkid.austria.front;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkocr.BlinkOCRRecognitionResult;

import java.util.Date;

/**
 * Austrian ID front side recognition result object
 */
public class AustrianIDFrontSideRecognitionResult extends BlinkOCRRecognitionResult {

    /**
     * Required by Parcelable. createFromParcel goes through the private Parcel constructor.
     */
    public static final Parcelable.Creator<AustrianIDFrontSideRecognitionResult> CREATOR = new Parcelable.Creator<AustrianIDFrontSideRecognitionResult>() {
        public final AustrianIDFrontSideRecognitionResult[] newArray(int size) {
            return new AustrianIDFrontSideRecognitionResult[size];
        }

        public final AustrianIDFrontSideRecognitionResult createFromParcel(Parcel in) {
            return new AustrianIDFrontSideRecognitionResult(in);
        }
    };

    /**
     * Creates the result backed by a native object.
     *
     * @param pointer pointer to native C++ object
     */
    public AustrianIDFrontSideRecognitionResult(long pointer, boolean dataIsOwnedByRecResult, boolean deserialized) {
        // The pointer and both flags are passed to the superclass unchanged; that class decides
        // who owns the native data.
        super(pointer, dataIsOwnedByRecResult, deserialized);
    }

    /**
     * Gets the person's first name.
     *
     * @return person first name or {@code null} if scanning failed or there is no first name data.
     */
    @Nullable
    public String getFirstName() {
        return getParsedResult("AusIDFirstName", "FirstName");
    }

    /**
     * Gets the person's last name.
     *
     * @return person last name or {@code null} if scanning failed or there is no last name data.
     */
    @Nullable
    public String getLastName() {
        return getParsedResult("AusIDLastName", "LastName");
    }

    /**
     * Gets the document number
     *
     * @return identity card number or {@code null} if parsing fails or identity card number is not contained in document.
     */
    @Nullable
    public String getIdentityCardNumber() {
        return getParsedResult("AusIDDocumentNumber", "DocumentNumber");
    }

    /**
     * Gets the person's sex
     *
     * @return person's sex or null if there is no sex data or scanning failed
     */
    @Nullable
    public String getSex() {
        return getParsedResult("AusIDSex", "Sex");
    }

    /**
     * Gets the person's date of birth
     *
     * @return date of birth or {@code null} if scanning failed or there is no date of birth data.
     */
    @Nullable
    public Date getDateOfBirth() {
        // A null result stays null through the cast.
        return (Date) getSpecificParsedResult("AusIDDateOfBirth", "DateOfBirth");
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
        return "Austrian ID Front Side";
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
    private AustrianIDFrontSideRecognitionResult(Parcel in) {
        super(in);
    }
}
