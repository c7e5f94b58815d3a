// Stand-in for Unity's player activity: a plain Activity, the app's launcher. Unity's C# side hands
// it to the plug-in as JavaScriptPluginWrapper.mainActivity.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayerActivity extends Activity {
}
