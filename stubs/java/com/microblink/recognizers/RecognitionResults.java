package com.microblink.recognizers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Stand-in for the ID-scanning SDK's scan outcome (the SDK is not served here): the results a scan
 * activity returns in the extra "EXTRAS_RECOGNITION_RESULTS".
 */
public class RecognitionResults implements Parcelable {

    private final BaseRecognitionResult[] recognitionResults;

    public RecognitionResults(BaseRecognitionResult[] recognitionResults) {
        this.recognitionResults = recognitionResults;
    }

    private RecognitionResults(Parcel in) {
        Parcelable[] read = in.readParcelableArray(RecognitionResults.class.getClassLoader());
        recognitionResults = Arrays.copyOf(read, read.length, BaseRecognitionResult[].class);
    }

    public BaseRecognitionResult[] getRecognitionResults() {
        return recognitionResults;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelableArray(recognitionResults, flags);
    }

    public static final Parcelable.Creator<RecognitionResults> CREATOR = new Parcelable.Creator<RecognitionResults>() {
        @Override
        public RecognitionResults createFromParcel(Parcel in) {
            return new RecognitionResults(in);
        }

        @Override
        public RecognitionResults[] newArray(int size) {
            return new RecognitionResults[size];
        }
    };
}
