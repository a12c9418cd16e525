/*
 * Stand-in for the User Messaging Platform (com.google.android.ump), which is not used here: entry point.
 * Consent is "not required": no form is shown and the dismissal callback gets no error, on the main looper.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * The SDK also offers loadConsentForm and showPrivacyOptionsForm, which this stub does not define.
 */
public class UserMessagingPlatform {
    public static ConsentInformation getConsentInformation(Context context) {
        return ConsentInformation.NOT_REQUIRED;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
