package com.velsavik.sdk.webview;

/**
 * Receives the web page's consume request, with the data the page sent.
 */
public interface WebDispatcher {

    void jsAskConsume(String data);
}
