/*
 * Holds one subscription's details as public fields with plain getters and setters, plus a nested
 * type carrying the reason picked in the cancel survey. It implements Serializable but declares no
 * serialVersionUID, so Java derives one from the class structure. Adding, removing or retyping a
 * member then changes that value and makes earlier serialized forms unreadable. Times are mixed:
 * start and expiry are numbers, while cancellation time and price are text that callers must
 * parse.
 */
package com.cydalin.user.iab.bean;

import java.io.Serializable;

/**
 * 订阅信息
 */
public class SubscriptionPurchase implements Serializable {

    /**
     * 订阅的开始时间（毫秒）。
     */
    public long startTimeMillis;

    /**
     * 订阅的到期时间（毫秒）。
     */
    public long expiryTimeMillis;

    /**
     * 订阅是否将自动续订。
     */
    public boolean autoRenewing;

    /**
     * 用户购买商品的价格（以微单位计）。
     */
    public String priceAmountMicros;

    /**
     * 国家/地区代码。
     */
    public String countryCode;

    /**
     * 开发者提供的附加字符串。
     */
    public String developerPayload;

    /**
     * 订阅取消原因。
     */
    public int cancelReason;

    /**
     * 价格的货币代码。
     */
    public String priceCurrencyCode;

    /**
     * 用户取消订阅的时间（毫秒）。
     */
    public String userCancellationTimeMillis;

    /**
     * 订单 ID。
     */
    public String orderId;

    /**
     * 购买类型。
     */
    public int purchaseType;

    /**
     * 付款状态。
     */
    public int paymentState;

    /**
     * 用户取消订阅时的调查结果。
     */
    public CancelSurveyResultBean cancelSurveyResult;

    /**
     * 应用是否已确认此订阅。
     */
    public int acknowledgementState;

    /**
     * 类型。
     */
    public String kind;

    /**
     * The acknowledgement flag is kept as an int code, not a boolean, and reads 0 when never set.
     */
    public int getAcknowledgementState() {
        return acknowledgementState;
    }

    public int getCancelReason() {
        return cancelReason;
    }

    public CancelSurveyResultBean getCancelSurveyResult() {
        return cancelSurveyResult;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    /**
     * Expiry and start are numeric milliseconds and compare directly, e.g. expiry 5000 minus start
     * 2000 gives a 3000 ms term.
     */
    public long getExpiryTimeMillis() {
        return expiryTimeMillis;
    }

    public String getKind() {
        return kind;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPaymentState() {
        return paymentState;
    }

    /**
     * The price in micros is held as text; parse it and divide by 1,000,000 to get the amount,
     * e.g. "1990000" gives 1.99.
     */
    public String getPriceAmountMicros() {
        return priceAmountMicros;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    public int getPurchaseType() {
        return purchaseType;
    }

    public long getStartTimeMillis() {
        return startTimeMillis;
    }

    /**
     * The cancellation time is text, unlike start and expiry, so it needs parsing before any
     * comparison and is null when never set.
     */
    public String getUserCancellationTimeMillis() {
        return userCancellationTimeMillis;
    }

    /**
     * The boolean getter uses the is prefix, so bean tools see the property as autoRenewing.
     */
    public boolean isAutoRenewing() {
        return autoRenewing;
    }

    public void setAcknowledgementState(int acknowledgementState) {
        this.acknowledgementState = acknowledgementState;
    }

    public void setAutoRenewing(boolean autoRenewing) {
        this.autoRenewing = autoRenewing;
    }

    public void setCancelReason(int cancelReason) {
        this.cancelReason = cancelReason;
    }

    public void setCancelSurveyResult(CancelSurveyResultBean cancelSurveyResult) {
        this.cancelSurveyResult = cancelSurveyResult;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setExpiryTimeMillis(long expiryTimeMillis) {
        this.expiryTimeMillis = expiryTimeMillis;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPaymentState(int paymentState) {
        this.paymentState = paymentState;
    }

    public void setPriceAmountMicros(String priceAmountMicros) {
        this.priceAmountMicros = priceAmountMicros;
    }

    public void setPriceCurrencyCode(String priceCurrencyCode) {
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public void setPurchaseType(int purchaseType) {
        this.purchaseType = purchaseType;
    }

    public void setStartTimeMillis(long startTimeMillis) {
        this.startTimeMillis = startTimeMillis;
    }

    public void setUserCancellationTimeMillis(String userCancellationTimeMillis) {
        this.userCancellationTimeMillis = userCancellationTimeMillis;
    }

    @Override
    public String toString() {
        // Lists fields in its own order under the label SubsInfo. cancelSurveyResult prints
        // through the nested type's inherited Object toString, showing its class name and hash
        // rather than its reason code, or "null" when unset.
        return "SubsInfo{" +
                "startTimeMillis=" + startTimeMillis +
                ", expiryTimeMillis=" + expiryTimeMillis +
                ", autoRenewing=" + autoRenewing +
                ", priceCurrencyCode='" + priceCurrencyCode + '\'' +
                ", priceAmountMicros='" + priceAmountMicros + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", developerPayload='" + developerPayload + '\'' +
                ", paymentState=" + paymentState +
                ", cancelReason=" + cancelReason +
                ", userCancellationTimeMillis='" + userCancellationTimeMillis + '\'' +
                ", orderId='" + orderId + '\'' +
                ", purchaseType=" + purchaseType +
                ", cancelSurveyResult=" + cancelSurveyResult +
                ", acknowledgementState=" + acknowledgementState +
                ", kind='" + kind + '\'' +
                '}';
    }

    /**
     * A static nested type, so it can be created without any SubscriptionPurchase instance.
     */
    public static class CancelSurveyResultBean {
        /**
         * 用户选择的取消原因
         */
        public int cancelSurveyReason;

        public int getCancelSurveyReason() {
            return cancelSurveyReason;
        }

        public void setCancelSurveyReason(int cancelSurveyReason) {
            this.cancelSurveyReason = cancelSurveyReason;
        }
    }
}
