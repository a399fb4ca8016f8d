/*
 * Builds request parameter maps: getInstance returns a new empty map on each call, and append puts
 * a pair and returns the same map for chaining.
 */
package com.allefen.infit.utils;

import java.util.HashMap;

/**
 * 请求参数
 */
public class MapUtil {

    public static CustomerHashMap getInstance() {
        return new CustomerHashMap();
    }

    public static class CustomerHashMap extends HashMap<String, String> {
        public CustomerHashMap append(String key, String value) {
            put(key, value);
            return this;
        }
    }
}
