package com.microblink.recognizers.blinkbarcode.usdl;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.recognizers.BaseRecognitionResult;

/**
 * Stand-in for the ID-scanning SDK's US driver's licence barcode result (the SDK is not served
 * here). Each field is kept in the result holder under its AAMVA element name, e.g.
 * "Customer First Name" or "Address - Street 1".
 */
public class USDLScanResult extends BaseRecognitionResult {

    public USDLScanResult(long nativeContext, boolean ownsNativeContext, boolean valid) {
        super(nativeContext, ownsNativeContext, valid);
    }

    private USDLScanResult(Parcel in) {
        super(in);
    }

    public String getField(String elementName) {
        return getResultHolder().getString(elementName);
    }

    public static final Parcelable.Creator<USDLScanResult> CREATOR = new Parcelable.Creator<USDLScanResult>() {
        @Override
        public USDLScanResult createFromParcel(Parcel in) {
            return new USDLScanResult(in);
        }

        @Override
        public USDLScanResult[] newArray(int size) {
            return new USDLScanResult[size];
        }
    };
}
