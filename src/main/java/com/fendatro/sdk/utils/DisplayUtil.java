/*
 * Converts dp to pixels and reads the system auto-rotate setting, treating an unset setting as
 * off.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.provider.Settings;

public class DisplayUtil {

    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before truncation rounds to nearest: 10dp at density 2.75 gives 27.5 + 0.5,
        // which becomes 28.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 系统是否开启了自动旋转屏幕 */
    public static boolean isScreenChangeOpen(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }
}
