/*
 * Flattens billing-library Purchase and PurchaseHistoryRecord objects, or a bare SKU and time,
 * into one plain record holding SKU, token, original JSON, signature and purchase time. The static
 * valueOf factories copy these values one to one. The list variants map element by element and
 * return a fresh empty list when CollectionUtils.isEmpty is true. Equality and hashing use only
 * sku, so records for the same SKU with different tokens or times are equal, and a HashSet keeps
 * one per SKU.
 */
package com.cydalin.user.iab.bean;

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

    /**
     * Capitalised field names are used as they stand; the accessors expose them as properties such
     * as originalJson.
     */
    public String OriginalJson;

    public String Signature;

    /**
     * Purchase time as the billing object reports it, in milliseconds; 0 for an empty record.
     */
    public long PurchaseTime;

    public PurchaseRecord() {
    }

    public PurchaseRecord(String sku, String purchaseToken, String originalJson, String signature, long purchaseTime) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
        OriginalJson = originalJson;
        Signature = signature;
        PurchaseTime = purchaseTime;
    }

    /**
     * A null purchase yields an empty record with null fields and time 0 rather than null, so the
     * list factories never add null elements.
     */
    public static PurchaseRecord valueOf(Purchase purchase) {
        if (purchase != null) {
            return new PurchaseRecord(purchase.getSku(), purchase.getPurchaseToken(),
                    purchase.getOriginalJson(), purchase.getSignature(), purchase.getPurchaseTime());
        }
        return new PurchaseRecord();
    }

    public static PurchaseRecord valueOf(PurchaseHistoryRecord purchase) {
        if (purchase != null) {
            return new PurchaseRecord(purchase.getSku(), purchase.getPurchaseToken(),
                    purchase.getOriginalJson(), purchase.getSignature(), purchase.getPurchaseTime());
        }
        return new PurchaseRecord();
    }

    /**
     * Keeps input order and length, one record per element, including one for each null element.
     */
    public static List<PurchaseRecord> valueOfPurchase(List<Purchase> purchases) {
        if (CollectionUtils.isEmpty(purchases)) {
            return new ArrayList<>();
        }

        List<PurchaseRecord> records = new ArrayList<>();
        for (Purchase purchase : purchases) {
            records.add(valueOf(purchase));
        }

        return records;
    }

    public static List<PurchaseRecord> valueOfHistory(List<PurchaseHistoryRecord> historyRecord) {
        if (CollectionUtils.isEmpty(historyRecord)) {
            return new ArrayList<>();
        }

        List<PurchaseRecord> records = new ArrayList<>();
        for (PurchaseHistoryRecord history : historyRecord) {
            records.add(valueOf(history));
        }

        return records;
    }

    /**
     * Builds a record with only SKU and time, leaving token, JSON and signature null. A null or
     * empty SKU gives an empty record and drops the time, e.g. valueOf("", 5) has time 0.
     */
    public static PurchaseRecord valueOf(String sku, long time) {
        if (!TextUtils.isEmpty(sku)) {
            return new PurchaseRecord(sku, null, null, null, time);
        }
        return new PurchaseRecord();
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getOriginalJson() {
        return OriginalJson;
    }

    public void setOriginalJson(String originalJson) {
        OriginalJson = originalJson;
    }

    public String getSignature() {
        return Signature;
    }

    public void setSignature(String signature) {
        Signature = signature;
    }

    public long getPurchaseTime() {
        return PurchaseTime;
    }

    public void setPurchaseTime(long purchaseTime) {
        PurchaseTime = purchaseTime;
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

    @Override
    public int hashCode() {
        return Objects.hash(sku);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so a subclass instance never equals a PurchaseRecord even with
        // the same SKU.
        if (o == null || PurchaseRecord.class != o.getClass()) return false;
        PurchaseRecord record = (PurchaseRecord) o;
        return Objects.equals(sku, record.sku);
    }
}
