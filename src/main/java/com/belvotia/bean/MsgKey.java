/*
 * Identifies a delayed task by its integer index alone, so keys with equal index replace each
 * other in MsgManager.
 */
package com.belvotia.bean;

/**
 * 一笔订单的支付状态复查任务的键：同一 index 即同一任务
 */
public class MsgKey {
	private int index;

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MsgKey && ((MsgKey) o).index == index;
	}

	@Override
	public int hashCode() {
		return index;
	}
}
