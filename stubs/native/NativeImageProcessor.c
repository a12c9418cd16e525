/*
 * Stand-in for PhotoFilters' native library "NativeImageProcessor", which FiltersActivity,
 * PostScanPagerActivity and NewScanActivity load. The PhotoFilters replacement (stubs/java/com/zomato)
 * does its pixel work in Java, so this library only has to load.
 */
#include <jni.h>

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *reserved) {
    return JNI_VERSION_1_6;
}
