/*
 * A no-argument action that SDKHelper runs on the Unity activity's UI thread.
 */
package com.velsavik.sdk.unity;

interface IAction
{
    void Run();
}
