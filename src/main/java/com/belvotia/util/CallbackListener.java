package com.belvotia.util;

/**
 * 初始化与登录回调
 */
public interface CallbackListener {

	/** 登录成功 */
	void loginReback(String sessionID, String uid);

	/** 初始化结果 */
	boolean init(boolean initResult);

	/** 登录界面返回键 */
	void loginBackKey(boolean result);
}
