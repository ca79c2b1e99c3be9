/*
 * Looks up resource ids by name in the app's package and reads and writes a private preferences
 * file. That file is separate from SPUtils's own file, so keys written in one store cannot be read
 * from the other.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fendatro.SDK;
import com.fendatro.sdk.model.LoginInfo;
import com.fendatro.sdk.net.status.BaseInfo;

import java.util.List;

/**
 * 按名字查找资源 id，以及 SDK 自己的 SharedPreferences。
 */
public class RUtils {

    private static final String SP_NAME = "fendatro_sdk";

    public static int addRInfo(String type, String name) {
        // Without gContext it falls back to the SDK's application, so lookups work before the
        // global context is set.
        Context context = BaseInfo.gContext != null ? BaseInfo.gContext : SDK.getInstance().getApplication();
        return addRInfo(context, type, name);
    }

    public static int addRInfo(Context context, String type, String name) {
        // getIdentifier returns 0 when no resource has that name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static float getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getStringKeyForValue(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static Boolean getStringKeyForBoolValue(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    /**
     * A Boolean is stored as boolean, null removes the key, and anything else is stored as its
     * toString text; read booleans with getStringKeyForBoolValue and everything else with
     * getStringKeyForValue.
     */
    public static void setSharePreferences(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        // apply writes asynchronously, but the in-memory preferences already show the new value.
        editor.apply();
    }

    /** 旧版本保存的账号记录，格式同本地账号文件 */
    public static List<LoginInfo> getLoginInfo(Context context, String json) {
        return LoginInfoUtils.getLoginInfo(json);
    }
}
