/*
 * Contract for a store backend: look up details for a list of SKUs as a string-keyed map, and
 * start a purchase for one SKU, each reporting through a dispatcher callback.
 */
package com.velsavik.sdk.store;

import android.app.Activity;

import com.velsavik.sdk.bean.GoatSku;
import com.velsavik.sdk.bean.None;
import com.velsavik.sdk.common.interfaces.GoatIDispatcher;

import java.util.List;
import java.util.Map;

public interface StoreApi {

    void getProductIdDetails(Activity activity, List<String> listSKU, GoatIDispatcher<Map<String, GoatSku>> callback);

    void startStore(Activity activity, String sku, GoatIDispatcher<None> callback);
}
