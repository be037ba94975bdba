/*
 * Stand-in for the native (C++) game engine. It is not the engine: it only answers the JNI
 * functions that the Java shell declares, and records each call, with its arguments, through
 * android.util.Log.i under the tag "engine" (the shell logs there at other levels), where
 * Robolectric's ShadowLog keeps it.
 * Values it returns are plain: the text buffer holds the text inserted less the text deleted.
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

#define PKG(cls, name) Java_com_norrivik_engine_##cls##_##name

static char text[4096];

static void record(JNIEnv *env, const char *msg)
{
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID d = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "engine"), (*env)->NewStringUTF(env, msg));
}

static void recordPoints(JNIEnv *env, const char *name, jintArray ids, jfloatArray xs, jfloatArray ys)
{
	char msg[1024];
	int n = (*env)->GetArrayLength(env, ids), used;
	jint *id = (*env)->GetIntArrayElements(env, ids, NULL);
	jfloat *x = (*env)->GetFloatArrayElements(env, xs, NULL);
	jfloat *y = (*env)->GetFloatArrayElements(env, ys, NULL);
	used = snprintf(msg, sizeof msg, "%s(", name);
	for (int i = 0; i < n && used < (int) sizeof msg - 64; i++)
		used += snprintf(msg + used, sizeof msg - used, "%s%d %.1f %.1f", i ? ", " : "", id[i], x[i], y[i]);
	snprintf(msg + used, sizeof msg - used, ")");
	(*env)->ReleaseIntArrayElements(env, ids, id, JNI_ABORT);
	(*env)->ReleaseFloatArrayElements(env, xs, x, JNI_ABORT);
	(*env)->ReleaseFloatArrayElements(env, ys, y, JNI_ABORT);
	record(env, msg);
}

static void recordPoint(JNIEnv *env, const char *name, jint id, jfloat x, jfloat y)
{
	char msg[128];
	snprintf(msg, sizeof msg, "%s(%d %.1f %.1f)", name, id, x, y);
	record(env, msg);
}

static void recordInt(JNIEnv *env, const char *name, jint value)
{
	char msg[128];
	snprintf(msg, sizeof msg, "%s(%d)", name, value);
	record(env, msg);
}

/* NativeEngineCallbacks */
JNIEXPORT void JNICALL PKG(NativeEngineCallbacks, onCreate)(JNIEnv *env, jclass c) { record(env, "onCreate()"); }
JNIEXPORT void JNICALL PKG(NativeEngineCallbacks, onDestroy)(JNIEnv *env, jclass c) { record(env, "onDestroy()"); }
JNIEXPORT jstring JNICALL PKG(NativeEngineCallbacks, getBackupName)(JNIEnv *env, jclass c)
{
	record(env, "getBackupName()");
	return (*env)->NewStringUTF(env, "profile");
}
JNIEXPORT void JNICALL PKG(NativeEngineCallbacks, onPromocodeChecked)(JNIEnv *env, jclass c, jint status)
{
	recordInt(env, "onPromocodeChecked", status);
}
JNIEXPORT jstring JNICALL PKG(NativeEngineCallbacks, getPromocode)(JNIEnv *env, jclass c)
{
	record(env, "getPromocode()");
	return (*env)->NewStringUTF(env, "");
}

/* Renderer */
JNIEXPORT void JNICALL PKG(Renderer, nativeInit)(JNIEnv *env, jclass c, jint w, jint h)
{
	char msg[64];
	snprintf(msg, sizeof msg, "nativeInit(%d, %d)", w, h);
	record(env, msg);
}
JNIEXPORT void JNICALL PKG(Renderer, nativeRender)(JNIEnv *env, jclass c) { record(env, "nativeRender()"); }
JNIEXPORT void JNICALL PKG(Renderer, nativeTouchesBegin)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y)
{
	recordPoint(env, "nativeTouchesBegin", id, x, y);
}
JNIEXPORT void JNICALL PKG(Renderer, nativeTouchesEnd)(JNIEnv *env, jclass c, jint id, jfloat x, jfloat y)
{
	recordPoint(env, "nativeTouchesEnd", id, x, y);
}
JNIEXPORT void JNICALL PKG(Renderer, nativeTouchesMove)(JNIEnv *env, jclass c, jintArray ids, jfloatArray xs, jfloatArray ys)
{
	recordPoints(env, "nativeTouchesMove", ids, xs, ys);
}
JNIEXPORT void JNICALL PKG(Renderer, nativeTouchesCancel)(JNIEnv *env, jclass c, jintArray ids, jfloatArray xs, jfloatArray ys)
{
	recordPoints(env, "nativeTouchesCancel", ids, xs, ys);
}
JNIEXPORT jboolean JNICALL PKG(Renderer, nativeKeyDown)(JNIEnv *env, jclass c, jint key)
{
	recordInt(env, "nativeKeyDown", key);
	return JNI_TRUE;
}
JNIEXPORT jboolean JNICALL PKG(Renderer, nativeKeyUp)(JNIEnv *env, jclass c, jint key)
{
	recordInt(env, "nativeKeyUp", key);
	return JNI_TRUE;
}
JNIEXPORT void JNICALL PKG(Renderer, nativeOnPause)(JNIEnv *env, jclass c) { record(env, "nativeOnPause()"); }
JNIEXPORT void JNICALL PKG(Renderer, nativeOnResume)(JNIEnv *env, jclass c) { record(env, "nativeOnResume()"); }
JNIEXPORT void JNICALL PKG(Renderer, nativeReloadProfile)(JNIEnv *env, jclass c) { record(env, "nativeReloadProfile()"); }
JNIEXPORT void JNICALL PKG(Renderer, nativeInsertText)(JNIEnv *env, jclass c, jstring s)
{
	char msg[1200];
	const char *utf = (*env)->GetStringUTFChars(env, s, NULL);
	size_t used = strlen(text);
	snprintf(text + used, sizeof text - used, "%s", utf);
	snprintf(msg, sizeof msg, "nativeInsertText(%.1024s)", utf);
	(*env)->ReleaseStringUTFChars(env, s, utf);
	record(env, msg);
}
JNIEXPORT void JNICALL PKG(Renderer, nativeDeleteBackward)(JNIEnv *env, jclass c)
{
	size_t used = strlen(text);
	/* one character back: skip UTF-8 continuation bytes */
	while (used > 0 && (text[--used] & 0xC0) == 0x80)
		;
	text[used] = 0;
	record(env, "nativeDeleteBackward()");
}
JNIEXPORT jstring JNICALL PKG(Renderer, nativeGetContentText)(JNIEnv *env, jclass c)
{
	record(env, "nativeGetContentText()");
	return (*env)->NewStringUTF(env, text);
}

/* Yodo1Pay: purchase results */
JNIEXPORT void JNICALL PKG(Yodo1Pay, doneBuyStars)(JNIEnv *env, jclass c) { record(env, "doneBuyStars()"); }
JNIEXPORT void JNICALL PKG(Yodo1Pay, doneBuySuitTower)(JNIEnv *env, jclass c) { record(env, "doneBuySuitTower()"); }
JNIEXPORT void JNICALL PKG(Yodo1Pay, doneBuySuitSupplies)(JNIEnv *env, jclass c) { record(env, "doneBuySuitSupplies()"); }
JNIEXPORT void JNICALL PKG(Yodo1Pay, doneRegistGame)(JNIEnv *env, jclass c) { record(env, "doneRegistGame()"); }
JNIEXPORT void JNICALL PKG(Yodo1Pay, faildRegistGame)(JNIEnv *env, jclass c) { record(env, "faildRegistGame()"); }
