package com.talribex.swingers.util;

/**
 * Formats an age range for the act conditions: "25-35岁", or "不限" when no bound is set.
 */
public class AgeFormatter {

    public static String formatRange(int minAge, int maxAge) {
        if (minAge <= 0 && maxAge <= 0) {
            return "不限";
        }
        if (maxAge <= 0) {
            return minAge + "岁以上";
        }
        if (minAge <= 0) {
            return maxAge + "岁以下";
        }
        return minAge + "-" + maxAge + "岁";
    }
}
