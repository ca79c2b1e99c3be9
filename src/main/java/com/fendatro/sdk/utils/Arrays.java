/*
 * Linear scan that calls equals on each element; an empty array gives false.
 */
package com.fendatro.sdk.utils;

public class Arrays {

    public static boolean contain(String[] array, String value) {
        for (String s : array) {
            if (s.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
