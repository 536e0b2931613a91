/*
 * Holds the array of recognizer settings, empty by default, and parcels it as a Parcelable array
 * that CREATOR reads back into a RecognizerSettings array.
 */
package com.microblink.recognizers.settings;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Stand-in for the ID-scanning SDK's scan settings (the SDK is not served here): the recognizer
 * settings a scan activity receives in the extra "EXTRAS_RECOGNITION_SETTINGS".
 */
public class RecognitionSettings implements Parcelable {

    private RecognizerSettings[] recognizerSettingsArray = new RecognizerSettings[0];

    public RecognitionSettings() {
    }

    private RecognitionSettings(Parcel in) {
        Parcelable[] read = in.readParcelableArray(RecognitionSettings.class.getClassLoader());
        recognizerSettingsArray = Arrays.copyOf(read, read.length, RecognizerSettings[].class);
    }

    public void setRecognizerSettingsArray(RecognizerSettings[] recognizerSettingsArray) {
        this.recognizerSettingsArray = recognizerSettingsArray;
    }

    public RecognizerSettings[] getRecognizerSettingsArray() {
        return recognizerSettingsArray;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeParcelableArray(recognizerSettingsArray, flags);
    }

    public static final Parcelable.Creator<RecognitionSettings> CREATOR = new Parcelable.Creator<RecognitionSettings>() {
        @Override
        public RecognitionSettings createFromParcel(Parcel in) {
            return new RecognitionSettings(in);
        }

        @Override
        public RecognitionSettings[] newArray(int size) {
            return new RecognitionSettings[size];
        }
    };
}
