package com.fendatro.wanzih5.base;

import android.app.Activity;

/**
 * Common parent of the shell's screens (SplashActivity, MainActivity).
 */
public class BaseActivity extends Activity {
}
