package com.microblink.recognizers.blinkid.singapore.combined;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkocr.BlinkOCRRecognitionResult;
import com.microblink.results.date.DateResult;

import java.util.Date;

/**
 * Merged result of both Singapore ID sides. Unlike the single-side results, fields are read
 * straight from the result holder by flat key, with no parser name.
 */
public class SingaporeIDCombinedRecognitionResult extends BlinkOCRRecognitionResult {
    private static final String FIELD_COMBINED_SING_NAME = "SingaporeIDCombinedName";
    private static final String FIELD_COMBINED_SING_CARD_NUMBER = "SingaporeIDCombinedCardNumber";
    private static final String FIELD_COMBINED_SING_SEX = "SingaporeIDCombinedSex";
    private static final String FIELD_COMBINED_SING_RACE = "SingaporeIDCombinedRace";
    private static final String FIELD_COMBINED_SING_DOB = "SingaporeIDCombinedDateOfBirth";
    private static final String FIELD_COMBINED_SING_ADDRESS = "SingaporeIDCombinedAddress";
    private static final String FIELD_COMBINED_SING_COB = "SingaporeIDCombinedCountryOfBirth";
    private static final String FIELD_COMBINED_SING_DOI = "SingaporeIDCombinedDateOfIssue";
    private static final String FIELD_COMBINED_SING_BG = "SingaporeIDCombinedBloodGroup";

    /**
     * CREATOR is required for Parcelable and rebuilds the object through the private Parcel
     * constructor.
     */
    public static final Parcelable.Creator<SingaporeIDCombinedRecognitionResult> CREATOR
            = new Parcelable.Creator<SingaporeIDCombinedRecognitionResult>() {
        public SingaporeIDCombinedRecognitionResult createFromParcel(Parcel in) {
            return new SingaporeIDCombinedRecognitionResult(in);
        }

        public SingaporeIDCombinedRecognitionResult[] newArray(int size) {
            return new SingaporeIDCombinedRecognitionResult[size];
        }
    };

    public SingaporeIDCombinedRecognitionResult(long nativeContext, boolean nativeContextBelongsToThisObject, boolean valid) {
        super(nativeContext, nativeContextBelongsToThisObject, valid);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Get name.
     *
     * @return name
     */
    @Nullable
    public String getName() {
        // Keys carry the full SingaporeIDCombined prefix, unlike the short field names used by the
        // single-side results.
        return getResultHolder().getString(FIELD_COMBINED_SING_NAME);
    }

    /**
     * Get card number
     *
     * @return card number
     */
    @Nullable
    public String getCardNumber() {
        return getResultHolder().getString(FIELD_COMBINED_SING_CARD_NUMBER);
    }

    /**
     * Get sex.
     *
     * @return sex
     */
    @Nullable
    public String getSex() {
        return getResultHolder().getString(FIELD_COMBINED_SING_SEX);
    }

    /**
     * Get race.
     *
     * @return race
     */
    @Nullable
    public String getRace() {
        return getResultHolder().getString(FIELD_COMBINED_SING_RACE);
    }

    /**
     * Get date of birth.
     *
     * @return date of birth
     */
    @Nullable
    public Date getDateOfBirth() {
        // Dates are stored as DateResult wrappers. A null holder value yields null instead of
        // throwing; otherwise the inner Date is returned.
        DateResult dobDateResult = (DateResult) getResultHolder().getObject(FIELD_COMBINED_SING_DOB);
        return  dobDateResult != null ? dobDateResult.getDate() : null;
    }

    /**
     * Get address of resident.
     *
     * @return address of resident.
     */
    @Nullable
    public String getAddress() {
        return getResultHolder().getString(FIELD_COMBINED_SING_ADDRESS);
    }

    /**
     * Get country of birth.
     *
     * @return country of birth
     */
    @Nullable
    public String getCountryOfBirth() {
        return getResultHolder().getString(FIELD_COMBINED_SING_COB);
    }

    /**
     * Get document date of issue.
     *
     * @return date of issue
     */
    @Nullable
    public Date getDocumentDateOfIssue() {
        // Uses the same unwrapping as the date of birth, so an absent value gives null.
        DateResult doiDateResult = (DateResult) getResultHolder().getObject(FIELD_COMBINED_SING_DOI);
        return  doiDateResult != null ? doiDateResult.getDate() : null;
    }

    /**
     * Get blood group.
     *
     * @return blood group
     */
    @Nullable
    public String getBloodGroup() {
        return getResultHolder().getString(FIELD_COMBINED_SING_BG);
    }


    /**
     * Get the encoded face image of person from the document as byte array.
     *
     * @return the encoded byte array of face image from the document.
     */
    @Nullable
    public byte[] getEncodedFaceImage() {
        // Image keys follow a name-dot-Image pattern and hold encoded bytes. The cast lets null
        // through when nothing was stored.
        return (byte[]) getResultHolder().getObject("Face.Image");
    }

    /**
     * Get the encoded full document image from front side of document.
     *
     * @return the encoded byte array of image of full document from the front side
     * of Singapore ID.
     */
    @Nullable
    public byte[] getEncodedFrontFullDocumentImage() {
        // The front and back full-document images are stored under separate keys.
        return (byte[]) getResultHolder().getObject("FrontSingaporeIDFullDocument.Image");
    }

    /**
     * Get the encoded full document image from back side of document.
     *
     * @return the encoded byte array of image of full document from the back side
     * of Singapore ID.
     */
    @Nullable
    public byte[] getEncodedBackFullDocumentImage() {
        return (byte[]) getResultHolder().getObject("BackSingaporeIDFullDocument.Image");
    }

    /**
     * Get does the document sides match.
     *
     * @return whether document sides match
     */
    @Nullable
    public boolean getDocumentBothSidesMatch() {
        // A missing flag reads as false, so "no data" and "sides do not match" look the same to
        // callers.
        return getResultHolder().getBoolean("documentBothSidesMatch", false);
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        return "Singapore ID Combined";
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This class writes no fields of its own; the parcel holds only base class state.
        super.writeToParcel(dest, flags);
    }

    private SingaporeIDCombinedRecognitionResult(Parcel in) {
        super(in);
    }
}
