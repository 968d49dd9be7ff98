package com.velsavik.sdk.ucenter.interfaces;

import java.util.List;

/**
 * A local store of records. Database calls it from background tasks only.
 */
public interface DataSourceOperate<T> {
    /**
     * Never null; an empty store gives an empty list.
     */
    List<T> loadAllRecord();

    /**
     * Inserts each record, or replaces the stored one with the same key.
     */
    void addRecord(T... records);

    void deleteRecord(T... records);
}
