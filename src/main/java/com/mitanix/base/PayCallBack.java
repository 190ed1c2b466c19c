package com.mitanix.base;

/**
 * Receives a payment result: 1 paid, 0 failed, with the order number, the price or point id,
 * the pay method and the pay data.
 */
public interface PayCallBack {
	void onResult(int resultType, String orderNumber, String mpid, String paytype, String paydata);
}
