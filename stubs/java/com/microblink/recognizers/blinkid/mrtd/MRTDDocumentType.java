package com.microblink.recognizers.blinkid.mrtd;

/**
 * Stand-in for the ID-scanning SDK's MRTD document types (the SDK is not served here). A result
 * holder keeps the ordinal under "MrtdDocumentType".
 */
public enum MRTDDocumentType {
    UNKNOWN, IDENTITY_CARD, PASSPORT, VISA, GREEN_CARD
}
