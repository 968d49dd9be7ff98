package com.velsavik.sdk.share;

/**
 * Outcome of a share; success and failure each carry a message.
 */
public interface ShareCallback {
    void onSuccess(String message);
    void onFailure(String msg);
}
