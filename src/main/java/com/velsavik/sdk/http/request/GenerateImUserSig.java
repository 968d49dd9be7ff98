/*
 * Request body sent as "user_id" and "im_version". The user id is read from the current login user
 * while the object is built, and getUserId() is called on that user directly, so a user must
 * already be logged in.
 */
package com.velsavik.sdk.http.request;

import com.velsavik.sdk.auth.AuthManager;
import com.velsavik.sdk.common.utils.LifecycleCallback;
import com.google.gson.annotations.SerializedName;

public class GenerateImUserSig extends GoatReqBody {

    @SerializedName("user_id")
    public String userId;
    @SerializedName("im_version")
    public String sdkVersion;

    public GenerateImUserSig(String version) {
        this.sdkVersion = version;
        this.userId = AuthManager.currentLoginUser(LifecycleCallback.CREATE.getApplicationContext()).getUserId();
    }

}
