/*
 * Collects request parameters in insertion order and skips null values; getParams returns the live
 * map itself.
 */
package com.talribex.swingers.net.api;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private Map<String, Object> params = new LinkedHashMap<>();

    public Map<String, Object> getParams() {
        return params;
    }

    public RequestParams addParam(String key, Object value) {
        if (key == null) {
            // A null key throws, a null value is dropped silently, and a repeated key replaces the
            // value but keeps its first position.
            throw new IllegalArgumentException("Request Param key can not be null");
        }

        if (value != null){
            params.put(key, value);
        }
        return this;
    }
}
