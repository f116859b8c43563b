/*
 * Stand-in for the game's native side (the game's C++ with the cocos2d-x engine, not rebuilt
 * here): the five natives that org.cocos2dx.plugin.InterfaceDynamic calls. Each prints its name
 * and arguments to stdout, and also appends them to the file GAME_NATIVE_LOG names, if set.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>

static void print_line(const char *fmt, ...) {
    va_list ap;
    const char *path = getenv("GAME_NATIVE_LOG");
    va_start(ap, fmt);
    vprintf(fmt, ap);
    va_end(ap);
    fflush(stdout);
    if (path != NULL) {
        FILE *log = fopen(path, "a");
        if (log != NULL) {
            va_start(ap, fmt);
            vfprintf(log, fmt, ap);
            va_end(ap);
            fclose(log);
        }
    }
}

/* Returns a copy of the Java string's UTF-8 text, or "null"; the caller frees it. */
static char *text(JNIEnv *env, jstring s) {
    const char *chars;
    char *copy;
    size_t n;
    if (s == NULL) {
        copy = malloc(5);
        snprintf(copy, 5, "null");
        return copy;
    }
    chars = (*env)->GetStringUTFChars(env, s, NULL);
    n = (size_t) (*env)->GetStringUTFLength(env, s) + 1;
    copy = malloc(n);
    snprintf(copy, n, "%s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

JNIEXPORT void JNICALL Java_org_cocos2dx_plugin_InterfaceDynamic_nativeOnPayResultDynamic(
        JNIEnv *env, jclass cls, jobject obj, jint ret, jstring msg) {
    char *m = text(env, msg);
    print_line("nativeOnPayResultDynamic ret=%d msg=%s\n", (int) ret, m);
    free(m);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_plugin_InterfaceDynamic_nativeOnLoginResultDynamic(
        JNIEnv *env, jclass cls, jobject obj, jint ret, jstring msg, jstring id, jstring token) {
    char *m = text(env, msg), *i = text(env, id), *t = text(env, token);
    print_line("nativeOnLoginResultDynamic ret=%d msg=%s id=%s token=%s\n", (int) ret, m, i, t);
    free(m);
    free(i);
    free(t);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_plugin_InterfaceDynamic_nativeOnShareResultDynamic(
        JNIEnv *env, jclass cls, jobject obj, jint ret, jstring msg) {
    char *m = text(env, msg);
    print_line("nativeOnShareResultDynamic ret=%d msg=%s\n", (int) ret, m);
    free(m);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_plugin_InterfaceDynamic_nativeOnContinueSplashSceneDynamic(
        JNIEnv *env, jclass cls, jobject obj, jint val) {
    print_line("nativeOnContinueSplashSceneDynamic val=%d\n", (int) val);
}

JNIEXPORT void JNICALL Java_org_cocos2dx_plugin_InterfaceDynamic_nativeOnLogout(
        JNIEnv *env, jclass cls, jobject obj) {
    print_line("nativeOnLogout\n");
}
