package com.microblink.detectors;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the ID-scanning SDK's decoding info (the SDK is not served here): names an element
 * to extract from a document for a parser group.
 */
public class DecodingInfo implements Parcelable {

    private final String name;

    public DecodingInfo(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
    }

    public static final Parcelable.Creator<DecodingInfo> CREATOR = new Parcelable.Creator<DecodingInfo>() {
        @Override
        public DecodingInfo createFromParcel(Parcel in) {
            return new DecodingInfo(in.readString());
        }

        @Override
        public DecodingInfo[] newArray(int size) {
            return new DecodingInfo[size];
        }
    };
}
