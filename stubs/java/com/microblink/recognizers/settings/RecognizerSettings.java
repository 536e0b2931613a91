package com.microblink.recognizers.settings;

import android.os.Parcelable;

/**
 * Stand-in for the ID-scanning SDK's settings base (the SDK is not served here). The settings
 * classes keep their values in the recognition-engine stand-in (stubs/native, libblinkstub.so),
 * loaded here from the path in the system property "blinkstub.path", which the build sets (under
 * Robolectric, System.loadLibrary does nothing).
 */
public abstract class RecognizerSettings implements Parcelable {

    static {
        System.load(System.getProperty("blinkstub.path"));
    }

    /** Context of this settings object in the engine, from the subclass's nativeConstruct. */
    protected long nativeHandle;

    @Override
    public int describeContents() {
        return 0;
    }
}
