/*
 * Runs the phone-binding step of login in a dialog: the user types a phone number, requests a
 * verification code, then submits that code. Each network call runs on a new thread through
 * HttpUtil.getData. The confirmation result returns as message 401 or 402 to the static handler.
 * Activity, dialog, views, username, phoneNum and yanzhengma are static fields shared by the
 * listener and the handler, so onCreateInit must run before any click or message. Tapping the
 * title image or a successful bind both finish login through Operate.backListener.loginReback.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;
import com.ta.utdid2.android.utils.StringUtils;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

public class BindPhoneDialog {
	static Activity  mActivity;
	static Dialog mDialog;
	private static ImageView bind_phone_title;
	static Button bind_phone_yanzheng;
	private static Button bind_phone_sure;
	private static OnClickListener mListener;
	static EditText phone_name_edit;
	static EditText bind_phone_yanzhengma;
	static String username;
	static String phoneNum;
	static String yanzhengma;
	public static void onCreateInit(Activity activity,final String userName) {
		mActivity = activity;
		username=userName;
		mDialog = new Dialog(mActivity, Util.getResID(mActivity,"ledi_myDialogTheme", "style"));
		mDialog.setContentView(Util.getResID(mActivity, "ledi_login_bind_phone","layout"));
		bind_phone_yanzheng=(Button) mDialog.findViewById(Util.getResID(mActivity, "bind_phone_yanzheng", "id"));
		bind_phone_sure=(Button) mDialog.findViewById(Util.getResID(mActivity, "bind_phone_sure", "id"));
		phone_name_edit=(EditText) mDialog.findViewById(Util.getResID(mActivity, "phone_name_edit", "id"));
		bind_phone_yanzhengma=(EditText) mDialog.findViewById(Util.getResID(mActivity, "phone_name_edit_pass", "id"));
		bind_phone_title=(ImageView) mDialog.findViewById(Util.getResID(mActivity, "bind_phone_title", "id"));
		// Clicks are routed by comparing the view id with ids looked up by name; views with other
		// ids do nothing.
		mListener=new OnClickListener() {
			public void onClick(View v) {
				if (v.getId() == Util.getResID(mActivity, "bind_phone_title", "id")) {
					Toast.makeText(mActivity, "登录成功", Toast.LENGTH_SHORT).show();
					Conet.userName=username;
					Conet.phone="";
					Operate.backListener.loginReback(Conet.session_id, Conet.uid);
					mDialog.dismiss();
				}
				else if (v.getId() == Util.getResID(mActivity, "bind_phone_yanzheng", "id")) {
					// Stored statically because the confirm branch and the handler read it later;
					// trimming means a field of only spaces counts as empty.
					phoneNum=phone_name_edit.getText().toString().trim();
					if (StringUtils.isEmpty(phoneNum)) {
						Toast.makeText(mActivity, "手机号不能为空！", Toast.LENGTH_SHORT).show();
					}else if(!Util.isMobileNO(phoneNum)){
						Toast.makeText(mActivity, "请输入正确的手机号！", Toast.LENGTH_SHORT).show();
					}else{
						// The button stays disabled until the 60-second timer below finishes,
						// which blocks repeated code requests.
						bind_phone_yanzheng.setEnabled(false);
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									NameValuePair [] pair={
											new NameValuePair("user", userName),
											new NameValuePair("phone", phoneNum),
									};
									String response = HttpUtil.getData(Conet.login_bindphone ,pair);
									System.out.println("username:"+userName+",验证码接口："+response);
									// Only an empty response is acted on, by resetting the label;
									// any other response body is not inspected here.
									if (response.equals("")) {
										bind_phone_yanzheng.setText("获取验证码");
									}							
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}).start();
						Toast.makeText(mActivity, "获取验证码中...", Toast.LENGTH_SHORT).show();
						// Counts down 60000 ms in 1000 ms ticks; each tick shows whole seconds
						// left, e.g. 59500 ms left gives 59500/1000 = 59. onFinish restores the
						// label and re-enables the button.
						new CountDownTimer(60000L, 1000) {
							@Override
							public void onFinish() {
								bind_phone_yanzheng.setText("获取验证码");
								bind_phone_yanzheng.setEnabled(true);
							}
							@Override
							public void onTick(long millisUntilFinished) {
								bind_phone_yanzheng.setText("请等待"+millisUntilFinished/1000);
							}
						}.start();
					}
				}
				else if (v.getId() == Util.getResID(mActivity, "bind_phone_sure", "id")) {
					yanzhengma=bind_phone_yanzhengma.getText().toString().trim();
					// phoneNum holds the number from the last code request, not the current field
					// text, so editing the number after requesting a code has no effect here.
					if (StringUtils.isEmpty(userName)||StringUtils.isEmpty(phoneNum)) {
						Toast.makeText(mActivity, "任意信息都不能为空！", Toast.LENGTH_SHORT).show();
					}else if(Util.isMobileNO(phoneNum)&&Util.checkUserName(userName)&&yanzhengma.matches("\\d{6}")){
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									NameValuePair [] pair={
											new NameValuePair("user", userName),
											new NameValuePair("phone", phoneNum),
											new NameValuePair("code", yanzhengma)
									};
									String response = HttpUtil.getData(Conet.login_bindphone_sure ,pair);
									System.out.println("手机绑定接口："+response);
									// Null or empty replies and any exception are dropped
									// silently, leaving the dialog open. Status "0" maps to 401
									// and "1" to 402; any other status sends no message.
									if (response!=null&&!"".equals(response)) {
										JSONObject obj;
										obj=new JSONObject(response);
										if (obj.getString("status").equals("0")) {
											// The outcome leaves this worker thread as a message
											// code, so handleMessage does the toasts, Conet
											// updates and dismissal.
											Message msg=Message.obtain();
											msg.what=401;
											handler.sendMessage(msg);
										}else if(obj.getString("status").equals("1")){
											Message msg=Message.obtain();
											msg.what=402;
											handler.sendMessage(msg);
										}								
									}							
								} catch (Exception e) {}
							}
						}).start();
					}else{
						Toast.makeText(mActivity, "有信息格式错误！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		bind_phone_title.setOnClickListener(mListener);
		bind_phone_yanzheng.setOnClickListener(mListener);
		bind_phone_sure.setOnClickListener(mListener);
	    mDialog.show();
	}
	
	/**
	 * Reads the static mActivity, mDialog, username and phoneNum, so it acts on the dialog
	 * onCreateInit built last. On 401 it shows a failure toast and closes. On 402 it stores the
	 * phone if one was requested, sets Conet.userName, reports login, resets the code button and
	 * closes.
	 */
	public static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 401:
				Toast.makeText(mActivity, "绑定失败", Toast.LENGTH_SHORT).show();
				mDialog.dismiss();
				break;
			case 402:
				if (phoneNum!=null) {
					Conet.phone=phoneNum;
				}
				Toast.makeText(mActivity, "登录成功", Toast.LENGTH_SHORT).show();
				Conet.userName=username;
				Operate.backListener.loginReback(Conet.session_id, Conet.uid);
				bind_phone_yanzheng.setText("获取验证码");
				mDialog.dismiss();
				break;
			default:
				break;
			}

		}
	};
}
