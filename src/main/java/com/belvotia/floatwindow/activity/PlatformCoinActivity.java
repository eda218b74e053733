/*
 * Shows the player's platform coin, voucher and usable-voucher amounts. onCreate binds the three
 * text views and calls HttpUtil.getPlatformCoin with uid, session and money from Conet, passing
 * mHandler and HANDLER_PLATFORMCOIN. The result comes back to mHandler as a Map whose money,
 * coupon and usable_coupon entries fill the views.
 */
package com.belvotia.floatwindow.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;

import java.util.Map;

/**
 * 悬浮窗"钱包"页：平台币余额与代金券（HttpUtil.getPlatformCoin）
 */
public class PlatformCoinActivity extends FatherActivity {
	private static final int HANDLER_PLATFORMCOIN = 0;
	private TextView mTextTile;
	private TextView mTextCoin;
	private TextView mTextCoupon;
	private TextView mTextUsableCoupon;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_PLATFORMCOIN) {
				// The reply is a Map keyed by the response's field names.
				Map<String, Object> objRes = (Map<String, Object>) msg.obj;
				// A map without money counts as a failed request: a network-error toast is shown
				// and the views keep their layout text.
				if (!objRes.containsKey("money")) {
					Toast.makeText(getApplicationContext(), Util.getResID(PlatformCoinActivity.this,
							"float_window_internet_error", "string"), Toast.LENGTH_SHORT).show();
					return;
				}
				mTextCoin.setText("平台币：" + objRes.get("money"));
				mTextCoupon.setText("代金券：" + objRes.get("coupon"));
				mTextUsableCoupon.setText("可用代金券：" + objRes.get("usable_coupon"));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(PlatformCoinActivity.this, "float_window_platformcoinactivity", "layout"));
		mTextTile = (TextView) findViewById(Util.getResID(PlatformCoinActivity.this, "float_window_title_text_msg", "id"));
		mTextCoin = (TextView) findViewById(Util.getResID(PlatformCoinActivity.this, "float_window_platformcoin_money", "id"));
		mTextCoupon = (TextView) findViewById(Util.getResID(PlatformCoinActivity.this, "float_window_platformcoin_coupon", "id"));
		mTextUsableCoupon = (TextView) findViewById(Util.getResID(PlatformCoinActivity.this, "float_window_platformcoin_usable_coupon", "id"));
		mTextTile.setText("我的钱包");
		// money is an int, turned into a string by appending an empty string.
		HttpUtil.getPlatformCoin(Conet.uid, Conet.session_id + "", Conet.money + "", mHandler, HANDLER_PLATFORMCOIN);
	}
}
