/*
 * Finds the order id of a locally stored purchase whose receipt data equals a given mark, and
 * hands out one shared Gson instance. The lookup reads the purchase list from PurchaseStorage,
 * walks it in order and stops at the first record whose receipt data matches. Records with empty
 * receipt data are deleted along the way.
 */
package com.velsavik.sdk.billing.utils;

import android.content.Context;
import android.text.TextUtils;

import com.velsavik.sdk.billing.bean.GPPay;
import com.velsavik.sdk.billing.storage.PurchaseStorage;
import com.google.gson.Gson;

import java.util.List;

public class BillingClientUtils {

    /**
     * Created lazily by getGson and reused on every later call.
     */
    private static Gson gson;

    /**
     * query Goat orderId from local Purchase
     *
     * @return return empty string if can't find
     */
    public static String queryGoatOrderIdFromLocalPurchase(Context context, String queryMark) {
        String orderId = "";
        try {
            List<GPPay> list = PurchaseStorage.getInstance(context).getLocalData();
            if (list.size() > 0) {
                for (GPPay payData : list) {
                    // Records with no receipt data cannot match any mark, so each one is removed
                    // from storage as it is passed; a lookup therefore also prunes the store.
                    if (TextUtils.isEmpty(payData.getReceiptData())) {
                        PurchaseStorage.getInstance(context).del(payData);
                        continue;
                    }
                    if (payData.getReceiptData().equals(queryMark)) {
                        orderId = payData.getOrderId();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while reading or scanning wipes the whole local purchase store, and
            // the empty default is returned.
            PurchaseStorage.getInstance(context).clear();
        }
        return orderId;
    }

    public static Gson getGson() {
        if (gson == null){
            gson = new Gson();
        }
        return gson;
    }
}
