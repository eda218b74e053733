/*
 * Shows a paged login/register dialog: onCreate inflates the layout and calls init, which loads
 * shared preferences through setUpView, builds a login page and a register page, and hands them to
 * a CustomViewPager through MyPagerAdapter. Two header buttons switch pages. onClick moves the
 * pager, swaps the buttons' backgrounds and labels, and records the page in index. Pressing back
 * reports through Operate.loadPayBackLinstener and dismisses the dialog. The preferences are kept
 * in public static fields so other code can read them once setUpView has run.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belvotia.adapter.MyPagerAdapter;
import com.belvotia.biz.GameInforBiz;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;
import com.belvotia.view.CustomViewPager;

import java.util.ArrayList;

public class MainPagerActivityDialog extends Dialog implements View.OnClickListener {
	private View loginView;
	private GameInforBiz biz;
	WindowManager windowManager;
	public static SharedPreferences pfUser; // 保存用户信息的钥匙
	public static SharedPreferences pfData;// 保存刷新数据的钥匙
	private Button registerButtonUser;
	private Button c1wanButton;
	private CustomViewPager mViewPager;
	private ArrayList<View> fragmentList;
	private View registerViewUser;
	private Activity mActivity;
	Display display;
	/**
	 * Page shown in the header, 0 for login and 1 for register. Because it is public, a caller can
	 * set it before the dialog is first shown, and init then picks the matching header style.
	 */
	public int index = 0;
	 private LinearLayout linear1;
	 
	/**
	 * The activity is kept separately from the Dialog context because resource lookups,
	 * preferences and the window manager all go through it.
	 */
	public MainPagerActivityDialog(Activity context, int theme) {
		super(context, theme);
		this.mActivity = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Util.getResID(mActivity, "ledi_mainpager", "layout")); // 布局
		windowManager = mActivity.getWindowManager();
		display = windowManager.getDefaultDisplay();
		init();

	}

	private void init() {
		linear1=(LinearLayout) findViewById(Util.getResID(mActivity, "ledi_linear1", "id"));
		mViewPager = (CustomViewPager) findViewById(Util.getResID(mActivity, "ledi_mainpager_viewPager", "id"));
	
		c1wanButton = (Button) findViewById(Util.getResID(mActivity, "ledi_c1_btn", "id"));
		c1wanButton.setOnClickListener(this);

	    registerButtonUser = (Button) findViewById(Util.getResID(mActivity, "zhuce_btn_user", "id"));
		registerButtonUser.setOnClickListener(this);
			
		// Preferences and Util.init are set up here, before the two page views are constructed.
		setUpView();

		// Fragment集合
		loginView = new LoginFragment(mActivity,
				this).getView();
		registerViewUser = new RegisterUser(mActivity,
				this).getView();
		
		// List order fixes the page positions: login is page 0 and register is page 1, matching
		// the setCurrentItem calls in onClick.
		fragmentList = new ArrayList<View>();
		fragmentList.add(loginView);
		fragmentList.add(registerViewUser);
		
		mViewPager.setAdapter(new MyPagerAdapter(fragmentList)); // 绑定适配器
		// 分情况显示控件
		
		if (index == 0) {
			c1wanButton
					.setBackgroundResource(Util.getResID(mActivity, "ledi_title_bg", "drawable"));

			registerButtonUser.setBackgroundResource(Util.getResID(mActivity,
					"ledi_register_title_down", "drawable"));
		
		} else if (index == 1) {
			c1wanButton
					.setBackgroundResource(Util.getResID(mActivity,
							"ledi_title_bg4", "drawable"));
			c1wanButton.setText("账号登录");
			c1wanButton.setTextSize(15);
			registerButtonUser.setBackgroundResource(Util.getResID(mActivity,
					"ledi_register_title_bg", "drawable"));			
		}
		 
	}

	public  void setUpView() {
		pfUser = mActivity.getSharedPreferences("userInfor.xml", Context.MODE_PRIVATE);
		pfData = mActivity.getSharedPreferences("loadDate.xml", Context.MODE_PRIVATE);
		// Defaults to 0 when loadDate.xml has no isFirstIndex entry yet.
		Conet.isFirstIndex = pfData.getInt("isFirstIndex", 0);
		biz = new GameInforBiz();
		Util.init(pfUser,mActivity);
	}

	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			Operate.loadPayBackLinstener.isloadBack(true);
			this.dismiss();
			break;
		}
		// Returns false for every key, including back after dismissing, so the event is never
		// reported as consumed.
		return false;
	}

	public void onClick(View v) {
		// Button ids are resolved by name on each click, so they compare against the same ids that
		// init used to find the views.
		if (v.getId() == Util.getResID(mActivity, "ledi_c1_btn", "id")) {// 登录
			mViewPager.setCurrentItem(0);
			index = 0;
			c1wanButton.setBackgroundResource(Util.getResID(mActivity,
					"ledi_title_bg", "drawable"));
			c1wanButton.setText("");
			registerButtonUser.setBackgroundResource(Util.getResID(
					mActivity, "ledi_register_title_down", "drawable")); // 注册
			registerButtonUser.setText("注册账号");
			registerButtonUser.setTextSize(15F);
			registerButtonUser.setTextColor(Color.BLACK);
			

		}  else if (v.getId() == Util.getResID(mActivity, "zhuce_btn_user", "id") ) {// 注册账号
			mViewPager.setCurrentItem(1);
			index = 1;
			c1wanButton.setBackgroundResource(Util.getResID(
					mActivity, "ledi_title_bg4", "drawable"));
			c1wanButton.setText("账号登录");
			c1wanButton.setTextSize(15);
			c1wanButton.setHeight(45);
			registerButtonUser.setBackgroundResource(Util.getResID(
					mActivity, "ledi_register_title_bg", "drawable"));
			registerButtonUser.setText("");
			
			
		} 

	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}
	
	
	

}
