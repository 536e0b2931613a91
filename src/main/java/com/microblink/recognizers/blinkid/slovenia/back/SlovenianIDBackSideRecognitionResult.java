/*
 * Exposes the back side of a Slovenian identity card by adding the issuing authority, address and
 * date of issue to what MRTDRecognitionResult already provides. Text getters pass a key with the
 * SlovenianID prefix and a bare key to getParsedResult. The date getter casts what
 * getSpecificParsedResult returns. Parceling is delegated entirely to the superclass.
 */
package com.microblink.recognizers.blinkid.slovenia.back;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.blinkid.mrtd.MRTDRecognitionResult;

import java.util.Date;

/** Result of Slovenian ID back side recognition. */
public class SlovenianIDBackSideRecognitionResult extends MRTDRecognitionResult {

    public SlovenianIDBackSideRecognitionResult(long nativeContext, boolean nativeContextBelongsToThisObject, boolean valid) {
        super(nativeContext, nativeContextBelongsToThisObject, valid);
    }

    @Override
    public String getTitle() {
        return "Slovenian ID Back Side";
    }

    @Nullable
    public String getAuthority() {
        return getParsedResult("SlovenianIDAuthority", "Authority");
    }

    @Nullable
    public String getAddress() {
        return getParsedResult("SlovenianIDAddress", "Address");
    }


    @Nullable
    public Date getDateOfIssue() {
        // A null result casts to null, while any stored value that is not a Date throws
        // ClassCastException here.
        return (Date)this.getSpecificParsedResult("SlovenianIDDateOfIssue", "DateOfIssue");
    }

    /**
     * @see Parcelable
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * @see Parcelable
     */
    public static final Creator<SlovenianIDBackSideRecognitionResult> CREATOR = new Creator<SlovenianIDBackSideRecognitionResult>() {
        @Override
        public final SlovenianIDBackSideRecognitionResult createFromParcel(Parcel source) {
            // Rebuilds through the private constructor, which reads back exactly the data the
            // superclass wrote in writeToParcel.
            return new SlovenianIDBackSideRecognitionResult(source);
        }

        @Override
        public final SlovenianIDBackSideRecognitionResult[] newArray(int size) {
            return new SlovenianIDBackSideRecognitionResult[size];
        }
    };

    private SlovenianIDBackSideRecognitionResult(Parcel source) {
        super(source);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
