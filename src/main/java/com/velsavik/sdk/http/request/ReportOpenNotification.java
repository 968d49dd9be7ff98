/*
 * Request body with a token, a message id, a date and an OS name. All four are plain strings sent
 * under snake_case keys, and the date is sent exactly as given, with no formatting here.
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

public class ReportOpenNotification extends GoatReqBody {

    @SerializedName("token")
    public String token;
    @SerializedName("message_id")
    public String messageId;
    @SerializedName("date")
    public String date;
    @SerializedName("os_name")
    public String osName;

    public ReportOpenNotification(String token, String messageId, String date, String osName) {
        this.token = token;
        this.messageId = messageId;
        this.date = date;
        this.osName = osName;
    }
}
