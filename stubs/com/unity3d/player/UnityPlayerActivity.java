// Stand-in for the Unity engine's player activity (com.unity3d.player.UnityPlayerActivity): the engine is not
// rebuilt here, so this is a plain Activity that the game's MainActivity extends.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
