package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

public class UploadLogs extends GoatReqBody {

    /**
     * The logs are sent as a single string under "logs".
     */
    @SerializedName("logs")
    public String logs;

    public UploadLogs(String logs) {
        this.logs = logs;
    }
}
