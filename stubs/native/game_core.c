/*
 * Stand-in for the game's native (C++) core, which is not part of this project. It implements
 * AppActivity's native methods; each one only logs its name and arguments through
 * android.util.Log under the tag "GameCore", so a run or a test sees what the core received.
 */
#include <jni.h>
#include <stdio.h>

static void core_log(JNIEnv *env, const char *message) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    if (log == NULL) {
        return;
    }
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "GameCore"),
            (*env)->NewStringUTF(env, message));
}

#define CALLBACK(name) \
    JNIEXPORT void JNICALL Java_com_raltenex_collie_AppActivity_##name(JNIEnv *env, jobject self) { \
        core_log(env, #name); \
    }

CALLBACK(showRankImg)
CALLBACK(hideAdLoading)
CALLBACK(showGameImg)
CALLBACK(facebookShareSuccess)
CALLBACK(twitterShareSuccess)
CALLBACK(interstitialDidDismissScreen)
CALLBACK(giveReward)
CALLBACK(checkNetworkTimeSuccess)

JNIEXPORT void JNICALL Java_com_raltenex_collie_AppActivity_getNetWorldBestScoreSuccess(
        JNIEnv *env, jobject self, jint score) {
    char message[64];
    snprintf(message, sizeof message, "getNetWorldBestScoreSuccess(%d)", (int) score);
    core_log(env, message);
}

JNIEXPORT void JNICALL Java_com_raltenex_collie_AppActivity_handleIABResult(
        JNIEnv *env, jobject self, jboolean purchaseResult, jstring productId) {
    char message[256];
    const char *id = productId == NULL ? "null" : (*env)->GetStringUTFChars(env, productId, NULL);
    snprintf(message, sizeof message, "handleIABResult(%s,%s)", purchaseResult ? "true" : "false", id);
    if (productId != NULL) {
        (*env)->ReleaseStringUTFChars(env, productId, id);
    }
    core_log(env, message);
}
