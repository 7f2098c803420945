/*
 * Treats null and zero-length strings alike as empty; whitespace alone is not empty.
 */
package com.taltevo.android.tools;

public class Utils {
    public static boolean isNullString(String str) {
        return str == null || str.length() == 0;
    }
}
