/* Stand-in for the Unity engine's player (Unity is not rebuilt): logs each message it would hand to a C# script. */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
