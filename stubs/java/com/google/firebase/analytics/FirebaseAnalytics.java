/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics.FirebaseAnalytics), which is not used
 * here: events are accepted and go nowhere.
 */
package com.google.firebase.analytics;

import android.os.Bundle;

/**
 * The SDK's instance is obtained through getInstance(Context), which this stub does not define.
 */
public final class FirebaseAnalytics {
    static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    /** The ktx accessor's instance. */
    public static FirebaseAnalytics getDefault() {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
    }
}
