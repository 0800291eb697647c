package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity player's activity, which is not rebuilt here: a plain Activity, so that
 * MainActivity runs on Android (Robolectric) without Unity.
 */
public class UnityPlayerNativeActivity extends Activity {
}
