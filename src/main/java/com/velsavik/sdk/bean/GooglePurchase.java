/*
 * Serializable record of one purchase. The caller sets the order fields, and the purchase token,
 * signature and original JSON are filled in later. status starts empty and becomes successful or
 * error through setSuccessful and setError. Equality and hashing use skuId alone, so two purchases
 * with the same skuId but different orders count as equal in sets and maps.
 */
package com.velsavik.sdk.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class GooglePurchase implements Serializable {
	
	private String skuId;
	private String cpOrderId;
	private String currency;
	private double amount;

	/**
	 * Starts as an empty string, not null, so getStatus returns empty until a status is set.
	 */
	private String status = "";
	private String purchaseToken;
	private String signature;
	private String originalJson;
	/**
	 * False by default.
	 */
	private boolean needRequestConsume;

	public GooglePurchase() {
	}

	public GooglePurchase(String skuId) {
		this.skuId = skuId;
	}

	public String getSkuId() {
		return skuId;
	}

	public void setSkuId(String skuId) {
		this.skuId = skuId;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public void setPurchaseToken(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public void setOriginalJson(String originalJson) {
		this.originalJson = originalJson;
	}

	public boolean isNeedRequestConsume() {
		return needRequestConsume;
	}

	public void setNeedRequestConsume(boolean needRequestConsume) {
		this.needRequestConsume = needRequestConsume;
	}

	public void setSuccessful() {
		this.status = "successful";
	}

	public void setError() {
		this.status = "error";
	}

	/**
	 * Clears only the token, signature and original JSON; skuId, order fields, status and
	 * needRequestConsume are kept.
	 */
	public void clean() {
		this.purchaseToken = null;
		this.originalJson = null;
		this.signature = null;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof GooglePurchase)) {
			return false;
		}
		GooglePurchase other = (GooglePurchase) obj;
		// A null skuId equals only another null skuId; TextUtils.equals then compares the
		// remaining non-null pairs.
		if (this.skuId == null && other.skuId != null) {
			return false;
		}
		if (other.skuId == null && this.skuId != null) {
			return false;
		}
		return TextUtils.equals(this.skuId, other.skuId);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 17;
		// Only skuId, as in equals, so equal purchases hash alike.
		result = prime * result + (skuId == null ? 0 : skuId.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Includes purchaseToken, signature and originalJson, so the output carries those values
		// as stored.
		return "GooglePurchase{" +
				"skuId='" + skuId + '\'' +
				", cpOrderId='" + cpOrderId + '\'' +
				", currency='" + currency + '\'' +
				", amount=" + amount +
				", status='" + status + '\'' +
				", purchaseToken='" + purchaseToken + '\'' +
				", signature='" + signature + '\'' +
				", originalJson='" + originalJson + '\'' +
				", needRequestConsume=" + needRequestConsume +
				'}';
	}
}
