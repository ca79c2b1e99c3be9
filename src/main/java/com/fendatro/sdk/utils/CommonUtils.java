/*
 * Reads the app's manifest meta-data, package version and installed packages, and keeps the device
 * id and the agent and site ids stable across runs. The device id lives in SPUtils storage. The
 * agent and site ids are first taken from meta-data and then pinned in files through
 * FileManagerUtils. A static timestamp makes isFastDoubleClick shared across all callers.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.UUID;

/**
 * 读取 AndroidManifest.xml 的 meta-data 与设备、版本信息。
 */
public class CommonUtils {

    private static long lastClickTime;

    /**
     * Returns an empty Bundle when the package or its meta-data is missing, so the getters below
     * never see null.
     */
    private static Bundle metaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? new Bundle() : info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return new Bundle();
        }
    }

    /**
     * Meta-data may hold an Integer or a String, so the value is parsed from its text: "12" gives
     * 12, while a missing or non-numeric value gives 0.
     */
    public static int getIntFromMateData(Context context, String key) {
        Object value = metaData(context).get(key);
        try {
            return value == null ? 0 : Integer.parseInt(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getStringFromMateData(Context context, String key) {
        Object value = metaData(context).get(key);
        return value == null ? "" : value.toString();
    }

    public static boolean getBooleanFromMateData(Context context, String key) {
        return metaData(context).getBoolean(key, false);
    }

    /** 广告位：本地记录优先，否则取 meta-data FENDATRO_AGENT_ID */
    public static String getAgentId(Context context) {
        // The meta-data value is only the fallback: after the first run the stored file wins, even
        // if the manifest later changes.
        return FileManagerUtils.getLocalAgentId(context, getStringFromMateData(context, "FENDATRO_AGENT_ID"));
    }

    /** 渠道位：本地记录优先，否则取 meta-data FENDATRO_SITE_ID */
    public static String getSiteId(Context context) {
        return FileManagerUtils.getLocalSiteId(context, getStringFromMateData(context, "FENDATRO_SITE_ID"));
    }

    /** 第三方渠道支持的方法，逗号分隔，取 meta-data FENDATRO_CONTROL_TYPE */
    public static String getControlType(Context context) {
        return getStringFromMateData(context, "FENDATRO_CONTROL_TYPE");
    }

    /** 设备标识：首次生成后保存 */
    public static String getDeviceParams(Context context) {
        // The first call stores a random UUID under "device_id"; later calls return that same
        // value until the app's preferences are cleared.
        String id = (String) SPUtils.get(context, "device_id", "");
        if (id.length() == 0) {
            id = UUID.randomUUID().toString();
            SPUtils.put(context, "device_id", id);
        }
        return id;
    }

    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** 距上次调用小于 time 毫秒时返回 true */
    public static boolean isFastDoubleClick(long time) {
        // lastClickTime is updated on every call, fast or not. With time 500, calls at 1000 and
        // 1300 give false then true, and a call at 2000 gives false. The very first call compares
        // against 0 and gives false.
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < time;
        lastClickTime = now;
        return fast;
    }
}
