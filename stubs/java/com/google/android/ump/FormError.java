/*
 * Stand-in for the User Messaging Platform (com.google.android.ump), which is not used here: a consent error
 * (never raised, since consent is not required).
 */
package com.google.android.ump;

public interface FormError {
    int getErrorCode();

    String getMessage();
}
