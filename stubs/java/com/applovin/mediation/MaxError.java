/*
 * Stand-in for AppLovin MAX (com.applovin), which is not used here: the error of a failed load.
 */
package com.applovin.mediation;

public interface MaxError {
    int NO_FILL = 204;

    String getMessage();

    String getMediatedNetworkErrorMessage();

    int getMediatedNetworkErrorCode();

    /** The "no fill" error that every load here ends with. */
    MaxError NO_FILL_ERROR = new MaxError() {
        public String getMessage() {
            return "No fill";
        }

        public String getMediatedNetworkErrorMessage() {
            return "";
        }

        public int getMediatedNetworkErrorCode() {
            return NO_FILL;
        }
    };
}
