// Stand-in for the Efun SDK's FAQ request: carries the FAQ callback.
package com.efun.sdk.entrance.entity;

import com.efun.sdk.callback.EfunFaqCallback;

public class EfunFaqEntity {
    private final EfunFaqCallback faqCallback;

    public EfunFaqEntity(EfunFaqCallback faqCallback) {
        this.faqCallback = faqCallback;
    }

    public EfunFaqCallback getFaqCallback() {
        return faqCallback;
    }
}
