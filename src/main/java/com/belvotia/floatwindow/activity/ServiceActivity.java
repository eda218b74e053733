/*
 * Customer-service page: loads its layout, sets the title and fills the contact view with a fixed
 * text; it sends no request, and the back button comes from FatherActivity.
 */
package com.belvotia.floatwindow.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.belvotia.util.Util;

/**
 * 悬浮窗"客服"页：显示平台的客服联系方式
 */
public class ServiceActivity extends FatherActivity {
	private TextView mTextTile;
	private TextView mTextContact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(ServiceActivity.this, "float_window_serviceactivity", "layout"));
		mTextTile = (TextView) findViewById(Util.getResID(ServiceActivity.this, "float_window_title_text_msg", "id"));
		mTextContact = (TextView) findViewById(Util.getResID(ServiceActivity.this, "float_window_service_contact", "id"));
		mTextTile.setText("客服中心");
		mTextContact.setText("客服QQ:123456789");
	}
}
