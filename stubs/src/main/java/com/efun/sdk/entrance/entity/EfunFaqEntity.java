// Stand-in for the Efun SDK's FAQ request: takes the FAQ callback, which nothing calls back.
package com.efun.sdk.entrance.entity;

import com.efun.sdk.callback.EfunFaqCallback;

public class EfunFaqEntity {

    public EfunFaqEntity(EfunFaqCallback faqCallback) {
    }
}
