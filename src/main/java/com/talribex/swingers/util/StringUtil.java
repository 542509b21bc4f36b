/*
 * Null-safe emptiness tests for strings, string arrays and string maps, where null counts as
 * empty.
 */
package com.talribex.swingers.util;

import java.util.Map;

/**
 * Null-safe emptiness checks.
 */
public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Empty or only whitespace. */
    public static boolean isBlank(String s) {
        // trim strips only characters up to U+0020, so a string of other Unicode spaces is not
        // blank.
        return s == null || s.trim().length() == 0;
    }

    public static boolean isEmptyArray(String[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyMap(Map<String, String> map) {
        return map == null || map.isEmpty();
    }
}
