/*
 * Parses JSON into the given class with one shared Gson instance; fields absent from the JSON keep
 * their Java defaults.
 */
package com.fendatro.sdk.utils;

import com.google.gson.Gson;

public class JsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
