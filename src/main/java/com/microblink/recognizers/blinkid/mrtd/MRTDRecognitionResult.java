package com.microblink.recognizers.blinkid.mrtd;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.microblink.results.date.DateResult;
import com.microblink.results.ocr.OcrResult;
import com.microblink.secured.IIlIIlIIII;

import java.util.Date;

/**
 * Result of MRTD recognition
 */
public class MRTDRecognitionResult extends IIlIIlIIII {

    public MRTDRecognitionResult(long nativeContext, boolean nativeContextBelongsToThisObject, boolean valid) {
        super(nativeContext, nativeContextBelongsToThisObject, valid);
    }

    /**
     * This class adds no fields of its own, so rebuilding from a parcel is left entirely to the
     * base class.
     */
    protected MRTDRecognitionResult(Parcel in) {
        super(in);
    }

    /**
     * Get the type of the MRTD document.
     * @return type of the MRTD document, or null if it is not available
     */
    @Nullable
    public MRTDDocumentType getDocumentType() {
        // -1 marks a missing type. Any other value is used as an index into
        // MRTDDocumentType.values(), so the order of the enum constants must match the indices
        // stored in the holder.
        int index = getResultHolder().getInt("MrtdDocumentType", -1);
        if (index != -1) {
            return MRTDDocumentType.values()[index];
        } else {
            return null;
        }
    }

    /**
     * Get primary ID field from MRZ.
     * @return primary ID field from MRZ.
     */
    @Nullable
    public String getPrimaryId() {
        return getResultHolder().getString("PrimaryId");
    }

    /**
     * Get secondary ID field from MRZ.
     * @return secondary ID field from MRZ.
     */
    @Nullable
    public String getSecondaryId() {
        return getResultHolder().getString("SecondaryId");
    }

    /**
     * Get issuer field from MRZ.
     * @return issuer field from MRZ.
     */
    @Nullable
    public String getIssuer() {
        return getResultHolder().getString("Issuer");
    }

    /**
     * Get the "date of birth" field from MRZ.
     * @return the "date of birth" field from MRZ.
     */
    @Nullable
    public Date getDateOfBirth() {
        // This getter and getRawDateOfBirth read the same DateResult entry. This one returns the
        // parsed Date, and the other returns the date text as it was read.
        return ((DateResult)getResultHolder().getObject("DateOfBirth")).getDate();
    }

    /**
     * Get raw date of birth string from MRZ.
     * @return the raw date of birth string from MRZ.
     */
    @Nullable
    public String getRawDateOfBirth() {
        return ((DateResult)getResultHolder().getObject("DateOfBirth")).getOriginalDateString();
    }

    /**
     * Get document number from MRZ.
     * @return the document number from MRZ.
     */
    @Nullable
    public String getDocumentNumber() {
        return getResultHolder().getString("DocumentNumber");
    }

    /**
     * Get nationality field from MRZ.
     * @return nationality field from MRZ.
     */
    @Nullable
    public String getNationality() {
        return getResultHolder().getString("Nationality");
    }

    /**
     * Get sex field from MRZ.
     * @return sex field from MRZ.
     */
    @Nullable
    public String getSex() {
        return getResultHolder().getString("Sex");
    }

    /**
     * Get document code field.
     * @return the document code field.
     */
    @Nullable
    public String getDocumentCode(){
        return getResultHolder().getString("DocumentCode");
    }

    /**
     * Get the "date of expiry" field from MRZ.
     * @return the "date of expiry" field from MRZ.
     */
    @Nullable
    public Date getDateOfExpiry() {
        // This getter shares the "DateOfExpiry" entry with getRawDateOfExpiry, which returns the
        // text form of the same DateResult.
        return ((DateResult)getResultHolder().getObject("DateOfExpiry")).getDate();
    }

    /**
     * Get raw date of expiry string from MRZ.
     * @return the raw date of expiry string from MRZ.
     */
    @Nullable
    public String getRawDateOfExpiry() {
        return ((DateResult)getResultHolder().getObject("DateOfExpiry")).getOriginalDateString();
    }

    /**
     * Get the optional field 1 from MRZ.
     * @return the optional field 1 from MRZ.
     */
    @Nullable
    public String getOpt1() {
        return getResultHolder().getString("Opt1");
    }

    /**
     * Get the optional field 2 from MRZ.
     * @return the optional field 2 from MRZ.
     */
    @Nullable
    public String getOpt2() {
        return getResultHolder().getString("Opt2");
    }

    /**
     * Get the alien number field from MRZ.
     * @return the alien number field from MRZ
     */
    @Nullable
    public String getAlienNumber() {
        return getResultHolder().getString("AlienNumber");
    }

    /**
     * Get application receipt number field from MRZ.
     * @return application receipt number field from MRZ
     */
    @Nullable
    public String getApplicationReceiptNumber() {
        return getResultHolder().getString("ApplicationRecieptNumber");
    }

    /**
     * Get immigrant case number field from MRZ.
     * @return immigrant case number field from MRZ
     */
    @Nullable
    public String getImmigrantCaseNumber() {
        return getResultHolder().getString("ImmigrantCaseNumber");
    }

    /**
     * Get the machine readable zone segment in raw text format.
     * @return the machine readable zone segment in raw text format.
     */
    @Nullable
    public String getMRZText() {
        // The raw MRZ text is stored under the "MRTDRaw" key.
        return getResultHolder().getString("MRTDRaw");
    }

    /**
     * Get the OCR result of the scan.
     * @return OCR result of the scan
     */
    @Nullable
    @Override
    public OcrResult getOcrResult() {
        // The holder keeps the OCR result as a Parcelable under "OCRResult". The cast assumes that
        // entry is an OcrResult.
        return (OcrResult) getResultHolder().getParcelable("OCRResult");
    }

    /**
     * Check if MRZ was parsed on native side.
     * @return true if MRZ was parsed on native side, false otherwise
     */
    public boolean isMRZParsed() {
        // A missing "MrtdParsed" entry reads as false, the same as not parsed.
        return getResultHolder().getBoolean("MrtdParsed", false);
    }

    /**
     * Check if MRZ is verified.
     *
     * @return true if MRZ is verified, false otherwise
     */
    public boolean isMRZVerified() {
        // A missing "MrtdVerified" entry reads as false, the same as not verified.
        return getResultHolder().getBoolean("MrtdVerified", false);
    }


    @Nullable
    @Override
    public String getDocumentClassificationResult() {
        return super.getDocumentClassificationResult();
    }

    @Override
    public String getTitle() {
        // This is a fixed title. Each subclass returns its own title.
        return "MRTD result";
    }

    /**
     * Unparcelling goes through the protected Parcel constructor. Subclasses declare their own
     * CREATOR so that unparcelling yields the subclass type.
     */
    public static final Parcelable.Creator<MRTDRecognitionResult> CREATOR = new Parcelable.Creator<MRTDRecognitionResult>() {
        @Override
        public MRTDRecognitionResult createFromParcel(Parcel in) {
            return new MRTDRecognitionResult(in);
        }

        @Override
        public MRTDRecognitionResult[] newArray(int size) {
            return new MRTDRecognitionResult[size];
        }
    };
}
