/* Native side of MainActivity: hands it the channel-list address, which the build compiles in
 * Base64-encoded as API_KEY. */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_net_jalririx_MainActivity_getAPIKey(JNIEnv *env, jobject thiz) {
    return (*env)->NewStringUTF(env, API_KEY);
}
