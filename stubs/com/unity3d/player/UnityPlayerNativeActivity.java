/*
 * Stand-in for the Unity engine's native activity: a plain Activity that game activities extend.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerNativeActivity extends Activity {
}
