package com.belvotia.util;

/**
 * 登录界面、充值界面关闭回调
 */
public interface LoadPayCallBackLinstener {

	/** 登录界面被返回键关闭 */
	void isloadBack(boolean loadResult);

	/** 充值界面关闭 */
	void isPayBack(boolean isPayResult);
}
