package com.microblink.recognizers.settings;

import android.os.Parcelable;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Stand-in for the ID-scanning SDK's settings base (the SDK is not served here). The settings
 * classes keep their values in the recognition-engine stand-in (stubs/native, libblinkstub.so),
 * loaded here from the path in the system property "blinkstub.path", else from java.library.path.
 * A library belongs to one class loader, so another class loader of these classes in the same JVM
 * (e.g. a second test sandbox) loads a copy of it.
 */
public abstract class RecognizerSettings implements Parcelable {

    static {
        String path = System.getProperty("blinkstub.path");
        if (path == null) {
            System.loadLibrary("blinkstub");
        } else {
            try {
                System.load(path);
            } catch (UnsatisfiedLinkError loadedByAnotherClassLoader) {
                System.load(copyOf(path));
            }
        }
    }

    private static String copyOf(String path) {
        try {
            File copy = File.createTempFile("blinkstub", ".so");
            copy.deleteOnExit();
            Files.copy(new File(path).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return copy.getPath();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot copy " + path, e);
        }
    }

    /** Context of this settings object in the engine, from the subclass's nativeConstruct. */
    protected long nativeHandle;

    @Override
    public int describeContents() {
        return 0;
    }
}
