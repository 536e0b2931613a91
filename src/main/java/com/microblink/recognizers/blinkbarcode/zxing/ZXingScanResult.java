package com.microblink.recognizers.blinkbarcode.zxing;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.recognizers.BaseRecognitionResult;
import com.microblink.recognizers.blinkbarcode.BarcodeType;
import com.microblink.results.barcode.BarcodeDetailedData;

/**
 * Result of the scanning.
 */

public class ZXingScanResult extends BaseRecognitionResult {

    /**
     * Required by Parcelable. createFromParcel goes through the Parcel constructor, so the rebuilt
     * result holds only what the superclass wrote.
     */
    public static final Parcelable.Creator<ZXingScanResult> CREATOR = new Parcelable.Creator<ZXingScanResult>() {
        public final ZXingScanResult[] newArray(int size) {
            return new ZXingScanResult[size];
        }

        public final ZXingScanResult createFromParcel(Parcel in) {
            return new ZXingScanResult(in);
        }
    };


    /**
     * The pointer and both flags are passed to the superclass unchanged; that class decides who
     * owns the native data.
     */
    public ZXingScanResult(long pointer, boolean dataIsOwnedByRecResult, boolean deserialized) {
        super(pointer, dataIsOwnedByRecResult, deserialized);
    }

    protected ZXingScanResult(Parcel in) {
        super(in);
    }

    /**
     * Gets the scanned barcode symbology or {@code null} if it is not known.
     */
    @Nullable
    public BarcodeType getBarcodeType() {
        // Payment data type is used only for signalizing barcode type
        String barcodeType = readPaymentDataType();
        // Names are compared exactly and case-sensitively. A type string with other spelling, case
        // or spacing falls through to null, as does a missing type.
        if ("Code 128".equals(barcodeType)) {
            return BarcodeType.CODE128;
        } else if ("Code 39".equals(barcodeType)) {
            return BarcodeType.CODE39;
        } else if ("Aztec".equals(barcodeType)) {
            return BarcodeType.AZTEC;
        } else if ("Data Matrix".equals(barcodeType)) {
            return BarcodeType.DATA_MATRIX;
        } else if ("EAN 13".equals(barcodeType)) {
            return BarcodeType.EAN13;
        } else if ("EAN 8".equals(barcodeType)) {
            return BarcodeType.EAN8;
        } else if ("ITF".equals(barcodeType)) {
            return BarcodeType.ITF;
        } else if ("QR code".equals(barcodeType)) {
            return BarcodeType.QR;
        } else if ("UPC A".equals(barcodeType)) {
            return BarcodeType.UPCA;
        } else if ("UPC E".equals(barcodeType)) {
            return BarcodeType.UPCE;
        } else {
            return null;
        }
    }

    /**
     * Gets the scanned barcode data as string.
     *
     * @return barcode data as string
     */
    @Nullable
    public String getStringData() {
        return getResultHolder().getString("BarcodeData");
    }

    /**
     * Gets the scanned extended barcode data as string.
     *
     * @return extended barcode data as string
     */
    @Nullable
    public String getExtendedStringData() {
        return getResultHolder().getString("BarcodeExtendedData");
    }

    /**
     * The scanned barcode data, or {@code null} if it is not available
     */
    @Nullable
    public BarcodeDetailedData getRawData() {
        return (BarcodeDetailedData) getResultHolder().getParcelable("RawBarcodeData");
    }

    /**
     * Detailed data, that contains all information available in extended barcode,
     * or {@code null} if no such information
     */
    @Nullable
    public BarcodeDetailedData getExtendedRawData() {
        return (BarcodeDetailedData) getResultHolder().getParcelable("RawBarcodeExtendedData");
    }


    /**
     * @return barcode type read from the result.
     */
    private final String readPaymentDataType() {
        return getResultHolder().getString("PaymentDataType");
    }

    @Override
    public String toString() {
        // Returns the stored barcode data, so it is null whenever no data was stored.
        return getStringData();
    }

    @Override
    public String getTitle() {
        // A missing type gives the generic title. Otherwise, for example, "QR code" yields "QR
        // code (ZXing) scan result".
        String barcodeType = readPaymentDataType();
        if (barcodeType != null) {
            return barcodeType + " (ZXing) scan result";
        } else {
            return "ZXing scan result";
        }
    }
}
