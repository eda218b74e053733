/*
 * Activity that sets the ledi_g_buy_recharge2 layout when created and keeps a reference to itself
 * in mContext.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvotia.bean.PayInfobean;
import com.belvotia.bean.User;
import com.belvotia.biz.UserDao;
import com.belvotia.util.Util;

public class BuyRechargeActivity2 extends Activity implements OnClickListener {
	private TextView pay_back;
	private TextView mRechargeLebi;
	private RelativeLayout lift_zhifubao;
	private RelativeLayout lift_weixin;
	private RelativeLayout lift_card;
	private RelativeLayout lift_xinyong_card;
	private RelativeLayout lift_info;
	private ImageView lift_zhifubao_img;
	private ImageView lift_weixin_img;
	private ImageView lift_card_img;
	private ImageView lift_xinyong_card_img;
	private ImageView lift_info_img;
	/**
	 * Static, so one value is shared by every instance of this activity and outlives any single
	 * one.
	 */
	private static int lift_id;
	private TextView info_value;
	private TextView pay_shangping_name;
	private TextView Pay_platform_Money;
	private TextView info_goods_name;
	private TextView infoGoods;
	private TextView paymore;
	private Button pay_sure;
	private UserDao userDao;
	private PayInfobean paybean;
	private User user;
	/**
	 * Static like lift_id, so it is shared across instances rather than owned by one activity.
	 */
	private static Dialog payDialog;
	public Context mContext;
	int versionCode;
	private String orderid;
	private String platformPayResult;
	private String jumpUrl;
	private String wxpayResult;
	private String alipayResult;
	private String YiPayResult;
	public String orderId;
	private String isUseMoney = "0";
	private String Msg;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(BuyRechargeActivity2.this, "ledi_g_buy_recharge2", "layout"));
		// mContext is assigned only after setContentView, so it is null until onCreate has run.
		mContext = BuyRechargeActivity2.this;
	}
	public void onClick(View v) {
	}
}
