// Stand-in for Google Play Billing's SkuDetailsParams (4.0 API): product type plus the SKU ids to look up.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class SkuDetailsParams {
    private final String skuType;
    private final List<String> skus;

    private SkuDetailsParams(String skuType, List<String> skus) {
        this.skuType = skuType;
        this.skus = skus;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Unlike Play Billing, whose SkuDetailsParams offers public getSkuType() and getSkusList(),
     * this stub reads its fields through these package-private methods.
     */
    String skuType() {
        return skuType;
    }

    List<String> skus() {
        return skus;
    }

    public static final class Builder {
        private String skuType;
        private List<String> skus;

        private Builder() {
        }

        public Builder setType(String type) {
            this.skuType = type;
            return this;
        }

        public Builder setSkusList(List<String> skusList) {
            this.skus = skusList == null ? null : new ArrayList<>(skusList);
            return this;
        }

        public SkuDetailsParams build() {
            if (skuType == null) {
                throw new IllegalArgumentException("SKU type must be set");
            }
            if (skus == null) {
                throw new IllegalArgumentException("SKU list must be set");
            }
            return new SkuDetailsParams(skuType, Collections.unmodifiableList(skus));
        }
    }
}
