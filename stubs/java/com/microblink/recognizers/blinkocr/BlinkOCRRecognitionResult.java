package com.microblink.recognizers.blinkocr;

import android.os.Parcel;

import com.microblink.recognizers.BaseRecognitionResult;
import com.microblink.results.date.DateResult;

/**
 * Stand-in for the ID-scanning SDK's OCR result base (the SDK is not served here). Parsed elements
 * are looked up by parser name and element name in the result holder; a date element is kept as a
 * DateResult, read as its original text by getParsedResult and as its Date by
 * getSpecificParsedResult.
 */
public class BlinkOCRRecognitionResult extends BaseRecognitionResult {

    public BlinkOCRRecognitionResult(long nativeContext, boolean ownsNativeContext, boolean valid) {
        super(nativeContext, ownsNativeContext, valid);
    }

    protected BlinkOCRRecognitionResult(Parcel in) {
        super(in);
    }

    public String getParsedResult(String parserName, String elementName) {
        Object value = getResultHolder().getParsedResult(parserName, elementName);
        if (value instanceof DateResult) {
            return ((DateResult) value).getOriginalDateString();
        }
        return (String) value;
    }

    public Object getSpecificParsedResult(String parserName, String elementName) {
        Object value = getResultHolder().getParsedResult(parserName, elementName);
        if (value instanceof DateResult) {
            return ((DateResult) value).getDate();
        }
        return value;
    }

    public boolean getBooleanElement(String key) {
        return getResultHolder().getBoolean(key, false);
    }
}
