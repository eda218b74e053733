package com.belvotia.bean;

/**
 * 外网 IP 查询结果（Gson 按字段名填充）
 */
public class IPBean {

	private String ip;

	public String getIp() {
		return ip;
	}
}
