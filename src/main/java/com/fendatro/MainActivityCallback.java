/*
 * Declares every game-activity event a listener receives, following Android's Activity callbacks.
 * Lifecycle steps pass the activity, while result, intent, configuration, permission, saved-state
 * and focus events pass only their own arguments. An implementer must supply all of these methods,
 * even the ones it ignores.
 */
package com.fendatro;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * The game activity's lifecycle events, handed on by SDK to each registered callback.
 */
public interface MainActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onBackPressed();

    void onCreate(Activity activity, Bundle savedInstanceState);

    void onStart(Activity activity);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onNewIntent(Intent intent);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onSaveInstanceState(Bundle outState);

    void onRestart(Activity activity);

    void onWindowFocusChanged(boolean hasFocus);
}
