package com.microblink.recognizers.blinkbarcode.usdl;

import android.os.Parcel;
import android.os.Parcelable;

import com.microblink.recognizers.settings.RecognizerSettings;

/**
 * Stand-in for the ID-scanning SDK's US driver's licence barcode settings (the SDK is not served
 * here). The engine stand-in has no barcode reader, so the two flags are kept on the Java side.
 */
public class USDLRecognizerSettings extends RecognizerSettings {

    private boolean uncertainScanning;
    private boolean nullQuietZoneAllowed;

    public USDLRecognizerSettings() {
    }

    private USDLRecognizerSettings(Parcel in) {
        uncertainScanning = in.readByte() == 1;
        nullQuietZoneAllowed = in.readByte() == 1;
    }

    public void setUncertainScanning(boolean uncertainScanning) {
        this.uncertainScanning = uncertainScanning;
    }

    public void setNullQuietZoneAllowed(boolean nullQuietZoneAllowed) {
        this.nullQuietZoneAllowed = nullQuietZoneAllowed;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeByte((byte) (uncertainScanning ? 1 : 0));
        out.writeByte((byte) (nullQuietZoneAllowed ? 1 : 0));
    }

    public static final Parcelable.Creator<USDLRecognizerSettings> CREATOR = new Parcelable.Creator<USDLRecognizerSettings>() {
        @Override
        public USDLRecognizerSettings createFromParcel(Parcel in) {
            return new USDLRecognizerSettings(in);
        }

        @Override
        public USDLRecognizerSettings[] newArray(int size) {
            return new USDLRecognizerSettings[size];
        }
    };
}
