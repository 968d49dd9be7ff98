package com.velsavik.sdk.share;

/**
 * Outcome of a share; success carries a URL string, failure a message.
 */
public interface ShareCallback {
    void onSuccess(String url);
    void onFailure(String msg);
}
