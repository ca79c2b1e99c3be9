package com.fendatro;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.fendatro.sdk.log.Log;

import java.lang.reflect.Constructor;

/**
 * Reads the SDK parameters from the manifest's meta-data and creates a channel build's plugin
 * adapters (com.fendatro.third.*) by reflection, as SDK.onLauncherCreate does.
 */
public class PluginFactory {

    public static final int TYPE_USER = 1;
    public static final int TYPE_PAY = 2;

    private static PluginFactory instance;

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    public Bundle getMetaData(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }

    public SDKParams getSDKParams(Context context) {
        return new SDKParams(getMetaData(context));
    }

    /**
     * The adapter for the type, built with the current activity; null (logged) when the build
     * carries no such class.
     */
    public Object initPlugin(int type) {
        String name = type == TYPE_USER ? "com.fendatro.third.TUser" : "com.fendatro.third.TPay";
        try {
            Class<?> clazz = Class.forName(name);
            Constructor<?> constructor = clazz.getDeclaredConstructor(Activity.class);
            return constructor.newInstance(SDK.getInstance().getActivity());
        } catch (Exception e) {
            Log.e("fendatro", "no plugin " + name + " : " + e);
            return null;
        }
    }
}
