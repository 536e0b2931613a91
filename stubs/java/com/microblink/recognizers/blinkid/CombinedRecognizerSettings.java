package com.microblink.recognizers.blinkid;

import com.microblink.recognizers.settings.RecognizerSettings;

/**
 * Stand-in for the ID-scanning SDK's base of the two-sided recognizer settings (the SDK is not
 * served here).
 */
public abstract class CombinedRecognizerSettings extends RecognizerSettings {
}
