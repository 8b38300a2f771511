/*
 * Stand-in for Unity's player activity (com.unity3d.player.UnityPlayerActivity): a plain Activity,
 * since the Unity player itself is not rebuilt here.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
