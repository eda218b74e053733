/*
 * Receives a payment's outcome: success with trade number and item, or a failure message.
 */
package com.belvotia.util;

/**
 * 支付结果回调
 */
public interface PayCallBack {

	void paySuccess(String sdktradeNo, int itemId);

	void payFail(String sdktradeMsg);
}
