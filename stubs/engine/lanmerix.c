/*
 * Stand-in for the game's native engine liblanmerix (not the real engine): it implements the
 * natives that Wc2Activity calls and prints each call with its arguments through Java's
 * System.out, as "engine: <name> <args>".
 */
#include <jni.h>
#include <stdio.h>
#include <string.h>

static void say(JNIEnv *env, const char *line)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jfieldID outField = (*env)->GetStaticFieldID(env, system, "out", "Ljava/io/PrintStream;");
    jobject out = (*env)->GetStaticObjectField(env, system, outField);
    jmethodID println = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, out), "println", "(Ljava/lang/String;)V");
    (*env)->CallVoidMethod(env, out, println, (*env)->NewStringUTF(env, line));
}

static void sayInt(JNIEnv *env, const char *name, jint value)
{
    char line[128];
    snprintf(line, sizeof line, "engine: %s %d", name, value);
    say(env, line);
}

JNIEXPORT void JNICALL Java_com_lanmerix_wc2_Wc2Activity_AddMedal(JNIEnv *env, jclass cls, jint medalCount)
{
    sayInt(env, "AddMedal", medalCount);
}

JNIEXPORT void JNICALL Java_com_lanmerix_wc2_Wc2Activity_PurchaseSuccess(JNIEnv *env, jclass cls, jint purchase)
{
    sayInt(env, "PurchaseSuccess", purchase);
}

JNIEXPORT void JNICALL Java_com_lanmerix_wc2_Wc2Activity_CallNativeExit(JNIEnv *env, jclass cls)
{
    say(env, "engine: CallNativeExit");
}

JNIEXPORT void JNICALL Java_com_lanmerix_wc2_Wc2Activity_nativeDone(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeDone");
}

JNIEXPORT void JNICALL Java_com_lanmerix_wc2_Wc2Activity_nativePause(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativePause");
}

JNIEXPORT void JNICALL Java_com_lanmerix_wc2_Wc2Activity_nativeResume(JNIEnv *env, jclass cls)
{
    say(env, "engine: nativeResume");
}

JNIEXPORT void JNICALL Java_com_lanmerix_wc2_Wc2Activity_nativeSetPaths(JNIEnv *env, jclass cls,
        jstring apkFilePath, jstring dataPath, jstring langDir, jstring versionName)
{
    jstring args[] = { apkFilePath, dataPath, langDir, versionName };
    char line[1024] = "engine: nativeSetPaths";
    for (int i = 0; i < 4; i++) {
        const char *arg = args[i] ? (*env)->GetStringUTFChars(env, args[i], NULL) : "null";
        snprintf(line + strlen(line), sizeof line - strlen(line), " %s", arg);
        if (args[i])
            (*env)->ReleaseStringUTFChars(env, args[i], arg);
    }
    say(env, line);
}
