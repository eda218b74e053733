/*
 * A Runnable that MsgManager posts after getDelay() milliseconds; when run it first drops itself
 * from MsgManager's table, then calls Operate.payfinishagain with the order id, key, the MsgKey
 * index and step.
 */
package com.belvotia.bean;

import com.belvotia.util.Operate;

/**
 * 延时复查订单支付状态：delay 毫秒后由 MsgManager 运行，转给 Operate.payfinishagain 的第 step 步
 */
public class MsgTask implements Runnable {
	private long delay;
	private MsgKey msgkey;
	private String key;
	private String orderid;
	private int step;

	public MsgTask(long delay, MsgKey msgkey, String key, String orderid, int step) {
		this.delay = delay;
		this.msgkey = msgkey;
		this.key = key;
		this.orderid = orderid;
		this.step = step;
	}

	public long getDelay() {
		return delay;
	}

	@Override
	public void run() {
		MsgManager.finishMsgTask(msgkey, this);
		Operate.payfinishagain(orderid, key, msgkey.getIndex(), step);
	}
}
