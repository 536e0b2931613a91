package com.microblink.recognizers.blinkid.eudl;

/**
 * Stand-in for the ID-scanning SDK's driver's licence countries (the SDK is not served here). The
 * engine and result holders ("countryId") keep the ordinal.
 */
public enum EUDLCountry {
    EUDL_COUNTRY_AUSTRIA, EUDL_COUNTRY_GERMANY, EUDL_COUNTRY_UK
}
