/*
 * Exposes back-side Czech ID fields (issuing authority, address, personal number) on top of an
 * MRTD recognition result, and lets the result travel through an Android Parcel. Each getter reads
 * a value through the inherited getParsedResult using a pair of string keys. Parceling and the
 * creator both defer to the base class, so the base class alone decides what is written and read
 * back.
 */
package com.microblink.recognizers.blinkid.czechia.back;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkid.mrtd.MRTDRecognitionResult;

/**
 * Recognition result for Czech ID back side.
 */
public class CzechIDBackSideRecognitionResult extends MRTDRecognitionResult {

    /**
     * Creator object that satisfies {@link Parcelable} contract.
     */
    public static final Parcelable.Creator<CzechIDBackSideRecognitionResult> CREATOR = new Parcelable.Creator<CzechIDBackSideRecognitionResult>() {
        @Override
        public CzechIDBackSideRecognitionResult createFromParcel(Parcel parcel) {
            // Goes through the private Parcel constructor, which hands the parcel straight to the
            // superclass.
            return new CzechIDBackSideRecognitionResult(parcel);
        }

        @Override
        public CzechIDBackSideRecognitionResult[] newArray(int size) {
            return new CzechIDBackSideRecognitionResult[size];
        }
    };

    public CzechIDBackSideRecognitionResult(long nativeContext, boolean nativeContextBelongsToThisObject, boolean valid) {
        super(nativeContext, nativeContextBelongsToThisObject, valid);
    }

    /**
     * Get issuing authority
     * @return Issuing authority
     */
    @Nullable
    public String getAuthority() {
        // Changing either key string changes which stored value is read; the result may be null.
        return getParsedResult("CzIDAuthority", "Authority");
    }


    /**
     * Get address
     * @return Address
     */
    @Nullable
    public String getAddress() {
        return getParsedResult("CzIDAddress", "Address");
    }

    /**
     * Get personal number
     * @return personal number
     */
    @Nullable
    public String getPersonalNumber() {
        return getParsedResult("CzIDPersonalNumber", "PersonalNumber");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // No fields of its own are written, so any new field must be written here and read in the
        // private constructor in the same order.
        super.writeToParcel(parcel, i);
    }

    @Override
    public String getTitle() {
        return "Czech ID Back Side";
    }

    private CzechIDBackSideRecognitionResult(Parcel source) {
        super(source);
    }
}
