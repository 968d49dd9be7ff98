/*
 * Routes success, failure and error results to a listener that may implement only some of the
 * callback interfaces. Each method returns at once on a null dispatcher. It then prefers the
 * combined GoatIDispatcherCallback and falls back to the single-purpose interface for that
 * outcome. A dispatcher implementing neither is silently skipped. One instance is created lazily
 * with double-checked locking.
 */
package com.velsavik.sdk.common.interfaces;

/**
 * GoatIDispatcherManager 对生命周期结果进行统一分发管理
 */
public class GoatIDispatcherManager {

    /**
     * Declared volatile so that a thread seeing a non-null value in the unlocked check also sees a
     * fully constructed instance.
     */
    private volatile static GoatIDispatcherManager INSTANCE;

    private GoatIDispatcherManager() {

    }

    public static GoatIDispatcherManager getInstance() {
        if (INSTANCE == null) {
            synchronized (GoatIDispatcherManager.class) {
                // Checked again inside the lock because another thread may have created the
                // instance while this one waited.
                if (INSTANCE == null) {
                    INSTANCE = new GoatIDispatcherManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 统一分发接口
     * 兼容  GoatIDispatcherCallback 和 GoatIDispatcherSuccess
     */
    public <T> void onSuccess(GoatIDispatcher<T> dispatcher, String tag, T data) {
        if (dispatcher == null) return;

        // Tested first, so a listener that implements both the combined and a single-purpose
        // interface receives exactly one call.
        if (dispatcher instanceof GoatIDispatcherCallback) {
            ((GoatIDispatcherCallback) dispatcher).onSuccess(tag, data);
        } else if (dispatcher instanceof GoatIDispatcherSuccess) {
            ((GoatIDispatcherSuccess) dispatcher).onSuccess(tag, data);
        }
    }

    /**
     * 统一分发接口
     * 兼容  GoatIDispatcherCallback 和 GoatIDispatcherFailure
     */
    public <T> void onFailure(GoatIDispatcher<T> dispatcher, int code, String message) {
        if (dispatcher == null) return;

        if (dispatcher instanceof GoatIDispatcherCallback) {
            ((GoatIDispatcherCallback) dispatcher).onFailure(code, message);
        } else if (dispatcher instanceof GoatIDispatcherFailure) {
            ((GoatIDispatcherFailure) dispatcher).onFailure(code, message);
        }
    }


    /**
     * 统一分发接口
     * 兼容  GoatIDispatcherCallback 和 GoatIDispatcherError
     */
    public <T> void onError(GoatIDispatcher<T> dispatcher, Exception e) {
        if (dispatcher == null) return;

        if (dispatcher instanceof GoatIDispatcherCallback) {
            ((GoatIDispatcherCallback) dispatcher).onError(e);
        } else if (dispatcher instanceof GoatIDispatcherError) {
            ((GoatIDispatcherError) dispatcher).onError(e);
        }
    }
}
