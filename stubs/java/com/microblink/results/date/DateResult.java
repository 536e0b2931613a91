package com.microblink.results.date;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the ID-scanning SDK's date result (the SDK is not served here): a date as read from a
 * document, its text and the Date parsed from it (null when the text does not parse).
 */
public class DateResult implements Parcelable {

    private final Date date;
    private final String originalDateString;

    public DateResult(Date date, String originalDateString) {
        this.date = date;
        this.originalDateString = originalDateString;
    }

    /**
     * Parses the text with the given pattern, e.g. "yyMMdd" for machine readable zone dates.
     */
    public static DateResult parse(String originalDateString, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            return new DateResult(format.parse(originalDateString), originalDateString);
        } catch (ParseException e) {
            return new DateResult(null, originalDateString);
        }
    }

    public Date getDate() {
        return date;
    }

    public String getOriginalDateString() {
        return originalDateString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(date != null ? date.getTime() : Long.MIN_VALUE);
        out.writeString(originalDateString);
    }

    public static final Parcelable.Creator<DateResult> CREATOR = new Parcelable.Creator<DateResult>() {
        @Override
        public DateResult createFromParcel(Parcel in) {
            long time = in.readLong();
            return new DateResult(time != Long.MIN_VALUE ? new Date(time) : null, in.readString());
        }

        @Override
        public DateResult[] newArray(int size) {
            return new DateResult[size];
        }
    };
}
