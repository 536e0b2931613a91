/*
 * Stand-in for the ID-scanning SDK's recognition engine (the SDK is not served here): the 38 native
 * methods of MRTDRecognizerSettings, CroatianIDCombinedRecognizerSettings, EUDLRecognizerSettings
 * and DocumentFaceRecognizerSettings. nativeConstruct allocates one context per settings object;
 * each setter stores its value in that context and each getter reads it back. Plain C over JNI, so
 * it builds the same on Arm and x86.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>

enum { SLOTS = 8 };

typedef struct {
    jboolean flags[SLOTS];
    jint ordinal;          /* EUDL country or document face detector type */
    jobject classifier;    /* global reference to the MRTD document classifier, or NULL */
} Context;

#define CTX(handle) ((Context *) (intptr_t) (handle))

static jlong construct(void) {
    return (jlong) (intptr_t) calloc(1, sizeof(Context));
}

/* two steps, so that cls is expanded before it is pasted into the JNI name */
#define JNI_NAME(cls, method) JNI_PASTE(cls, method)
#define JNI_PASTE(cls, method) Java_##cls##_##method

#define CONSTRUCT(cls) \
    JNIEXPORT jlong JNICALL JNI_NAME(cls, nativeConstruct)(JNIEnv *env, jclass c) { return construct(); }
#define FLAG(cls, setter, getter, slot) \
    JNIEXPORT void JNICALL JNI_NAME(cls, setter)(JNIEnv *env, jclass c, jlong h, jboolean v) { CTX(h)->flags[slot] = v; } \
    JNIEXPORT jboolean JNICALL JNI_NAME(cls, getter)(JNIEnv *env, jclass c, jlong h) { return CTX(h)->flags[slot]; }
#define ORDINAL(cls, setter, getter) \
    JNIEXPORT void JNICALL JNI_NAME(cls, setter)(JNIEnv *env, jclass c, jlong h, jint v) { CTX(h)->ordinal = v; } \
    JNIEXPORT jint JNICALL JNI_NAME(cls, getter)(JNIEnv *env, jclass c, jlong h) { return CTX(h)->ordinal; }

/* CroatianIDCombinedRecognizerSettings: 13 methods */
#define CRO com_microblink_recognizers_blinkid_croatia_combined_CroatianIDCombinedRecognizerSettings
CONSTRUCT(CRO)
FLAG(CRO, nativeSetReturnFaceImage, nativeShouldReturnFaceImage, 0)
FLAG(CRO, nativeSetEncodeFaceImage, nativeShouldEncodeFaceImage, 1)
FLAG(CRO, nativeSetReturnSignatureImage, nativeShouldReturnSignatureImage, 2)
FLAG(CRO, nativeSetEncodeSignatureImage, nativeShouldEncodeSignatureImage, 3)
FLAG(CRO, nativeSetReturnFullDocumentImage, nativeShouldReturnFullDocumentImage, 4)
FLAG(CRO, nativeSetEncodeFullDocumentImage, nativeShouldEncodeFullDocumentImage, 5)

/* DocumentFaceRecognizerSettings: 5 methods */
#define DFS com_microblink_recognizers_blinkid_documentface_DocumentFaceRecognizerSettings
CONSTRUCT(DFS)
ORDINAL(DFS, nativeSetDetectorType, nativeGetDetectorType)
FLAG(DFS, nativeSetShowFullDocument, nativeShouldShowFullDocument, 0)

/* EUDLRecognizerSettings: 11 methods */
#define EUS com_microblink_recognizers_blinkid_eudl_EUDLRecognizerSettings
CONSTRUCT(EUS)
ORDINAL(EUS, nativeSetCountry, nativeGetCountry)
FLAG(EUS, nativeSetExtractIssueDate, nativeShouldExtractIssueDate, 0)
FLAG(EUS, nativeSetExtractExpiryDate, nativeShouldExtractExpiryDate, 1)
FLAG(EUS, nativeSetExtractAddress, nativeShouldExtractAddress, 2)
FLAG(EUS, nativeSetShowFullDocument, nativeIsShowingFullDocument, 3)

/* MRTDRecognizerSettings: 9 methods */
#define MRTD com_microblink_recognizers_blinkid_mrtd_MRTDRecognizerSettings
CONSTRUCT(MRTD)
FLAG(MRTD, nativeSetShowMRZ, nativeIsShowingMRZ, 0)
FLAG(MRTD, nativeSetShowFullDocument, nativeIsShowingFullDocument, 1)
FLAG(MRTD, nativeSetAllowUnverifiedResults, nativeGetAllowUnverifiedResults, 2)

JNIEXPORT void JNICALL Java_com_microblink_recognizers_blinkid_mrtd_MRTDRecognizerSettings_nativeDisposeDocumentClassifier(
        JNIEnv *env, jclass c, jlong h) {
    if (CTX(h)->classifier != NULL) {
        (*env)->DeleteGlobalRef(env, CTX(h)->classifier);
        CTX(h)->classifier = NULL;
    }
}

JNIEXPORT void JNICALL Java_com_microblink_recognizers_blinkid_mrtd_MRTDRecognizerSettings_nativeSetDocumentClassifier(
        JNIEnv *env, jclass c, jlong h, jobject classifier) {
    Java_com_microblink_recognizers_blinkid_mrtd_MRTDRecognizerSettings_nativeDisposeDocumentClassifier(env, c, h);
    if (classifier != NULL) {
        CTX(h)->classifier = (*env)->NewGlobalRef(env, classifier);
    }
}
