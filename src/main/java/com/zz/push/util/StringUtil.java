package com.zz.push.util;

/**
 * Text checks.
 */
public class StringUtil {

    /**
     * True for a non-null string with at least one non-blank character.
     */
    public static boolean isValid(String s) {
        return s != null && s.trim().length() > 0;
    }
}
