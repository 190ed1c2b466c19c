/*
 * Stand-in for the Unity engine's player (the engine host is not part of this project). It only
 * logs each message under the tag "Unity", so a run can be read.
 */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {

	public static void UnitySendMessage(String gameObject, String method, String message) {
		Log.i("Unity", gameObject + "." + method + "(" + message + ")");
	}
}
