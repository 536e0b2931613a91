package com.microblink.secured;

import android.os.Parcel;

import com.microblink.recognizers.blinkocr.BlinkOCRRecognitionResult;
import com.microblink.results.ocr.OcrResult;

/**
 * Stand-in for a base class of the ID-scanning SDK's MRTD result (the SDK is not served here); the
 * name is the one the first commit's code uses. It adds the OCR result ("OCRResult") and the
 * document classification ("DocumentClassification") to the OCR result base.
 */
public class IIlIIlIIII extends BlinkOCRRecognitionResult {

    public IIlIIlIIII(long nativeContext, boolean ownsNativeContext, boolean valid) {
        super(nativeContext, ownsNativeContext, valid);
    }

    protected IIlIIlIIII(Parcel in) {
        super(in);
    }

    public OcrResult getOcrResult() {
        return (OcrResult) getResultHolder().getParcelable("OCRResult");
    }

    public String getDocumentClassificationResult() {
        return getResultHolder().getString("DocumentClassification");
    }
}
