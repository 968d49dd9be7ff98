// Stand-in for Unity's UnityPlayer: only the static current Activity that the Unity host sets.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
