/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer (the engine): UnitySendMessage logs each
 * message and keeps it in `messages` ({object, method, message}) so a run can read them.
 */
package com.unity3d.player;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    public static void UnitySendMessage(String object, String method, String message) {
        Log.i("Unity", object + "." + method + "(" + message + ")");
        messages.add(new String[]{object, method, message});
    }
}
