/*
 * Persists a list of GPPay records as one JSON string under a single key in the file cache from
 * Cache, and treats the receipt data as each record's identity. Every operation reads the whole
 * list, changes it in memory and writes it all back, so no list is held between calls. add and del
 * both go through change. It removes the first record with the same receipt and then appends when
 * adding, which means adding an existing receipt replaces it.
 */
package com.velsavik.sdk.billing.storage;

import android.content.Context;
import android.text.TextUtils;

import com.velsavik.sdk.bean.GoatPay;
import com.velsavik.sdk.billing.bean.GPPay;
import com.velsavik.sdk.common.utils.Cache;
import com.velsavik.sdk.common.utils.SpOperator;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class PurchaseStorage {

    private static volatile PurchaseStorage INSTANCE;
    private static final String KEY = "IN_APP_PURCHASE";

    private Gson gson;
    private SpOperator sharePreferenceOperator;

    private PurchaseStorage() {
    }

    /**
     * Uses the application context and assigns INSTANCE only after its fields are set, so another
     * thread never sees a half-built instance.
     */
    public static PurchaseStorage getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (PurchaseStorage.class) {
                if (INSTANCE == null) {
                    PurchaseStorage storage = new PurchaseStorage();
                    storage.sharePreferenceOperator = Cache.getInstance().getFileCache(context.getApplicationContext());
                    storage.gson = new Gson();
                    INSTANCE = storage;
                }
            }
        }
        return INSTANCE;
    }

    /**
     * A missing, empty or unparsable value gives a new empty list instead of an error.
     */
    public List<GPPay> getLocalData() {
        String localData = sharePreferenceOperator.readString(KEY);
        if (TextUtils.isEmpty(localData)) {
            return new ArrayList<>();
        } else {
            try {
                return gson.fromJson(localData, new TypeToken<List<GPPay>>() {
                }.getType());
            } catch (Exception e) {
                return new ArrayList<>();
            }
        }
    }

    public void add(GPPay data) {
        if (data == null) {
            return;
        }

        change(data, true);
    }

    public void del(GPPay data) {
        if (data == null) {
            return;
        }

        change(data, false);
    }

    /**
     * Only the first match is removed. The break ends the loop before the iterator would see the
     * changed list. The list is rewritten even when nothing matched.
     */
    public void delete(String receipt) {
        List<GPPay> localData = getLocalData();
        for (GPPay data : localData) {
            if (data.getReceiptData().equals(receipt)) {
                localData.remove(data);
                break;
            }
        }
        try {
            sharePreferenceOperator.writeString(KEY, gson.toJson(localData));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When no record matches, a GPPay with an empty receipt and a new GoatPay is returned, never
     * null.
     */
    public GPPay get(String receipt) {
        List<GPPay> localData = getLocalData();
        for (GPPay data : localData) {
            if (data.getReceiptData().equals(receipt)) {
                return data;
            }
        }
        return new GPPay("", new GoatPay());
    }

    /**
     * Example: stored [r1, r2]. Adding a new r1 gives [r2, r1]; deleting r2 gives [r1]. If the
     * write fails, the stored list is left as it was.
     */
    public void change(GPPay data, boolean isAdd) {
        List<GPPay> localData = getLocalData();
        for (GPPay localDatum : localData) {
            if (localDatum.getReceiptData().equals(data.getReceiptData())) {
                localData.remove(localDatum);
                break;
            }
        }
        if (isAdd) {
            localData.add(data);
        }
        try {
            sharePreferenceOperator.writeString(KEY, gson.toJson(localData));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes an empty string, which getLocalData reads back as an empty list.
     */
    public void clear() {
        sharePreferenceOperator.writeString(KEY, "");
    }
}
