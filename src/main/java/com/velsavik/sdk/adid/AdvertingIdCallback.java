/*
 * Callback through which OaIdClient hands back a retrieved advertising ID string.
 */
package com.velsavik.sdk.adid;

public interface AdvertingIdCallback {
    void getId(String id);
}
