/*
 * Holds the details of one consumable purchase as public fields, each paired with a getter and
 * setter that only read or write it, with no checks, defaults or conversion. The class implements
 * Serializable so an instance can be written out and read back whole. No field depends on another,
 * so any mix of values, including null text and zero numbers, is kept as given.
 */
package com.cydalin.user.iab.bean;

import java.io.Serializable;

/**
 * 消耗品信息
 */
public class ProductPurchase implements Serializable {

    /**
     * Fixed serialization version: while it stays the same, instances serialized earlier can still
     * be read back after compatible changes such as added fields; changing it makes reading them
     * fail with InvalidClassException.
     */
    public static final long serialVersionUID = 8498852548248551990L;

    /**
     * 消耗品类型
     */
    public String kind;

    /**
     * 购买状态
     */
    public int purchaseState;

    /**
     * Numeric state code stored as given; nothing here gives meaning to its values, and it reads 0
     * when never set.
     */
    public int consumptionState;

    /**
     * Free text carried with the purchase; null until set.
     */
    public String developerPayload;

    /**
     * 产品购买 Token
     */
    public String purchaseToken;

    /**
     * 订单交易时间（毫秒）
     */
    public String purchaseTimeMillis;

    /**
     * 购买类型
     */
    public int purchaseType;

    /**
     * Order identifier as text; null until set and not checked anywhere in this class.
     */
    public String orderId;

    public String productId;

    /**
     * 应用内产品的数量
     */
    public int quantity;

    /**
     * 混淆后的外部账号 ID
     */
    public String obfuscatedExternalAccountId;

    /**
     * Second external identifier stored next to the account one, kept exactly as given.
     */
    public String obfuscatedExternalProfileId;

    /**
     * 地区代码
     */
    public String regionCode;

    /**
     * 确认状态
     */
    public int acknowledgementState;

    public int getAcknowledgementState() {
        return acknowledgementState;
    }

    public int getConsumptionState() {
        return consumptionState;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getKind() {
        return kind;
    }

    public String getObfuscatedExternalAccountId() {
        return obfuscatedExternalAccountId;
    }

    public String getObfuscatedExternalProfileId() {
        return obfuscatedExternalProfileId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    /**
     * Returns the time as text, so a caller comparing times must parse it first, e.g. "1500"
     * through Long.parseLong gives 1500 ms; a null or non-numeric value makes such parsing throw.
     */
    public String getPurchaseTimeMillis() {
        return purchaseTimeMillis;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    /**
     * Quantity has no range check; it reads 0, not 1, when never set.
     */
    public int getQuantity() {
        return quantity;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setAcknowledgementState(int acknowledgementState) {
        this.acknowledgementState = acknowledgementState;
    }

    public void setConsumptionState(int consumptionState) {
        this.consumptionState = consumptionState;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setObfuscatedExternalAccountId(String obfuscatedExternalAccountId) {
        this.obfuscatedExternalAccountId = obfuscatedExternalAccountId;
    }

    public void setObfuscatedExternalProfileId(String obfuscatedExternalProfileId) {
        this.obfuscatedExternalProfileId = obfuscatedExternalProfileId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setPurchaseTimeMillis(String purchaseTimeMillis) {
        this.purchaseTimeMillis = purchaseTimeMillis;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }
}
