/*
 * Empty base type required for items used by the recycler adapters.
 */
package com.velsavik.sdk.ucenter.base;

public class BaseRecyclerEntity {
    public BaseRecyclerEntity() {
    }
}
