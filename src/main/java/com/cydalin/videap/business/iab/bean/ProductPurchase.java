package com.cydalin.videap.business.iab.bean;

import java.io.Serializable;

/**
 * Bean for one product purchase. Every int field defaults to 0 and every String to null, so an
 * unset value looks the same as a real 0 or an absent one.
 */
public class ProductPurchase implements Serializable {
	/**
	 * Fixed so Java serialization stays compatible when fields are added. Changing it makes
	 * instances serialized earlier fail to read back with InvalidClassException.
	 */
	private static final long serialVersionUID = 8498852548248551990L;

	private int acknowledgementState;

	private int consumptionState;

	private String developerPayload;

	private String kind;

	private String obfuscatedExternalAccountId;

	private String obfuscatedExternalProfileId;

	private String orderId;

	/**
	 * @return the productId
	 */
	private String productId;

	private int purchaseState;

	/**
	 * Held as a String, not a long, so callers must parse it and handle null or non-numeric text
	 * before comparing times.
	 */
	private String purchaseTimeMillis;

	private String purchaseToken;

	private int purchaseType;

	/**
	 * An int, so 0 is both the default and a possible value. Do not treat 0 as "not set".
	 */
	private int quantity;

	/**
	 * @return the region_code
	 */
	private String regionCode;

	/**
	 * @return the acknowledgementState
	 */
	public int getAcknowledgementState() {
		return acknowledgementState;
	}


	/**
	 * @return the consumptionState
	 */
	public int getConsumptionState() {
		return consumptionState;
	}


	/**
	 * @return the developerPayload
	 */
	public String getDeveloperPayload() {
		return developerPayload;
	}


	/**
	 * @return the kind
	 */
	public String getKind() {
		return kind;
	}


	/**
	 * @return the obfuscatedExternalAccountId
	 */
	public String getObfuscatedExternalAccountId() {
		return obfuscatedExternalAccountId;
	}


	/**
	 * @return the obfuscatedExternalProfileId
	 */
	public String getObfuscatedExternalProfileId() {
		return obfuscatedExternalProfileId;
	}


	/**
	 * @return the orderId
	 */
	public String getOrderId() {
		return orderId;
	}


	/**
	 * @return the productId
	 */
	public String getProductId() {
		return productId;
	}


	/**
	 * @return the purchaseState
	 */
	public int getPurchaseState() {
		return purchaseState;
	}


	/**
	 * @return the purchaseTimeMillis
	 */
	public String getPurchaseTimeMillis() {
		return purchaseTimeMillis;
	}


	/**
	 * @return the purchaseToken
	 */
	public String getPurchaseToken() {
		return purchaseToken;
	}


	/**
	 * @return the purchaseType
	 */
	public int getPurchaseType() {
		return purchaseType;
	}


	/**
	 * @return the quantity
	 */
	public int getQuantity() {
		return quantity;
	}


	/**
	 * @return the region_code
	 */
	public String getRegionCode() {
		return regionCode;
	}


	/**
	 * @param acknowledgementState the acknowledgementState to set
	 */
	public void setAcknowledgementState(int acknowledgementState) {
		this.acknowledgementState = acknowledgementState;
	}


	/**
	 * @param consumptionState the consumptionState to set
	 */
	public void setConsumptionState(int consumptionState) {
		this.consumptionState = consumptionState;
	}


	/**
	 * @param developerPayload the developerPayload to set
	 */
	public void setDeveloperPayload(String developerPayload) {
		this.developerPayload = developerPayload;
	}


	/**
	 * @param kind the kind to set
	 */
	public void setKind(String kind) {
		this.kind = kind;
	}


	/**
	 * @param obfuscatedExternalAccountId the obfuscatedExternalAccountId to
	 *                                    set
	 */
	public void setObfuscatedExternalAccountId(
			String obfuscatedExternalAccountId) {
		this.obfuscatedExternalAccountId = obfuscatedExternalAccountId;
	}


	/**
	 * @param obfuscatedExternalProfileId the obfuscatedExternalProfileId to
	 *                                    set
	 */
	public void setObfuscatedExternalProfileId(
			String obfuscatedExternalProfileId) {
		this.obfuscatedExternalProfileId = obfuscatedExternalProfileId;
	}


	/**
	 * @param orderId the orderId to set
	 */
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}


	/**
	 * @param productId the productId to set
	 */
	public void setProductId(String productId) {
		this.productId = productId;
	}


	/**
	 * @param purchaseState the purchaseState to set
	 */
	public void setPurchaseState(int purchaseState) {
		this.purchaseState = purchaseState;
	}


	/**
	 * @param purchaseTimeMillis the purchaseTimeMillis to set
	 */
	public void setPurchaseTimeMillis(String purchaseTimeMillis) {
		this.purchaseTimeMillis = purchaseTimeMillis;
	}


	/**
	 * @param purchaseToken the purchaseToken to set
	 */
	public void setPurchaseToken(String purchaseToken) {
		this.purchaseToken = purchaseToken;
	}


	/**
	 * @param purchaseType the purchaseType to set
	 */
	public void setPurchaseType(int purchaseType) {
		this.purchaseType = purchaseType;
	}


	/**
	 * @param quantity the quantity to set
	 */
	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}


	/**
	 * @param region_code the region_code to set
	 */
	public void setRegionCode(String region_code) {
		// The parameter name region_code differs from the field, but the value is stored in
		// regionCode.
		this.regionCode = region_code;
	}
}
