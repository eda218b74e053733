/*
 * Shows the game information's notice in a dialog the back key can't close; the notice is read in
 * onCreate, so Conet.gameInfor must be set before the dialog is first shown.
 */
package com.belvotia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.belvotia.util.Conet;
import com.belvotia.util.Util;

/**
 * 登录前的公告框：显示游戏信息里的公告，按钮 c1wan_log_dialog_btn 由调用方接管
 */
public class Ledi_dialog extends Dialog {
	private Context mContext;

	public Ledi_dialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(mContext, "ledi_notice_dialog", "layout"));
		setCancelable(false);
		TextView notice = (TextView) findViewById(Util.getResID(mContext, "ledi_notice_text", "id"));
		notice.setText(Conet.gameInfor.getNotice());
	}
}
