// Stand-in for the Unity engine's player: a message to a game object is written to the log
// (tag "Unity") as gameObject.method(message), so a run shows what the game would receive.
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.i("Unity", gameObject + "." + method + "(" + message + ")");
    }
}
