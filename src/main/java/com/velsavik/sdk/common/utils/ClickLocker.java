/*
 * Throttles repeat clicks that carry the same tag within a window of diff milliseconds, 1000 by
 * default.
 */
package com.velsavik.sdk.common.utils;

public class ClickLocker {
    private String mTag = "";
    private long diff = 1000;//差值
    private long mLastClickTime;

    public ClickLocker() {
    }

    public ClickLocker(long diff) {
        this.diff = diff;
    }

    public void setDiff(long diff) {
        this.diff = diff;
    }

    public boolean allowClick(String tag) {
        long currentTime = System.currentTimeMillis();
        // Only a repeat of the last accepted tag is throttled, and a different tag is always
        // accepted. With diff 1000, a click at t=0 followed by the same tag at t=1000 is refused,
        // while one at t=1001 is accepted.
        if (mTag.equals(tag)) {
            long time = currentTime - mLastClickTime;
            if (time <= diff) {
                // A refused click leaves the stored time unchanged, so the window is measured from
                // the last accepted click.
                return false;
            }
        }
        mTag = tag;
        mLastClickTime = currentTime;
        return true;
    }
}
