/*
 * IntentService that reads orderid from the intent's extras on its worker thread and hands it to
 * Operate.payfinish, which queries the order's payment status.
 */
package com.belvotia.pays;

import android.app.IntentService;
import android.content.Intent;

import com.belvotia.util.Operate;

/**
 * 支付页结束后启动的服务（action com.test.intentservice）：按 intent 里的订单号 orderid
 * 向平台查询支付状态，结果由 Operate 回调给游戏并停止本服务
 */
public class PayStatusService extends IntentService {

	public PayStatusService() {
		super("PayStatusService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String orderid = intent.getExtras().getString("orderid");
		Operate.payfinish(orderid);
	}
}
