/*
 * Request body for binding a third-party id to a user. It stamps the current time and signs the
 * request in its constructor.
 */
package com.velsavik.sdk.http.request;

import com.velsavik.sdk.common.utils.Crypts;

public class WamBindThird extends WamReqBody {
    public String userId;

    public WamBindThird(String userId, String thirdId, String thirdPlate) {
        this.thirdId = thirdId;
        this.thirdPlate = thirdPlate;
        this.userId = userId;
        long tick = System.currentTimeMillis();
        this.timestamp = tick + "";
        // Reuses the same tick as the timestamp so the two match. The text joins the key, tick,
        // user id, third id, third plate and the inherited partner and appPlatform in this order;
        // its MD5 is then upper-cased.
        String originalSign = "YOUR_WAM_APP_KEY" + tick + userId + thirdId + thirdPlate + partner + appPlatform;
        this.signature = Crypts.md5(originalSign).toUpperCase();
    }
}
