// Stand-in for the Efun SDK's FAQ callback: the FAQ screen closed.
package com.efun.sdk.callback;

public interface EfunFaqCallback {
    void onFinish();
}
