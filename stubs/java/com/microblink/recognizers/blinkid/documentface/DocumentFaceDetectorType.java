package com.microblink.recognizers.blinkid.documentface;

/**
 * Stand-in for the ID-scanning SDK's document formats for face detection (the SDK is not served
 * here): ISO/IEC 7810 card sizes. The engine keeps the ordinal.
 */
public enum DocumentFaceDetectorType {
    ID1, ID2, ID3
}
