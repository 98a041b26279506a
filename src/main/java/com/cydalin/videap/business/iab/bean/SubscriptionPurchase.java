/*
 * Holds the state of one subscription purchase as plain fields with getters and setters and no
 * logic of its own; the nested CancelSurveyResultBean carries a single survey reason code. Unset
 * numeric and boolean fields read as 0 or false, so an absent value cannot be told apart from a
 * real zero or false. No serialVersionUID is declared, so Java derives one from the class shape.
 * Adding, removing or retyping a field therefore changes it, and older serialized instances then
 * fail to load.
 */
package com.cydalin.videap.business.iab.bean;

import java.io.Serializable;

/**
 * SubsInfo
 * 订阅信息
 */
public class SubscriptionPurchase implements Serializable {

    /**
     * Stored as a long, while userCancellationTimeMillis is a String. Comparing the two means
     * calling Long.parseLong on the latter first, which throws on null or non-numeric text.
     */
    private long expiryTimeMillis;

    private String userCancellationTimeMillis;

    private String kind;

    private int acknowledgementState;

    /**
     * 国家代码
     */
    private String countryCode;

    private String orderId;

    private int purchaseType;

    private int cancelReason;

    /**
     * Stays null until set. toString prints it through Object.toString, since the nested class
     * defines no toString of its own, so logs show a class name and hash code rather than the
     * survey reason.
     */
    private CancelSurveyResultBean cancelSurveyResult;

    private String developerPayload;

    private boolean autoRenewing;

    private String priceCurrencyCode;

    /**
     * Kept as a String rather than a number, so any arithmetic needs parsing first, and an unset
     * value is null rather than 0.
     */
    private String priceAmountMicros;

    /**
     * Unlike the String fields, an unset paymentState reads as 0 and cannot be told apart from a
     * real state of 0.
     */
    private int paymentState;

    private long startTimeMillis;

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

    public String getUserCancellationTimeMillis() {
        return userCancellationTimeMillis;
    }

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
        // The label is SubsInfo, matching the class comment rather than the class name. All
        // fifteen fields are printed, in an order that differs from their declaration order.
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
     * Being static and nested, it can be created without an outer SubscriptionPurchase, and its
     * only value defaults to 0 when never set.
     */
    public static class CancelSurveyResultBean {

        private int cancelSurveyReason;

        public int getCancelSurveyReason() {
            return cancelSurveyReason;
        }

        public void setCancelSurveyReason(int cancelSurveyReason) {
            this.cancelSurveyReason = cancelSurveyReason;
        }
    }
}
