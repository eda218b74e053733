/*
 * Stand-in for the payment vendor's PayTask (billing, not rebuilt). It takes no payment: every order
 * answers unpaid, resultStatus 6001 (cancelled by the user), never 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String getVersion() {
		return "stand-in";
	}

	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
