/*
 * Only the layout differs; all bindings and click handling come from MenuLeft.
 */
package com.fendatro.sdk.floatView;

import android.app.Activity;
import android.view.View;

/**
 * 悬浮球在右侧时点开的菜单：与左侧菜单相同的入口，排列左右相反。
 */
public class MenuRight extends MenuLeft {

    public MenuRight(Activity activity, View floatView) {
        super(activity, floatView, "fendatro_menu_right");
    }
}
