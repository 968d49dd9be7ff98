/*
 * Runs an action on the Unity activity's UI thread. Any Exception it throws is logged at Error
 * level instead of reaching the caller.
 */
package com.velsavik.sdk.unity;

import com.unity3d.player.UnityPlayer;

public class SDKHelper
{
    public static void RunFuncInUnityUIThread(IAction sdkAction)
    {
        // On the UI thread, runOnUiThread runs the action at once; from any other thread it queues
        // the action.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    sdkAction.Run();
                } catch (Exception e) {
                    GoatSDKWrapper.Log(LogType.Error, e.toString());
                }
            }
        });
    }
}
