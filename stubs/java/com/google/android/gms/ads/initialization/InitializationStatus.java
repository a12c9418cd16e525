/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not used here: the start-up status.
 */
package com.google.android.gms.ads.initialization;

/**
 * This stub has an empty class, while the SDK's InitializationStatus is an interface that maps
 * each adapter to its status.
 */
public class InitializationStatus {
}
