package com.belvotia.floatwindow.util;

/**
 * 一档返利：充值金额在 min..max（含两端）之间时的折扣 rebate
 */
public class Rebate {
	public int min;
	public int max;
	public int rebate;

	/** 金额落在本档时返回 rebate，否则 -1 */
	public int getRebate(int money) {
		// Example: with min 10 and max 100, 100 returns rebate and 101 returns -1.
		return money >= min && money <= max ? rebate : -1;
	}
}
