// Stand-in for Adjust's OnDeviceIdsRead (v4 API): receives the Google advertising id.
package com.adjust.sdk;

public interface OnDeviceIdsRead {
    void onGoogleAdIdRead(String googleAdId);
}
