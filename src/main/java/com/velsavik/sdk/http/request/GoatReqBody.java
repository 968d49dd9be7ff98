/*
 * Base class that the request bodies here extend, adding a shared payload string.
 */
package com.velsavik.sdk.http.request;

public class GoatReqBody {
    public String payload;

    public GoatReqBody() {
    }
}
