package com.fendatro;

import android.app.Activity;
import android.content.Intent;

/**
 * The launcher activity's resume and new-intent events, handed on by SDK.
 */
public interface LauncherActivityCallback {

    void onResume(Activity activity);

    void onNewIntent(Intent intent);
}
