// Stand-in for the Unity engine's UnityPlayer: the engine is not rebuilt here. It logs each
// message that the plug-in sends to a game object, so a run sees what Unity received.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "Unity";

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i(TAG, gameObject + "." + method + "(" + message + ")");
    }
}
