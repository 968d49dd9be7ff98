// Stand-in for the Facebook SDK's LoginBehavior (4.x).
package com.facebook.login;

public enum LoginBehavior {
    NATIVE_WITH_FALLBACK,
    NATIVE_ONLY,
    WEB_ONLY,
    WEB_VIEW_ONLY
}
