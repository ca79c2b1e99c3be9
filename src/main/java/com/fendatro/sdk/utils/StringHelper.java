/*
 * Treats null, empty and whitespace-only text as blank.
 */
package com.fendatro.sdk.utils;

public class StringHelper {

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
