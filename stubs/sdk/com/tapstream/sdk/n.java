// Stand-in for the Tapstream SDK purchase event, kept under its obfuscated name com.tapstream.sdk.n.
package com.tapstream.sdk;

public class n {
	public n(String orderId, String productId, int quantity) {
	}

	public n(String purchaseJson, String skuJson, String signature) {
	}
}
