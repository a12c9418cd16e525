/*
 * Stand-in for Firebase Analytics KTX (com.google.firebase.analytics.ktx), which is not used here:
 * `Firebase.analytics` gives the stand-in FirebaseAnalytics, which drops every event.
 */
package com.google.firebase.analytics.ktx

import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getDefault()
