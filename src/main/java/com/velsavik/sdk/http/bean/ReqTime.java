/*
 * Gson-mapped holder for a server response carrying several service URLs and a timestamp. Each
 * field's JSON key comes from its @SerializedName, so renaming a Java field leaves parsing
 * unchanged, while changing the annotation breaks it. Keys missing from the JSON leave the strings
 * null and the timestamp 0.
 */
package com.velsavik.sdk.http.bean;

import com.google.gson.annotations.SerializedName;

public class ReqTime {
    @SerializedName("cs_url")
    private String csUrl;

    @SerializedName("gt_url")
    private String gtUrl;

    @SerializedName("game_url")
    private String gameUrl;

    /**
     * The JSON key service_agreement_url is read into teamOfServiceUrl and exposed through
     * getTeamOfServiceUrl.
     */
    @SerializedName("service_agreement_url")
    private String teamOfServiceUrl;

    @SerializedName("privacy_agreement_url")
    private String privacyAgreementUrl;

    /**
     * Primitive long, so a response without "timestamp" yields 0 rather than null.
     */
    @SerializedName("timestamp")
    private long timestamp;

    @SerializedName("xk_url")
    private String xkUrl;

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
}
