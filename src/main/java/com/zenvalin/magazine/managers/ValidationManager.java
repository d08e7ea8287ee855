/*
 * Static, null-safe checks of form input.
 */
package com.zenvalin.magazine.managers;

import android.util.Patterns;

public class ValidationManager {

    private ValidationManager() {}

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Example: "abc" with a minimum of 4 gives false, and with a minimum of 3 gives true.
     */
    public static boolean isValidLength(String value, int minimumLength) {
        return value != null && value.length() >= minimumLength;
    }
}
