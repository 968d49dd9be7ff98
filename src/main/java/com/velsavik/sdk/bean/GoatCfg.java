/*
 * Holds remote configuration parsed by Gson, mapping snake_case JSON keys onto fields through
 * SerializedName: several URLs, a timestamp, a tracking flag and a payload string.
 */
package com.velsavik.sdk.bean;

import com.google.gson.annotations.SerializedName;

public class GoatCfg {

    @SerializedName("cs_url")
    private String csUrl;
    @SerializedName("gt_url")
    private String gtUrl;
    @SerializedName("xk_url")
    private String xkUrl;
    @SerializedName("game_url")
    private String gameUrl;
    @SerializedName("privacy_agreement_url")
    private String privacyAgreementUrl;
    /**
     * Filled from the service_agreement_url key and returned by getTeamOfServiceUrl.
     */
    @SerializedName("service_agreement_url")
    private String teamOfServiceUrl;
    /**
     * Primitive long, so it reads 0 when the JSON omits timestamp.
     */
    @SerializedName("timestamp")
    private long timestamp;
    /**
     * Starts false, and Gson leaves it false when upload_track_event is absent, because the
     * default constructor runs the initializer.
     */
    @SerializedName("upload_track_event")
    private boolean tracking = false;

    public String getCsUrl() {
        return csUrl;
    }

    public void setCsUrl(String csUrl) {
        this.csUrl = csUrl;
    }

    public String getGtUrl() {
        return gtUrl;
    }

    public void setGtUrl(String gtUrl) {
        this.gtUrl = gtUrl;
    }

    public String getXkUrl() {
        return xkUrl;
    }

    public void setXkUrl(String xkUrl) {
        this.xkUrl = xkUrl;
    }

    public String getGameUrl() {
        return gameUrl;
    }

    public void setGameUrl(String gameUrl) {
        this.gameUrl = gameUrl;
    }

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public void setPrivacyAgreementUrl(String privacyAgreementUrl) {
        this.privacyAgreementUrl = privacyAgreementUrl;
    }

    public String getTeamOfServiceUrl() {
        return teamOfServiceUrl;
    }

    public void setTeamOfServiceUrl(String teamOfServiceUrl) {
        this.teamOfServiceUrl = teamOfServiceUrl;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isTracking() {
        return tracking;
    }

    public void setTracking(boolean tracking) {
        this.tracking = tracking;
    }

    /**
     * Public, and keeps its non-empty initial value when the JSON has no payload key.
     */
    @SerializedName("payload")
    public String payload = "o";
}
