/*
 * Builds, without showing, a centred loading dialog from its style and layout resources; the
 * caller shows and dismisses it.
 */
package com.belvotia.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;

import com.belvotia.util.Util;

/**
 * 支付前取卡信息时显示的加载框
 */
public class MyDialog {

	public static Dialog getDialog(Activity activity) {
		Dialog dialog = new Dialog(activity, Util.getResID(activity, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(activity, "ledi_load_dialog", "layout"));
		dialog.getWindow().setGravity(Gravity.CENTER);
		return dialog;
	}
}
