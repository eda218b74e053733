/*
 * Snapshot of the current payment built from Conet at construction: server name, amount and, when
 * game info is loaded, its currency.
 */
package com.belvotia.bean;

import com.belvotia.util.Conet;

/**
 * 当前这笔充值的信息：区服、金额、货币取自 Operate.payMoney 存下的值
 */
public class PayInfobean {
	private String game_name = "";
	private String server_name;
	private int amount;
	private String currency = "";
	private String subject;
	private String signinfo;

	/**
	 * Values are read once here; later changes to Conet do not reach an instance already built.
	 */
	public PayInfobean() {
		server_name = Conet.server_name;
		amount = Conet.money;
		// Guards both a missing GameInfor and a null currency, leaving currency as the empty
		// string.
		if (Conet.gameInfor != null && Conet.gameInfor.getCurrency() != null) {
			currency = Conet.gameInfor.getCurrency();
		}
	}

	public String getGame_name() {
		return game_name;
	}

	public String getServer_name() {
		return server_name;
	}

	public int getAmount() {
		return amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setSigninfo(String signinfo) {
		this.signinfo = signinfo;
	}
}
