/*
 * Floating-window account center with three pages: the account menu, password change and phone
 * binding. onCreate picks the page from the runtime subclass, AccountCenterActivitypwd or
 * AccountCenterActivityphone, and the base class shows the menu. HttpUtil calls report back to
 * mHandler with the HANDLER_* codes as msg.what. A second Handler, handler, opens RealName or
 * RealNameSure after a background real-name lookup. mTime and mRunnable hold the identify-code
 * countdown that the bind page and mHandler share. The static fields in Conet carry the current
 * user's name, uid, phone and password across pages.
 */
package com.belvotia.floatwindow.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.activity.RealName;
import com.belvotia.activity.RealNameSure;
import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.ChangeAccountListener;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;

import java.util.Map;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

public class AccountCenterActivity extends FatherActivity {

	private TextView	mTextTile;
	private LinearLayout	mLayoutContent;

	private View	 mChildView;

	private String	 mOldPwd;
	private String	 mNewPwd;
	private String	 mSureNewPwd;
	/**
	 * Copied from Conet.userName when the instance is built, so a later change to Conet.userName
	 * does not reach this activity.
	 */
	private String	 mUser	   = Conet.userName;
	private String	 mPhoneNum;
	private String	 mStatus   = "0";

	/**
	 * msg.what codes read by mHandler, not by handler. They must stay distinct from each other: 0
	 * password, 1 bind, 2 code request, 3 countdown redraw, 4 platform coin.
	 */
	public static int		 HANDLER_CHANGEPWD	= 0;
	public static int		 HANDLER_BINDMOBILE	= 1;
	public static ChangeAccountListener changelistener;
	public static int		 HANDLER_BINDMOBILE_GETIDENTIFYCODE	= 2;
	private int		 HANDLER_TIME_UPDATE	= 3;
	public int		 HANDLER_PLATFORMCOIN	= 4;
	private UserDao		 userDao;

	private TextView	 mButtonGetIdentifyCode;
	private TextView	 mTextUserName;
	/**
	 * Seconds left before the code button works again. Every path that stops the countdown resets
	 * it to 60: bind success, cancel, and reaching zero.
	 */
	private int		 mTime	   = 60;
	/**
	 * Null until the first countDown. It is kept so pending ticks can be removed with
	 * removeCallbacks.
	 */
	private Runnable	 mRunnable;
	private String		 mRebate;
	private String		 mCoupon;
	private String		 mUsableCoupon;
	private String		 mPlatformCoin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each layout, id and string is looked up by name through Util.getResID, so each name must
		// exist as a resource of the given type.
		setContentView(Util.getResID(AccountCenterActivity.this,
				"float_window_accountcenteractivity", "layout"));
		mTextTile = (TextView) findViewById(Util.getResID(
				AccountCenterActivity.this, "float_window_title_text_msg",
				"id"));
		mTextTile.setText(Util.getResID(AccountCenterActivity.this,
				"float_window_account_center", "string"));
		mTextUserName = (TextView) findViewById(Util.getResID(
				AccountCenterActivity.this, "float_window_username", "id"));
		mTextUserName.setTextSize(17);
		mTextUserName.setText(Conet.userName);
		mLayoutContent = (LinearLayout) findViewById(Util.getResID(this,
				"float_window_layout_content", "id"));
		userDao = new UserDao(AccountCenterActivity.this);

		// Must run before any page setup, because the pages attach mChildViewClickListener and
		// initViewAccount passes mHandler to HttpUtil.
		initListener();
		initHandler();
		if (this instanceof AccountCenterActivitypwd) {
			initViewAccountModifyPwd();
		} else if (this instanceof AccountCenterActivityphone) {
			initViewAccountBondPhone();
		} else {
			initViewAccount();
		}
	}

	/**
	 * 初始化Handler
	 */
	@SuppressLint("HandlerLeak")
	private void initHandler() {
		// Created in onCreate, so messages are handled on the thread that runs onCreate, and views
		// can be changed here.
		mHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				if (msg.what == HANDLER_CHANGEPWD) {
					Toast.makeText(AccountCenterActivity.this.getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
					// The reply text is the result. Only an exact match with the
					// float_window_pwdmodify_succes string updates the stored password, while
					// initViewAccount runs either way.
					if (msg.obj.toString().equals(getString(Util.getResID(AccountCenterActivity.this, "float_window_pwdmodify_succes", "string")))) {
						resetShare_dao_pwd();
					}
					
					initViewAccount();
				} else if (msg.what == HANDLER_BINDMOBILE) {
					Toast.makeText(AccountCenterActivity.this
							.getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT)
							.show();
					// Only an exact match with the float_window_bond_succes string records the
					// number and stops the countdown; on failure the bind page stays open.
					if (msg.obj.toString().equals(
							getString(Util.getResID(AccountCenterActivity.this,
									"float_window_bond_succes", "string")))) {
						Conet.phone = mPhoneNum;
						// 当绑定成功时，停止倒计时
						if (mRunnable != null) {
							mHandler.removeCallbacks(mRunnable);
							mTime = 60;
						}
						initViewAccount();
					}
				} else if (msg.what == HANDLER_BINDMOBILE_GETIDENTIFYCODE) {
					// arg1 == 1 means the code was sent, so the countdown starts. Otherwise the
					// button, disabled when tapped, is enabled again and the reply text is shown.
					if (msg.arg1 == 1) {
						countDown();
					} else {
						mButtonGetIdentifyCode.setEnabled(true);
						mButtonGetIdentifyCode.setClickable(true);
						Toast.makeText(AccountCenterActivity.this.getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
					}
				} else if (msg.what == HANDLER_TIME_UPDATE) {
					// Redraws the button from mTime. After three ticks from 60 it reads "57s". At
					// 0 the label is restored, the button is enabled and mTime goes back to 60.
					if (mTime > 0) {
						mButtonGetIdentifyCode.setText(mTime + "s");
					} else {
						mHandler.removeCallbacks(mRunnable);
						mButtonGetIdentifyCode.setEnabled(true);
						mButtonGetIdentifyCode.setClickable(true);
						mButtonGetIdentifyCode.setText(Util.getResID(
								AccountCenterActivity.this,
								"float_window_get_identify_code", "string"));
						mTime = 60;
					}
				}else if (msg.what == HANDLER_PLATFORMCOIN) {
					// msg.obj must be the Map that HttpUtil.getPlatformCoin sends; a missing key
					// gives null in the matching field.
					Map<String, String> objRes = (Map<String, String>) msg.obj;
					Log.e("****", "objRes: " + objRes.toString()); 
					
					mStatus = objRes.get("status");
					
					mRebate = objRes.get("rebate");
					
					mUsableCoupon = objRes.get("usable_coupon");
					
					mCoupon = objRes.get("coupon");
					
					mPlatformCoin = objRes.get("money");
					
					
				}
			};
		};
	}

	private OnClickListener	mChildViewClickListener;
	private Handler			mHandler;

	/**
	 * 初始化Listener
	 */
	private void initListener() {
		// One listener serves every child view. It compares the clicked id with ids looked up by
		// name, so a view whose id matches none of them does nothing.
		mChildViewClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				int viewId = v.getId();
				if (viewId == Util
						.getResID(AccountCenterActivity.this,
								"float_window_account_modify_pwd_textview",
								"id")) {
					Intent intent = new Intent(AccountCenterActivity.this,AccountCenterActivitypwd.class);
					 startActivity(intent);
				} else if (viewId == Util.getResID(AccountCenterActivity.this,
						"float_window_account_bond_phone_textview", "id")) {
					Intent intent = new Intent(AccountCenterActivity.this,AccountCenterActivityphone.class);
					 startActivity(intent);
				} else if (viewId == Util.getResID(AccountCenterActivity.this,"float_window_account_qiehuan", "id")) {
					// changelistener must already be set, because accountQuitUserName calls it
					// directly.
					accountQuitUserName(changelistener);
					AccountCenterActivity.this.finish();
				} else if (viewId == Util.getResID(AccountCenterActivity.this,
						"float_window_account_quit_username_textview",
						"id")) {
					// This view starts a real-name lookup. It runs on a worker thread because
					// HttpUtil.getData blocks on the network, and it reports only through handler.
					new Thread() {
						public void run() {
							super.run();
							try {
								NameValuePair[] data = new NameValuePair[1];
								data[0] = new NameValuePair("uid", Conet.uid);
								// 得到返回数据
								String respose = HttpUtil.getData(
										Conet.getrealnameSure, data);
								
								System.out.println("进入身份证验证接口：" + respose.toString());
								// A reply that is not JSON or lacks id_card or realname throws
								// into the empty catch, so the tap then has no visible effect.
								JSONObject obj = new JSONObject(
										respose);
								// 判断返回的实名信息
								String id_card = obj.getString("id_card");
								String realname = obj.getString("realname");
								
								// The literal "boom" in both fields means not verified (code 1).
								// Any other pair is stored in Conet and sent as code 22.
								if (id_card.equals("boom")
										&& realname.equals("boom")
										|| (id_card=="boom" && realname == "boom")) {
									Message msg = Message.obtain();
									msg.what = 1;// 未认证
									handler.sendMessage(msg);
								} else {
									Conet.realName_ = realname;
									Conet.idCard_=id_card;
									Message msg = Message.obtain();
									msg.what = 22;// 不为空说明已认证
									handler.sendMessage(msg);
								}
							} catch (Exception ex) {
								
							}
						}
					}.start();

				} else if (viewId == Util
						.getResID(
								AccountCenterActivity.this,
								"float_window_account_modify_pwd_btn_cancel",
								"id")) {
					// In the password page initViewAccount closes the page.
					initViewAccount();
				} else if (viewId == Util
						.getResID(
								AccountCenterActivity.this,
								"float_window_account_bond_phone_btn_cancel",
								"id")) {
					// 取消绑定时，停止倒计时
					if (mRunnable != null) {
						// Stops the pending tick so the countdown does not keep posting after the
						// page is left.
						mHandler.removeCallbacks(mRunnable);
						mTime = 60;
					}
					initViewAccount();
				}
			}

		};
	}
	
	/**
	 * 试图底部切换用户名要用的方法
	 * @param listener
	 */
	public static void accountQuitUserName(ChangeAccountListener listener) {
		// Stores the listener in the static field first, so a later switch from any instance
		// reuses it.
		changelistener = listener;
		listener.changeAccount(true);
	}
	
	/**
	 * Handles only the real-name results 1 and 22 sent by the lookup thread; its codes are
	 * separate from the HANDLER_* values.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 跳转页面 认证信息
				Intent realNameIntent = new Intent(
						AccountCenterActivity.this,
						RealName.class);
				startActivity(realNameIntent);
				break;
			case 22:
				// 跳转页面 信息显示
				Intent realNameSureIntent = new Intent(
						AccountCenterActivity.this,
						RealNameSure.class);
				startActivity(realNameSureIntent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * In the two subclasses this only closes the page. In the base class it asks for platform coin
	 * data, which comes back as HANDLER_PLATFORMCOIN, then rebuilds the menu.
	 */
	private void initViewAccount() {
		// 修改密码、绑定手机各是一页：回到账号页就是关闭本页
		if (this instanceof AccountCenterActivitypwd || this instanceof AccountCenterActivityphone) {
			finish();
			return;
		}

		HttpUtil.getPlatformCoin(Conet.uid,
				Conet.session_id + "",
				Conet.money + "", mHandler, HANDLER_PLATFORMCOIN);

		// Each call inflates a fresh menu, so the old views are cleared to keep them from
		// stacking.
		mLayoutContent.removeAllViews();
		mChildView = LayoutInflater.from(getApplicationContext()).inflate(
				Util.getResID(AccountCenterActivity.this,
						"float_window_accountcenteractivity_account", "layout"),
				null);
		TextView modifyPwd = (TextView) mChildView.findViewById(Util.getResID(
				AccountCenterActivity.this,
				"float_window_account_modify_pwd_textview", "id"));
		modifyPwd.setOnClickListener(mChildViewClickListener);
		TextView bondPhone = (TextView) mChildView.findViewById(Util.getResID(
				AccountCenterActivity.this,
				"float_window_account_bond_phone_textview", "id"));
		bondPhone.setOnClickListener(mChildViewClickListener);
		TextView quitUserName = (TextView) mChildView.findViewById(Util
				.getResID(AccountCenterActivity.this,
						"float_window_account_quit_username_textview", "id"));
		quitUserName.setOnClickListener(mChildViewClickListener);
		TextView qiehuanName = (TextView) mChildView.findViewById(Util
				.getResID(AccountCenterActivity.this,
						"float_window_account_qiehuan", "id"));
		qiehuanName.setOnClickListener(mChildViewClickListener);

		mLayoutContent.addView(mChildView);
	}

	/**
	 * 初始化修改密码的View
	 */
	private void initViewAccountModifyPwd() {
		mLayoutContent.removeAllViews();
		mChildView = LayoutInflater
				.from(getApplicationContext())
				.inflate(
						Util.getResID(
								AccountCenterActivity.this,
								"float_window_accountcenteractivity_account_modify_pwd",
								"layout"), null);
		final EditText editText_account_pwd = (EditText) mChildView.findViewById(Util
						.getResID(AccountCenterActivity.this,
								"float_window_account_textview_account_pwd",
								"id"));
		editText_account_pwd.setTextColor(Color.BLACK);
		// This reads the field before the user can type. The click handler reads it again.
		mOldPwd = editText_account_pwd.getText().toString().trim();
		final EditText edittext_account_new_pwd = (EditText) mChildView.findViewById(Util
						.getResID(AccountCenterActivity.this,
								"float_window_account_edittext_new_pwd", "id"));
		edittext_account_new_pwd.setTextColor(Color.BLACK);
		final EditText edittext_account_new_pwd2 = (EditText) mChildView.findViewById(Util
				.getResID(AccountCenterActivity.this,
						"float_window_account_edittext_new_pwd2", "id"));
		edittext_account_new_pwd2.setTextColor(Color.BLACK);
		Button btnSure = (Button) mChildView.findViewById(Util.getResID(
				AccountCenterActivity.this,
				"float_window_account_modify_pwd_btn_sure", "id"));
		btnSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mOldPwd = editText_account_pwd.getText().toString().trim();
				Editable newPwd = edittext_account_new_pwd.getText();
				mSureNewPwd = edittext_account_new_pwd2.getText().toString().trim();
				String msg = "";
				if (newPwd != null) {
					// judgePassInvalid returns HttpUtil.STRINGVALID when the input is valid, and
					// otherwise a message that the toast shows.
					msg = HttpUtil.judgePassInvalid(mUser, newPwd.toString(), mOldPwd, mSureNewPwd);
					if (msg.equals(HttpUtil.STRINGVALID)) {
						// Stored before the request so resetShare_dao_pwd can save it when the
						// success message comes back.
						mNewPwd = newPwd.toString();
						HttpUtil.changePass(mUser, mOldPwd, mNewPwd, mHandler);
						return;
					}
				}
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}

		});
		mChildView.findViewById(Util.getResID(AccountCenterActivity.this,
				"float_window_account_modify_pwd_btn_cancel", "id")).setOnClickListener(mChildViewClickListener);
		mLayoutContent.addView(mChildView);
	}
	
	/**
	 * 更新数据库和本地存储中的用户密码
	 */
	private void resetShare_dao_pwd() {
		// The new password goes to four places: mOldPwd, Conet.user, the database through
		// Util.updataUserPassword, and "passWord" in the userInfor.xml preferences. commit writes
		// the preferences synchronously.
		mOldPwd = mNewPwd;
		Conet.user.setPassword(mNewPwd);
		Util.updataUserPassword(userDao, mUser, mNewPwd);
		
		SharedPreferences pfUser = getSharedPreferences("userInfor.xml", MODE_PRIVATE);
		Editor editor = pfUser.edit();
		editor.putString("passWord", mNewPwd);
		editor.commit();
	}

	/**
	 * 初始化绑定手机号的View
	 */
	private void initViewAccountBondPhone() {
		mLayoutContent.removeAllViews();
		mChildView = LayoutInflater
				.from(getApplicationContext())
				.inflate(
						Util.getResID(
								AccountCenterActivity.this,
								"float_window_accountcenteractivity_account_bond_phone",
								"layout"), null);
		final EditText edittext_phone_number = (EditText) mChildView.findViewById(Util
						.getResID(AccountCenterActivity.this,
								"float_window_account_edittext_phone_number",
								"id"));
		edittext_phone_number.setTextColor(Color.BLACK);
		final EditText edittext_msg_identify_code = (EditText) mChildView.findViewById(Util
				.getResID(AccountCenterActivity.this,
						"float_window_account_edittext_msg_identify_code",
						"id"));
		edittext_msg_identify_code.setTextColor(Color.BLACK);
		
		final LinearLayout layout_msg_identifyCode = (LinearLayout) mChildView.findViewById(Util.getResID(
				AccountCenterActivity.this,
				"float_window_account_layout_msg_identifycode", "id"));
		
		final TextView float_window_account_bond_phone_text = (TextView) mChildView.findViewById(Util.getResID(
				AccountCenterActivity.this,
				"float_window_account_bond_phone_text", "id"));
		
		mButtonGetIdentifyCode = (TextView) mChildView
				.findViewById(Util
						.getResID(
								AccountCenterActivity.this,
								"float_window_account_button_get_identify_code",
								"id"));
		mButtonGetIdentifyCode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Editable phoneNumber = edittext_phone_number.getText();
				String msg = "";
				if (phoneNumber != null) {
					msg = HttpUtil.judgePhoneNumberInvalid(phoneNumber.toString());
					if (msg.equals(HttpUtil.STRINGVALID)) {
						// The button is disabled at once and shows "60s". Ticking starts only when
						// the code reply arrives with arg1 == 1.
						HttpUtil.sendMsage(mUser, phoneNumber.toString(),
								mHandler);
						mButtonGetIdentifyCode.setEnabled(false);
						mButtonGetIdentifyCode.setClickable(false);
						mHandler.obtainMessage(HANDLER_TIME_UPDATE, 1, 1)
								.sendToTarget();
						Toast.makeText(AccountCenterActivity.this
								.getApplicationContext(), Util.getResID(
								AccountCenterActivity.this,
								"float_window_smg_succes", "string"), Toast.LENGTH_SHORT).show();
						return;
					}
				}
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
		Button btnSure = (Button) mChildView.findViewById(Util.getResID(
				AccountCenterActivity.this,
				"float_window_account_bond_phone_btn_sure", "id"));
		// Conet.phone must be non-null. A bound number is shown masked, for example 13812345678 as
		// 138****5678, which needs at least four characters. In this branch the sure button gets
		// no listener.
		if (!Conet.phone.equals("")) {
			float_window_account_bond_phone_text.setVisibility(View.VISIBLE);
			layout_msg_identifyCode.setVisibility(View.GONE);
			edittext_phone_number.setFocusable(false);
			edittext_phone_number.setText(Conet.phone.substring(0, 3)+"****"+Conet.phone.substring(Conet.phone.length()-4,Conet.phone.length()));
			btnSure.setText("绑定成功");
		}else{
		btnSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Editable phoneNumber = edittext_phone_number.getText();
				Editable identifyCode = edittext_msg_identify_code.getText();
				String msg = "";
				if (phoneNumber != null) {
					msg = HttpUtil.judgePhoneNumberInvalid(phoneNumber
							.toString());
					if (msg.equals(HttpUtil.STRINGVALID)) {
						// An empty code is rejected before any network call.
						if (identifyCode == null
								|| "".equals(identifyCode.toString())) {
							Toast.makeText(
									AccountCenterActivity.this
											.getApplicationContext(),
									Util.getResID(AccountCenterActivity.this,
											"ledi_identify_code_not_allow_null",
											"string"), Toast.LENGTH_SHORT).show();
							return;
						}
						HttpUtil.bingMobile(mUser, phoneNumber.toString(),
								identifyCode.toString(), mHandler);
						// Kept so the handler can copy it into Conet.phone when the bind succeeds.
						mPhoneNum = phoneNumber.toString();
						return;
					}
				}
				Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			}
		});
		}
		mChildView.findViewById(Util.getResID(AccountCenterActivity.this,
				"float_window_account_bond_phone_btn_cancel", "id")).setOnClickListener(mChildViewClickListener);

		mLayoutContent.addView(mChildView);
	}

	/**
	 * 倒计时的方法
	 */
	private void countDown() {
		// Each tick lowers mTime and schedules the next tick one second later, then asks for a
		// redraw. From mTime 1 the tick sets 0 and schedules one more, and the redraw at 0 removes
		// that pending tick and resets the button.
		mRunnable = new Runnable() {

			@Override
			public void run() {
				if (mTime > 0) {
					mTime--;
					mHandler.postDelayed(this, 1000);
				}
				mHandler.obtainMessage(HANDLER_TIME_UPDATE).sendToTarget();
			}
		};
		// A delay of 0 runs the first tick on the handler's next pass, so "59s" appears almost at
		// once.
		mHandler.postDelayed(mRunnable, 0);
	}
}
