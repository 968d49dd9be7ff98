/*
 * Wraps one event in a LogEntity with an event id and a seconds-based timestamp, then renders it
 * as a one-element JSON array string for the upload endpoints. The two-argument builder returns
 * null if Gson throws. The three-argument builder first converts the entity to a JSON tree, then
 * merges extra key/value pairs into its "value" object as strings.
 */
package com.velsavik.sdk.event;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogUtils {


    public <T extends LogValue> LogEntity<T> generateLogEntity(String eventId, T logValue) {
        // Seconds since the epoch cast to int. For example, 1700000000123 ms becomes 1700000000.
        return new LogEntity<>(eventId, (int) (System.currentTimeMillis() / 1000L), logValue);
    }

    public <T extends LogValue> String generateLogEntityList(String eventId, T logValue) {
        LogEntity<T> logEntity = generateLogEntity(eventId, logValue);
        List<LogEntity<T>> logEntityList = new ArrayList<>();
        logEntityList.add(logEntity);

        // Stays null when serialization throws. LogManager.uploadLogs treats null as empty and
        // drops the event.
        String logEntityListStr = null;
        try {
            logEntityListStr = new Gson().toJson(logEntityList);
        } catch (Exception ignored) {
        }
        return logEntityListStr;
    }

    public <T extends LogValue> String generateLogEntityList(String eventId, T logValue, HashMap<String, Object> values) {
        LogEntity<T> logEntity = new LogEntity<>(eventId, (int) (System.currentTimeMillis() / 1000L), logValue);

        Gson gson = new Gson();
        JsonObject entityJsonObject = gson.toJsonTree(logEntity).getAsJsonObject();

        if (values != null && !values.isEmpty()) {
            JsonObject data = entityJsonObject.get("value").getAsJsonObject();
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                // Extras overwrite base fields with the same key. Every value is converted with +
                // "", so 5 becomes "5" and a null value becomes the text "null".
                data.addProperty(entry.getKey(), entry.getValue() + "");
            }
        }

        JsonArray entityJsonArray = new JsonArray();
        entityJsonArray.add(entityJsonObject);

        return entityJsonArray.toString();
    }

}
