package com.microblink.recognizers.blinkbarcode;

/**
 * Stand-in for the ID-scanning SDK's barcode symbologies (the SDK is not served here).
 */
public enum BarcodeType {
    CODE128, CODE39, AZTEC, DATA_MATRIX, EAN13, EAN8, ITF, QR, UPCA, UPCE
}
