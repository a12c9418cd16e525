/*
 * Accepts analytics events and discards them; getInstance ignores its context and returns one
 * shared instance, and the one-argument logEvent forwards with an empty Bundle.
 */
package mobile.scanner.pdf

import android.content.Context
import android.os.Bundle

class DummyAnalytics {

    companion object {
        private var mFirebaseAnalytics = DummyAnalytics()

        fun getInstance(context: Context): DummyAnalytics {
            return mFirebaseAnalytics
        }
    }

    fun logEvent(event: String) {
        logEvent(event, Bundle())
    }

    // No-op: events are discarded
    fun logEvent(event: String, bundle: Bundle) {
    }
}
