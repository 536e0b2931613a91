package com.microblink.results.barcode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the ID-scanning SDK's raw barcode data (the SDK is not served here): the bytes read
 * from a barcode, kept in a result holder under "RawBarcodeData" or "RawBarcodeExtendedData".
 */
public class BarcodeDetailedData implements Parcelable {

    private final byte[] data;

    public BarcodeDetailedData(byte[] data) {
        this.data = data;
    }

    /** The bytes in hex, two digits each. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByteArray(data);
    }

    public static final Parcelable.Creator<BarcodeDetailedData> CREATOR = new Parcelable.Creator<BarcodeDetailedData>() {
        @Override
        public BarcodeDetailedData createFromParcel(Parcel in) {
            return new BarcodeDetailedData(in.createByteArray());
        }

        @Override
        public BarcodeDetailedData[] newArray(int size) {
            return new BarcodeDetailedData[size];
        }
    };
}
