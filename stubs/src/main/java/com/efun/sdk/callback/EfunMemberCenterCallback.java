// Stand-in for the Efun SDK's member-centre callback: code 1 = signed in (message = the user), 2 = signed out.
package com.efun.sdk.callback;

public interface EfunMemberCenterCallback {
    void onProcessFinished(int code, Object message);
}
