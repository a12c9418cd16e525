/*
 * Stand-in for OpenCV's Java binding library "opencv_java3", which com.scanlibrary.ScanActivity loads
 * before "Scanner". The app calls nothing of it directly (the Scanner stand-in does its own image work),
 * so it only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
