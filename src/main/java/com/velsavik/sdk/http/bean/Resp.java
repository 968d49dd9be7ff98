package com.velsavik.sdk.http.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Server envelope: {"code": int, "message": String, "data": T}. Code 0 is success; any other code
 * is the error code handed to onFailure.
 */
public class Resp<T> {

    @SerializedName("code")
    private int code;

    @SerializedName("message")
    private String message;

    @SerializedName("data")
    private T data;

    public boolean isSuccess() {
        return code == 0;
    }

    public int getErrCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
