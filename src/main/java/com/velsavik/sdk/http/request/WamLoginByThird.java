/*
 * Builds the request body for a third-party account login, adding a timestamp and an uppercase MD5
 * signature to the common fields that WamReqBody's constructor has already filled in. The
 * two-argument constructor takes the caller's id. The one-argument form looks up the last login's
 * id for the tag, from storage or from the device.
 */
package com.velsavik.sdk.http.request;

import android.content.Context;
import android.text.TextUtils;

import com.velsavik.sdk.common.utils.Crypts;
import com.velsavik.sdk.common.utils.Device;
import com.velsavik.sdk.common.utils.LifecycleCallback;
import com.velsavik.sdk.storage.WamStorage;

public class WamLoginByThird extends WamReqBody {
    public WamLoginByThird(String thirdId, String amTag) {
        setData(thirdId, amTag, false);
    }

    public WamLoginByThird(String amTag) {
        setData("", amTag, true);
    }

    /**
     * isLast selects the stored-id lookup; a tag that matches no branch leaves the id as the empty
     * string passed in.
     */
    private void setData(String thirdId, String amTag, boolean isLast) {
        Context context = LifecycleCallback.CREATE.getApplicationContext();
        String timestamp = "" + System.currentTimeMillis();
        this.timestamp = timestamp;
        this.thirdPlate = amTag;//账号平台，google，fb，mac，efun
        this.thirdId = thirdId;
        if (isLast) {
            if ("google".equals(this.thirdPlate))
                this.thirdId = WamStorage.getGoogleUserId(context);
            else if ("fb".equals(this.thirdPlate))
                this.thirdId = WamStorage.getFacebookUserId(context);
            else if ("mac".equals(this.thirdPlate)) {

                this.thirdId = Device.get(Device.Info.EFUN_DEVICE_ID);

                // advertisingId was set by the superclass constructor, so it is the fallback when
                // the device id is empty.
                if (TextUtils.isEmpty(this.thirdId))
                    this.thirdId = advertisingId;
            } else if ("efun".equals(this.thirdPlate))
                throw new IllegalArgumentException("Last Login Type is error");
        }

        if ("fb".equals(this.thirdPlate)) {
            apps = WamStorage.getFacebookBusinessId(context);
            unionId = WamStorage.getFacebookBusinessToken(context);
        }

        // thirdId and thirdPlate must be final before this step, because the digest covers key,
        // timestamp, id, tag, gameCode and platForm in that order.
        signature = Crypts.md5(
                "YOUR_SIGNING_KEY"
                        + timestamp +
                        this.thirdId
                        + this.thirdPlate
                        + gameCode +
                        platForm
        ).toUpperCase();
    }
}
