package com.talribex.swingers.util;

import org.json.JSONObject;

/**
 * Null-safe reads of push payload fields: a missing field gives "" or false.
 */
public class JsonFields {

    public static String getString(JSONObject json, String name) {
        return json == null ? "" : json.optString(name, "");
    }

    /** Accepts true/false as well as 1/0 and "1"/"0". */
    public static boolean getBoolean(JSONObject json, String name) {
        if (json == null || !json.has(name)) {
            return false;
        }
        Object value = json.opt(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        String text = String.valueOf(value);
        return "1".equals(text) || "true".equalsIgnoreCase(text);
    }
}
