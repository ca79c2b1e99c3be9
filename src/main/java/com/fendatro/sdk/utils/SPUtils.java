/*
 * Stores and reads values in a private preferences file, choosing the typed accessor by the
 * runtime type of the value or of the default. A key must be read with a default of the same type
 * it was stored with.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按默认值的类型存取配置。
 */
public class SPUtils {

    private static final String FILE_NAME = "fendatro_share_data";

    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else {
            // Other types, such as Long, are stored as text: 5L becomes "5".
            editor.putString(key, String.valueOf(object));
        }
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // The type of the default picks the getter; for example get(ctx, "device_id", "") reads a
        // String and returns "" when the key is absent.
        if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        }
        return sp.getString(key, String.valueOf(defaultObject));
    }
}
