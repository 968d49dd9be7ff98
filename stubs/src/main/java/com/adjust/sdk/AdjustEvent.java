// Stand-in for Adjust's AdjustEvent (v4 API): an event token with partner parameters and optional revenue.
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdjustEvent {
    private final String eventToken;
    private final Map<String, String> partnerParameters = new LinkedHashMap<>();
    private Double revenue;
    private String currency;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void addPartnerParameter(String key, String value) {
        if (key == null || key.isEmpty() || value == null || value.isEmpty()) {
            return; // Adjust ignores empty keys and values
        }
        partnerParameters.put(key, value);
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    /** Valid when the token is non-empty and revenue, if any, is non-negative with a currency. */
    boolean isValid() {
        if (eventToken == null || eventToken.isEmpty()) {
            return false;
        }
        return revenue == null || (revenue >= 0 && currency != null && !currency.isEmpty());
    }

    // ---------------------------------------------------------------- read by tests

    public String getEventToken() {
        return eventToken;
    }

    public Map<String, String> getPartnerParameters() {
        return new LinkedHashMap<>(partnerParameters);
    }

    public Double getRevenue() {
        return revenue;
    }

    public String getCurrency() {
        return currency;
    }
}
