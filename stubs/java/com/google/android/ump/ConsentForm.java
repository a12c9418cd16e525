/*
 * Stand-in for the User Messaging Platform (com.google.android.ump), which is not used here: the consent form's callback
 * (no form is ever shown).
 */
package com.google.android.ump;

import androidx.annotation.Nullable;

/**
 * The SDK's ConsentForm also declares show, but this stub keeps only the dismissal listener.
 */
public interface ConsentForm {
    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(@Nullable FormError error);
    }
}
