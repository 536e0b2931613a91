package com.microblink.recognizers;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the ID-scanning SDK's base result (the SDK is not served here). Every value lives in
 * the Java-side result holder, so a parcel carries the whole holder and a rebuilt result answers
 * every getter.
 */
public class BaseRecognitionResult implements Parcelable {

    private final ResultHolder resultHolder;

    /**
     * The stand-in engine keeps no native result data: the pointer and flags are accepted as the
     * subclasses pass them and the values live in the result holder.
     */
    public BaseRecognitionResult(long nativeContext, boolean ownsNativeContext, boolean valid) {
        resultHolder = new ResultHolder();
    }

    protected BaseRecognitionResult(Parcel in) {
        resultHolder = new ResultHolder(in);
    }

    public ResultHolder getResultHolder() {
        return resultHolder;
    }

    public String getTitle() {
        return getClass().getSimpleName();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        resultHolder.writeToParcel(out);
    }
}
