package com.x5.x5webview;

import android.app.Activity;

/**
 * Holds the activity X5Init shows its loading dialog on and starts the kernel from.
 */
public class X5InitBuilder {

    Activity mActivity;

    public X5InitBuilder(Activity activity) {
        mActivity = activity;
    }

    public X5Init build() {
        return new X5Init(this);
    }
}
