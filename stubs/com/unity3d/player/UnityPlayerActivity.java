/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayerActivity (the engine's host activity), which
 * is not served: a plain Activity, so the game activity runs without the engine.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
