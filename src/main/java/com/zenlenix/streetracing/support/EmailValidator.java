package com.zenlenix.streetracing.support;

import java.util.regex.Pattern;

/**
 * Checks the e-mail addresses typed in the log-in, registration, forgot-password and options forms.
 */
public class EmailValidator {
    private static final Pattern EMAIL = Pattern.compile(
            "[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");

    /** True for a name@domain.tld address; false for null or anything else. */
    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }
}
