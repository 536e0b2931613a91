package com.microblink.recognizers.blinkid.mrtd;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;

import com.microblink.detectors.DecodingInfo;
import com.microblink.recognizers.templating.TemplatingRecognizerSettings;

/**
 * Settings used for configuration of {@link MRTDRecognizer}
 */
public class MRTDRecognizerSettings extends TemplatingRecognizerSettings {
    /**
     * Default DecodingInfo set name for parser settings. For more information, see
     * {@link #setParserDecodingInfos(DecodingInfo[])}.
     */
    public static final String kDefaultDecodingInfoSet = "defaultDecodingInfoSet";

    /**
     * The classifier is kept on the Java side as well as being passed to native code. finalize
     * checks it to decide whether to dispose the native classifier, and writeToParcel writes it
     * out.
     */
    private MRTDDocumentClassifier documentClassifier;

    /**
     * Creates settings with default values.
     */
    public MRTDRecognizerSettings() {
        // native context field is inherited from the library base class
        llIIlIlIIl = nativeConstruct();
    }

    @Override
    public void setAllowUnparsedResults(boolean allowUnparsedResults) {
        super.setAllowUnparsedResults(allowUnparsedResults);
    }

    @Override
    public boolean getAllowUnparsedResults() {
        return super.getAllowUnparsedResults();
    }

    /**
     * Sets whether unverified results are accepted
     * @param allow true if you accept the unverified results, false otherwise
     */
    public void setAllowUnverifiedResults(boolean allow) {
        // These settings live in native code. llIIlIlIIl is the context that every native call
        // here receives, so the getters and setters keep no Java copy of the flags.
        nativeSetAllowUnverifiedResults(llIIlIlIIl, allow);
    }

    /**
     * True if the unverified results are accepted, false if they are rejected
     * @return true if the unverified results are accepted, false if they are rejected
     */
    public boolean getAllowUnverifiedResults() {
        return nativeGetAllowUnverifiedResults(llIIlIlIIl);
    }

    /**
     * Sets whether to show the MRZ
     * @param showMRZ true if it should be shown
     */
    public void setShowMRZ(boolean showMRZ) {
        nativeSetShowMRZ(llIIlIlIIl, showMRZ);
    }

    /**
     * Returns whether the MRZ should be shown
     * @return true if it should be shown, false otherwise
     */
    public boolean isShowingMRZ() {
        return nativeIsShowingMRZ(llIIlIlIIl);
    }

    /**
     * Sets whether the full document should be shown
     * @param showFullDocument true if it should be shown
     */
    public void setShowFullDocument(boolean showFullDocument) {
        nativeSetShowFullDocument(llIIlIlIIl, showFullDocument);
    }

    /**
     * Returns whether the full document should be shown
     * @return true if it should be shown
     */
    public boolean isShowingFullDocument() {
        return nativeIsShowingFullDocument(llIIlIlIIl);
    }

    /**
     * Sets DecodingInfos of elements that will be extracted from this MRTD document
     * and passed to parser group specified by string "defaultDecodingInfoSet".
     * Set null to remove the decoding info set.
     * @param decodingInfos decoding infos that you want to set
     */
    public void setParserDecodingInfos(@Nullable @Size(min = 1) DecodingInfo[] decodingInfos) {
        // null removes the set named kDefaultDecodingInfoSet instead of storing an empty one. A
        // non-null array is stored under that name.
        if (decodingInfos == null) {
            super.removeParserDecodingInfoSet(kDefaultDecodingInfoSet);
        } else {
            super.setParserDecodingInfos(decodingInfos, kDefaultDecodingInfoSet);
        }
    }

    /**
     * Sets DecodingInfos of elements that will be extracted from this MRTD document
     * and passed to parser group with specified name.
     * @param parserGroupName name of the parser group for which DecodingInfo info is specified
     * @param decodingInfos decoding infos that you want to set
     */
    @Override
    public void setParserDecodingInfos(@NonNull @Size(min = 1) DecodingInfo[] decodingInfos, @NonNull String parserGroupName) {
        super.setParserDecodingInfos(decodingInfos, parserGroupName);
    }

    /**
     * Sets MRTDDocumentClassifier that will be used to classify MRTD documents
     * @param documentClassifier MRTDDocumentClassifier to be used for MRTD document classification
     */
    public void setDocumentClassifier(@Nullable MRTDDocumentClassifier documentClassifier) {
        // The Java field is updated together with the native setting, so finalize and
        // writeToParcel see the same classifier as the native side. null is passed through to
        // native code as well.
        this.documentClassifier = documentClassifier;
        nativeSetDocumentClassifier(llIIlIlIIl, documentClassifier);
    }

    @Override
    protected void finalize() throws Throwable {
        // Native disposal runs only when a classifier was set, and the field is cleared
        // afterwards.
        if (this.documentClassifier != null) {
            nativeDisposeDocumentClassifier(llIIlIlIIl);
            this.documentClassifier = null;
        }

        super.finalize();
    }

    private MRTDRecognizerSettings(Parcel in) {
        // A fresh native context is created first, because every native setter below needs it.
        llIIlIlIIl = nativeConstruct();

        // The read order must mirror writeToParcel: base-class data, the show-full-document byte,
        // the show-MRZ byte, the classifier, then the allow-unverified byte. A change on one side
        // needs the same change on the other.
        super.initFromParcel(in);
        // Each boolean travels as a single byte, and only 1 reads back as true.
        nativeSetShowFullDocument(llIIlIlIIl, in.readByte() == 1);
        nativeSetShowMRZ(llIIlIlIIl, in.readByte() == 1);
        // The classifier is read with this class's class loader and may come back null. It is then
        // handed to native code, the same way setDocumentClassifier does.
        documentClassifier = in.readParcelable(getClass().getClassLoader());
        nativeSetDocumentClassifier(llIIlIlIIl, documentClassifier);
        nativeSetAllowUnverifiedResults(llIIlIlIIl, in.readByte() == 1);
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // This writes the fields in the same order that the Parcel constructor reads them. The
        // three flags are taken from native code, not from Java fields.
        super.writeToParcel(dest, i);
        dest.writeByte((byte) (nativeIsShowingFullDocument(llIIlIlIIl) ? 1 : 0));
        dest.writeByte((byte) (nativeIsShowingMRZ(llIIlIlIIl) ? 1 : 0));
        // A null classifier is written as null and read back as null.
        dest.writeParcelable(documentClassifier, 0);
        dest.writeByte((byte) (nativeGetAllowUnverifiedResults(llIIlIlIIl) ? 1 : 0));
    }

    public static final Parcelable.Creator<MRTDRecognizerSettings> CREATOR = new Parcelable.Creator<MRTDRecognizerSettings>() {
        @Override
        public MRTDRecognizerSettings createFromParcel(Parcel parcel) {
            return new MRTDRecognizerSettings(parcel);
        }

        @Override
        public MRTDRecognizerSettings[] newArray(int i) {
            return new MRTDRecognizerSettings[i];
        }
    };

    private static native long nativeConstruct();

    private static native void nativeSetShowMRZ(long nativeContext, boolean showMRZ);

    private static native boolean nativeIsShowingMRZ(long nativeContext);

    private static native void nativeSetShowFullDocument(long nativeContext, boolean showFullDocument);

    private static native boolean nativeIsShowingFullDocument(long nativeContext);

    private static native void nativeSetDocumentClassifier(long nativePtr, MRTDDocumentClassifier documentClassifier);

    private static native void nativeSetAllowUnverifiedResults(long nativePtr, boolean allow);

    private static native boolean nativeGetAllowUnverifiedResults(long nativePtr);

    private static native void nativeDisposeDocumentClassifier(long nativePtr);
}
