package com.talribex.swingers.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Small array and list helpers.
 */
public class ArrayUtils {

    /** A new empty list the caller may fill. */
    public static <T> List<T> emptyList() {
        return new ArrayList<>();
    }

    /** The index of value in array, or def when it is absent or either is null. */
    public static int indexOf(String value, String[] array, int def) {
        if (value == null || array == null) {
            return def;
        }
        for (int i = 0; i < array.length; i++) {
            if (value.equals(array[i])) {
                return i;
            }
        }
        return def;
    }
}
