/*
 * Handles the message codes that RegisterPhoneUser's worker threads post to its static handler,
 * running them on that handler's Looper thread. Codes 0 and 1 end a registration attempt. Code 0
 * also hands this handler to HttpRealname.shareRealname and sends a separate registration report
 * whose outcome is ignored. Codes 19 and 20 answer the code request, and 20 locks the request
 * button for 60 seconds. Codes 1101–1104 cover the real-name step that the HttpRealname calls here
 * take part in. Everything is read from RegisterPhoneUser's static fields, so
 * RegisterPhoneUser.onCreateInit must have run first.
 */
package com.belvotia.activity;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.HttpRealname;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;
import com.belvotia.util.UtilOthers;

import org.apache.commons.httpclient.NameValuePair;

class RegisterPhoneUserHandler extends Handler {

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 0:
			// register_success
			HttpRealname.shareRealname(RegisterPhoneUser.mActivity,
					RegisterPhoneUser.handler);
			// Runs on its own thread; its response and any exception are discarded, so this report
			// never changes the dialog flow.
			new Thread() {
				public void run() {
					super.run();
					try {
						NameValuePair[] data = {
								new NameValuePair("g", "r"),
								new NameValuePair("gid", Conet.gid),
								new NameValuePair("username",
										RegisterPhoneUser.phoneNum),
								new NameValuePair("password",
										RegisterPhoneUser.phonePass),
								new NameValuePair("mobile",
										RegisterPhoneUser.phoneNum),
								new NameValuePair("qid", Conet.qid),
								new NameValuePair("imei", Conet.imei),
								new NameValuePair("ip", Conet.ip_imei) };
						HttpUtil.getData(Conet.TerraceUrl2, data);
					} catch (Exception e) { }
				}
			}.start();
			UtilOthers.dialogDismiss();
			break;
		case 1:
			// register_faile
			RegisterPhoneUser.showToask("注册失败，请稍后再试");
			UtilOthers.dialogDismiss();
			break;
		case 19:
			RegisterPhoneUser.showToask("手机号已注册");
			break;
		// Disables the button, then counts down 60000 ms in 1000 ms ticks. The label shows whole
		// seconds left by integer division, so 45500 ms shows 45. onFinish restores the label and
		// re-enables the button.
		case 20:
			RegisterPhoneUser.bind_phone_yanzheng.setEnabled(false);
			RegisterPhoneUser.showToask("获取验证码中...");
			new CountDownTimer(60000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					RegisterPhoneUser.bind_phone_yanzheng.setText("请等待  "
							+ millisUntilFinished / 1000);
				}

				@Override
				public void onFinish() {
					RegisterPhoneUser.bind_phone_yanzheng.setText("获取验证码");
					RegisterPhoneUser.bind_phone_yanzheng.setEnabled(true);
				}
			}.start();
			break;
		case 1101:
			landing_xuanze_isRealName();
			break;
		// Closes the registration dialog and reports the login through Operate.backListener
		// without showing the real-name form.
		case 1102:
			RegisterPhoneUser.dialog.dismiss();
			Conet.userName = RegisterPhoneUser.phoneNum;
			Operate.backListener.loginReback(Conet.session_id, Conet.uid);
			break;
		// Dismisses realNameDialog, which exists only after a 1101 message has built it.
		case 1104:
			RegisterPhoneUser.showToask("注册成功");
			Conet.userName = RegisterPhoneUser.phoneNum;
			System.out.println("realname_name  :"
					+ RegisterPhoneUser.realname_name2_pay);
			RegisterPhoneUser.showToask("身份验证成功！");
			RegisterPhoneUser.realNameDialog.dismiss();
			// register_success
			Operate.backListener.loginReback(Conet.session_id, Conet.uid);
			break;
		case 1103:
			RegisterPhoneUser.showToask("身份证号码验证失败，请从新尝试！");
			break;
		}
	}

	/**
	 * 确定实名制登录框
	 */
	private void landing_xuanze_isRealName() {
		// Replaces the registration dialog with a newly built real-name dialog each time 1101
		// arrives.
		RegisterPhoneUser.dialog.dismiss();
		RegisterPhoneUser.realNameDialog = new Dialog(RegisterPhoneUser.mActivity,
				Util.getResID(RegisterPhoneUser.mActivity,
						"ledi_myDialogTheme", "style"));
		RegisterPhoneUser.realNameDialog.setContentView(Util.getResID(
				RegisterPhoneUser.mActivity, "ledi_pay_realname", "layout"));
		final LinearLayout realname_look = (LinearLayout) RegisterPhoneUser.realNameDialog
				.findViewById(Util.getResID(RegisterPhoneUser.mActivity,
						"realname_look", "id"));
		realname_look.setVisibility(View.GONE);
		Button realname_yes = (Button) RegisterPhoneUser.realNameDialog
				.findViewById(Util.getResID(RegisterPhoneUser.mActivity,
						"pay_realname_yes2", "id"));
		realname_yes.setVisibility(View.VISIBLE);
		final EditText realname_name = (EditText) RegisterPhoneUser.realNameDialog
				.findViewById(Util.getResID(RegisterPhoneUser.mActivity,
						"pay_realname", "id"));
		final EditText realname_name2 = (EditText) RegisterPhoneUser.realNameDialog
				.findViewById(Util.getResID(RegisterPhoneUser.mActivity,
						"pay_realname2", "id"));
		// Outside touches cannot close this dialog, so it closes only through the 1104 path.
		RegisterPhoneUser.realNameDialog.setCanceledOnTouchOutside(false);
		// Overwrites the shared mListener field. The registration widgets keep the listener object
		// they were given earlier, so their clicks are unaffected.
		RegisterPhoneUser.mListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == Util.getResID(RegisterPhoneUser.mActivity,
						"pay_realname_yes2", "id")) {
					RegisterPhoneUser.realname_name_pay = realname_name
							.getText().toString().trim();
					RegisterPhoneUser.realname_name2_pay = realname_name2
							.getText().toString().trim();
					// Both fields are passed trimmed; validation and the result messages are left
					// to HttpRealname, which receives the shared handler.
					HttpRealname.checkRealNameInformation(
							RegisterPhoneUser.mActivity,
							RegisterPhoneUser.realname_name_pay,
							RegisterPhoneUser.realname_name2_pay,
							RegisterPhoneUser.handler);
				}
			}
		};
		realname_yes.setOnClickListener(RegisterPhoneUser.mListener);
		RegisterPhoneUser.realNameDialog.show();
	}

}
