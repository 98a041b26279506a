/*
 * Flattens Play Billing Purchase and PurchaseHistoryRecord objects, or a bare SKU with a time,
 * into one plain record of SKU, token, original JSON, signature and purchase time. The static
 * valueOf factories never return null: a null or empty input yields a record whose strings are
 * null and whose time is 0. The list converters map each input element to one output element, so
 * their results keep the input length. Equality and hashing use the SKU alone.
 */
package com.cydalin.videap.business.iab.bean;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.cydalin.mid.utils.CollectionUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PurchaseRecord {
	public String sku;
	public String purchaseToken;
	public String OriginalJson;
	public String Signature;
	public long PurchaseTime;

	public PurchaseRecord(String sku, String purchaseToken, String originalJson, String signature,
						   long purchaseTime) {
		this.sku = sku;
		this.purchaseToken = purchaseToken;
		OriginalJson = originalJson;
		Signature = signature;
		PurchaseTime = purchaseTime;
	}

	public PurchaseRecord() {
	}

	public static PurchaseRecord valueOf(Purchase purchase) {
		if (purchase != null) {
			return new PurchaseRecord(purchase.getSku(), purchase.getPurchaseToken(), purchase.getOriginalJson(),
				purchase.getSignature(), purchase.getPurchaseTime());
		}
		return new PurchaseRecord();
	}

	/**
	 * An empty or null SKU also discards purchaseTime and gives the all-null record; a non-empty
	 * SKU keeps only the SKU and the time, with token, JSON and signature left null.
	 */
	public static PurchaseRecord valueOf(String sku, long purchaseTime) {
		if (!TextUtils.isEmpty(sku)) {
			return new PurchaseRecord(sku, null, null, null, purchaseTime);
		}
		return new PurchaseRecord();
	}

	public static PurchaseRecord valueOf(PurchaseHistoryRecord historyRecord) {
		if (historyRecord != null) {
			return new PurchaseRecord(historyRecord.getSku(), historyRecord.getPurchaseToken(), historyRecord.getOriginalJson(),
				historyRecord.getSignature(), historyRecord.getPurchaseTime());
		}
		return new PurchaseRecord();
	}

	/**
	 * A null or empty list gives a new empty list, and a null element still adds an all-null
	 * record rather than being dropped.
	 */
	public static List<PurchaseRecord> valueOfHistory(List<PurchaseHistoryRecord> historyList) {
		if (CollectionUtils.isEmpty(historyList)) {
			return new ArrayList<>();
		}
		List<PurchaseRecord> ret = new ArrayList<>();
		for (PurchaseHistoryRecord purchase : historyList) {
			ret.add(PurchaseRecord.valueOf(purchase));
		}
		return ret;
	}

	public static List<PurchaseRecord> valueOfPurchase(List<Purchase> purchaseList) {
		if (CollectionUtils.isEmpty(purchaseList)) {
			return new ArrayList<>();
		}
		List<PurchaseRecord> ret = new ArrayList<>();
		for (Purchase purchase : purchaseList) {
			ret.add(PurchaseRecord.valueOf(purchase));
		}
		return ret;
	}

	/**
	 * Only sku is compared, so two purchases of the same SKU with different tokens or times are
	 * equal, and a HashSet keeps just the first. Two all-null records are also equal, since
	 * Objects.equals(null, null) is true.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || PurchaseRecord.class != o.getClass()) {
			return false;
		}
		PurchaseRecord record = (PurchaseRecord) o;
		return Objects.equals(sku, record.sku);
	}

	public String getOriginalJson() {
		return OriginalJson;
	}

	public long getPurchaseTime() {
		return PurchaseTime;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public String getSignature() {
		return Signature;
	}

	public String getSku() {
		return sku;
	}

	/**
	 * Hashes sku alone so that it stays consistent with equals.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(sku);
	}

	public void setOriginalJson(String originalJson) {
		OriginalJson = originalJson;
	}

	public void setPurchaseTime(long purchaseTime) {
		PurchaseTime = purchaseTime;
	}

	public void setPurchaseToken(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}

	public void setSignature(String signature) {
		Signature = signature;
	}

	public void setSku(String sku) {
		this.sku = sku;
	}

	@Override
	public String toString() {
		return "PurchaseRecord{" +
			"sku='" + sku + '\'' +
			", purchaseToken='" + purchaseToken + '\'' +
			", OriginalJson='" + OriginalJson + '\'' +
			", Signature='" + Signature + '\'' +
			", PurchaseTime=" + PurchaseTime +
			'}';
	}
}
