/*
 * Base for the floating-window pages: it drops the title bar before content is set and, whenever
 * content changes, wires the layout's back-to-game button, if it has one, to finish the page.
 */
package com.belvotia.floatwindow.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.belvotia.util.Util;

/**
 * 悬浮窗各页面的基类：页面不带系统标题栏；布局里有"返回游戏"按钮
 * float_window_title_btn_backgame 时，点它关闭本页
 */
public class FatherActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before subclasses call setContentView; requesting a window feature after content is
		// set throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
		View back = findViewById(Util.getResID(this, "float_window_title_btn_backgame", "id"));
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
}
