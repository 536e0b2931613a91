package com.microblink.recognizers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ID-scanning SDK's result holder (the SDK is not served here): the key/value store
 * behind every result. The recognition engine fills it through the setters; keys are exact and
 * case-sensitive, and a missing key gives null or the caller's default. Parsed elements are kept
 * under "parserName/elementName".
 */
public class ResultHolder {

    private final Map<String, Object> values = new LinkedHashMap<>();

    public ResultHolder() {
    }

    ResultHolder(Parcel in) {
        in.readMap(values, ResultHolder.class.getClassLoader());
    }

    void writeToParcel(Parcel out) {
        out.writeMap(values);
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    public int getInt(String key, int defaultValue) {
        Object value = values.get(key);
        return value != null ? (Integer) value : defaultValue;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = values.get(key);
        return value != null ? (Boolean) value : defaultValue;
    }

    public Object getObject(String key) {
        return values.get(key);
    }

    public Parcelable getParcelable(String key) {
        return (Parcelable) values.get(key);
    }

    public Object getParsedResult(String parserName, String elementName) {
        return values.get(parserName + "/" + elementName);
    }

    public void setString(String key, String value) {
        values.put(key, value);
    }

    public void setInt(String key, int value) {
        values.put(key, value);
    }

    public void setBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public void setObject(String key, Object value) {
        values.put(key, value);
    }

    public void setParcelable(String key, Parcelable value) {
        values.put(key, value);
    }

    /**
     * @param value a String, or a DateResult for a date element (its text and its Date)
     */
    public void setParsedResult(String parserName, String elementName, Object value) {
        values.put(parserName + "/" + elementName, value);
    }
}
