package com.velsavik.sdk.event;

import com.google.gson.annotations.SerializedName;

/**
 * One log event as sent to the log host. LogUtils reads the payload back under "value", so that
 * key must not change. timestamp is in seconds.
 */
public class LogEntity<T extends LogValue> {

    @SerializedName("event_id")
    public String eventId;

    @SerializedName("timestamp")
    public int timestamp;

    @SerializedName("value")
    public T value;

    public LogEntity(String eventId, int timestamp, T value) {
        this.eventId = eventId;
        this.timestamp = timestamp;
        this.value = value;
    }
}
