/*
 * Callback that reports whether an account switch succeeded.
 */
package com.belvotia.util;

/**
 * 悬浮窗切换账号回调
 */
public interface ChangeAccountListener {

	void changeAccount(boolean result);
}
