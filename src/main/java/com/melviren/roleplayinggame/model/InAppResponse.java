package com.melviren.roleplayinggame.model;

/**
 * A store purchase waiting to be reported to the game server (inapppurchase.aspx). Saved as JSON
 * in the prefs (SharedPrefs.setInAppResponse) until the server has recorded it.
 */
public class InAppResponse {
	private String productId;
	private String orderId;
	private String jsonData;
	private String signature;
	private boolean amazon;

	public InAppResponse(String productId, String orderId, String jsonData, String signature, boolean amazon) {
		this.productId = productId;
		this.orderId = orderId;
		this.jsonData = jsonData;
		this.signature = signature;
		this.amazon = amazon;
	}

	public String getProductId() {
		return productId;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getJsonData() {
		return jsonData;
	}

	public String getSignature() {
		return signature;
	}

	public boolean isAmazon() {
		return amazon;
	}
}
