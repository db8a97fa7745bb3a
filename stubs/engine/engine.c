/*
 * Stand-in for the game's native engine (libengine), which is not part of this project.
 * It only takes the calls: each JNI function of the Java layer records "Class.name(arguments)"
 * through enginestub.EngineCalls, which prints it and keeps it for the tests to read.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void rec(JNIEnv *env, const char *fmt, ...) {
    char text[2048];
    va_list args;
    va_start(args, fmt);
    vsnprintf(text, sizeof text, fmt, args);
    va_end(args);
    jclass c = (*env)->FindClass(env, "enginestub/EngineCalls");
    jmethodID m = (*env)->GetStaticMethodID(env, c, "record", "(Ljava/lang/String;)V");
    (*env)->CallStaticVoidMethod(env, c, m, (*env)->NewStringUTF(env, text));
}

/* Copies a Java string into buf (512 bytes), "null" for null. */
static const char *str(JNIEnv *env, jstring s, char *buf) {
    if (s == NULL) return "null";
    const char *c = (*env)->GetStringUTFChars(env, s, NULL);
    snprintf(buf, 512, "%s", c);
    (*env)->ReleaseStringUTFChars(env, s, c);
    return buf;
}

#define FN(cls, name, ...) \
    JNIEXPORT void JNICALL Java_com_ralsaro_engine_##cls##_##name(JNIEnv *env, jclass cls_, ##__VA_ARGS__)
#define CALL0(cls, name) FN(cls, name) { rec(env, #cls "." #name "()"); }
#define BOOL(b) ((b) ? "true" : "false")

CALL0(EngineActivity, nativeStart)
CALL0(EngineActivity, nativeStop)
CALL0(EngineActivity, nativeDestroy)
CALL0(EngineActivity, nativeFbDidLogin)
CALL0(EngineActivity, nativeFbDidNotLogin)
CALL0(EngineActivity, nativeFbDidLogout)
CALL0(EngineActivity, nativeAdSucceeded)
CALL0(EngineActivity, nativeAdFailed)
CALL0(EngineActivity, nativeAdVideoCached)
CALL0(EngineActivity, nativeAdVideoShown)
CALL0(EngineActivity, nativeAdDismissed)
CALL0(EngineActivity, nativePlayerAuthorized)
CALL0(GameRenderer, nativeRender)
CALL0(GameRenderer, nativeReloadGLResources)
CALL0(UnityAdsHandler, initializeDone)

FN(EngineActivity, nativePurchaseSucceeded, jstring id, jint v) {
    char b[512];
    rec(env, "EngineActivity.nativePurchaseSucceeded(%s, %d)", str(env, id, b), v);
}
FN(EngineActivity, nativePurchaseFailed, jstring id, jint v) {
    char b[512];
    rec(env, "EngineActivity.nativePurchaseFailed(%s, %d)", str(env, id, b), v);
}
FN(EngineActivity, nativeRestoreSucceeded, jint v) { rec(env, "EngineActivity.nativeRestoreSucceeded(%d)", v); }
FN(EngineActivity, nativeRestoreFailed, jint v) { rec(env, "EngineActivity.nativeRestoreFailed(%d)", v); }

FN(GameRenderer, nativeInit, jstring apk, jstring files, jstring expansion, jobject assets) {
    char a[512], f[512], x[512];
    rec(env, "GameRenderer.nativeInit(%s, %s, %s, %s)", str(env, apk, a), str(env, files, f),
        str(env, expansion, x), assets ? "assets" : "null");
}
FN(GameRenderer, nativeResize, jint w, jint h) { rec(env, "GameRenderer.nativeResize(%d, %d)", w, h); }

#define AD_FINISHED(cls) FN(cls, AdFinished, jboolean awarded) { rec(env, #cls ".AdFinished(%s)", BOOL(awarded)); }
AD_FINISHED(UnityAdsHandler)
AD_FINISHED(VungleHandler)
AD_FINISHED(AdmobHandler)

#define TOUCH(name) FN(GameSurfaceView, name, jint id, jfloat x, jfloat y) { \
    rec(env, "GameSurfaceView." #name "(%d, %g, %g)", id, x, y); }
TOUCH(nativeTouchDown)
TOUCH(nativeTouchMove)
TOUCH(nativeTouchUp)

FN(GameSurfaceView, nativeKeyEvent, jint keyCode, jboolean up) {
    rec(env, "GameSurfaceView.nativeKeyEvent(%d, %s)", keyCode, BOOL(up));
}
FN(SensorHandler, nativeAccelerometer, jfloat x, jfloat y, jfloat z) {
    rec(env, "SensorHandler.nativeAccelerometer(%g, %g, %g)", x, y, z);
}
