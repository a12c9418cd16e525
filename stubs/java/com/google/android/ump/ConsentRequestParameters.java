/*
 * Stand-in for the User Messaging Platform (com.google.android.ump), which is not used here: request parameters.
 */
package com.google.android.ump;

public class ConsentRequestParameters {
    /**
     * This Builder takes no settings, while the SDK's accepts the under-age tag and debug
     * settings.
     */
    public static class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
