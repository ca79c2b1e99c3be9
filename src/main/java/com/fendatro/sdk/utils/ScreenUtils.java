/*
 * Reads screen facts from an activity: display cutout, orientation and status bar height in
 * pixels.
 */
package com.fendatro.sdk.utils;

import android.app.Activity;
import android.view.WindowInsets;

public class ScreenUtils {

    /** 屏幕是否有刘海 */
    public static boolean hasNotch(Activity activity) {
        // Root insets are null before the decor view is attached, so an early call reports no
        // notch.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    /** 1 竖屏，2 横屏 */
    public static int getScreenDire(Activity activity) {
        return activity.getResources().getConfiguration().orientation;
    }

    public static int getStatusHeight(Activity activity) {
        // Looks up the platform's status_bar_height dimension by name; 0 when it is not found.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
