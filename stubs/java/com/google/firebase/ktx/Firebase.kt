/*
 * Stand-in for the Firebase KTX entry point (com.google.firebase.ktx.Firebase), which is not used here:
 * the receiver of the `Firebase.analytics` accessor.
 */
package com.google.firebase.ktx

object Firebase
