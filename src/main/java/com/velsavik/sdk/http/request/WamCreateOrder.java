/*
 * Order-creation body whose public fields are all sent as they are, except sku, which is sent as
 * "goodsId". Several fields carry fixed defaults. ggmid, userId, creditId, serverCode, orderId and
 * moneyType have none, so callers must set them.
 */
package com.velsavik.sdk.http.request;

import com.google.gson.annotations.SerializedName;

public class WamCreateOrder extends WamReqBody {

    public String ggmid;
    public String userId;
    @SerializedName("goodsId")
    public String sku;
    public String creditId;
    public String serverCode;
    public String roleId = "";
    public String orderId;
    public String remark = "";
    public String efunRole = "";
    public String efunLevel = "";
    public String payFrom = "efun";
    public String moneyType;
    public String version = "20130522";
    public String payType = "SDK";
    public String deviceSource = "SDK";
    public String activityCode = "";

    /**
     * Sent under the key "googlepayversion" with a fixed default string.
     */
    @SerializedName("googlepayversion")
    public String googlePlayVersion = "3.11.0-SNAPSHOT";

}
