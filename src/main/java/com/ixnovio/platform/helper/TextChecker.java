package com.ixnovio.platform.helper;

import java.util.regex.Pattern;

/**
 * Checks what the user types before it is sent.
 */
public class TextChecker {
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
    // 6 to 16 characters, none of them a space
    private static final Pattern PASSWORD = Pattern.compile("\\S{6,16}");

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text).matches();
    }

    public static boolean isPasswordValid(String text) {
        return text != null && PASSWORD.matcher(text).matches();
    }
}
