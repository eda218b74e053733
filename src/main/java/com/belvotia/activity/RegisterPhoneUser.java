/*
 * Shows a phone-number registration dialog and drives it through one shared click listener, with
 * all state kept in static fields. onCreateInit must run first: it stores the activity, builds the
 * dialog from resources looked up by name, and initView finds the widgets and wires them.
 * Requesting a verification code and submitting the registration each run their network call on a
 * new thread. Each reports back by posting a message code to the static handler: 19 or 20 for the
 * code request, 0 or 1 for registration. RegisterPhoneUserHandler reads these static fields
 * directly, so a second onCreateInit call replaces the state the first one set.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.bean.User;
import com.belvotia.biz.FatherBiz;
import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.Util;
import com.belvotia.util.UtilOthers;
import com.ta.utdid2.android.utils.StringUtils;

import android.content.SharedPreferences;

import java.util.HashMap;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

public class RegisterPhoneUser {
	/**
	 * Created when the class is first loaded, so it delivers messages on the Looper of the thread
	 * that first touches this class.
	 */
	static Handler handler = new RegisterPhoneUserHandler();
	static Activity mActivity;
	static Dialog dialog, realNameDialog;
	/**
	 * Set only when a registration response contains "uid"; otherwise it keeps the value from an
	 * earlier run.
	 */
	static String uid;
	static View.OnClickListener mListener;
	static UserDao userDao;
	static EditText phone_name_edit, phone_name_edit_pass, register_password_edit;
	static Button bind_phone_yanzheng;
	static CheckBox landing_remember_password;
	private static Button register_sure;
	private static TextView landing_getback_xieyi, landing_phone_zhuche;
	/**
	 * Written on the UI thread and read afterwards by the worker threads and by
	 * RegisterPhoneUserHandler, so each click must store its values here before a thread starts.
	 */
	static String phoneNum, phonePass, realname_name_pay, realname_name2_pay,
			identyfyNum;

	/**
	 * Entry point that every other member depends on: mActivity, userDao and dialog must be set
	 * before initView or the handler run.
	 */
	public static void onCreateInit(Activity activity) {
		mActivity = activity;
		userDao = new UserDao(mActivity);
		dialog = new Dialog(mActivity, Util.getResID(mActivity,
				"ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(mActivity, "ledi_register_phone",
				"layout"));
		initView();
	}

	private static void initView() {
		phone_name_edit = (EditText) dialog.findViewById(Util.getResID(
				mActivity, "phone_name_edit", "id"));
		phone_name_edit_pass = (EditText) dialog.findViewById(Util.getResID(
				mActivity, "phone_name_edit_pass", "id"));
		register_password_edit = (EditText) dialog.findViewById(Util.getResID(
				mActivity, "register_password_edit", "id"));
		bind_phone_yanzheng = (Button) dialog.findViewById(Util.getResID(
				mActivity, "bind_phone_yanzheng", "id"));
		landing_remember_password = (CheckBox) dialog.findViewById(Util
				.getResID(mActivity, "landing_remember_password", "id"));
		register_sure = (Button) dialog.findViewById(Util.getResID(mActivity,
				"register_sure", "id"));
		landing_getback_xieyi = (TextView) dialog.findViewById(Util.getResID(
				mActivity, "landing_getback_xieyi", "id"));
		landing_phone_zhuche = (TextView) dialog.findViewById(Util.getResID(
				mActivity, "landing_phone_zhuche", "id"));
		// One listener serves all five widgets and picks a branch by comparing v.getId() with ids
		// resolved by name on each click. A click on the checkbox matches no branch, so it only
		// refreshes phoneNum.
		mListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Read before branching so both the code-request and register paths use the
				// current text.
				phoneNum = phone_name_edit.getText().toString().trim();
				if (v.getId() == Util.getResID(mActivity,
						"landing_getback_xieyi", "id")) {
					AgreementDialog.onCreateInit(mActivity);
				} else if (v.getId() == Util.getResID(mActivity,
						"landing_phone_zhuche", "id")) {
					UtilOthers.startMain_sdk(mActivity);
					dialog.dismiss();
				} else if (v.getId() == Util.getResID(mActivity,
						"bind_phone_yanzheng", "id")) {
					// Checked on the UI thread before any thread starts, so an empty or malformed
					// number only shows a toast.
					if (StringUtils.isEmpty(phoneNum))
						Toast.makeText(mActivity, "手机号不能为空！", Toast.LENGTH_SHORT)
								.show();
					else if (!Util.isMobileNO(phoneNum))
						Toast.makeText(mActivity, "请输入正确的手机号！", Toast.LENGTH_SHORT)
								.show();
					else {
						Runnable runnable = new Runnable() {

							@Override
							public void run() {
								try {
									NameValuePair[] data = {
											new NameValuePair("phone", phoneNum),
											new NameValuePair("type", "register") };
									String resultStr = HttpUtil.getData(
											Conet.login_registerphone_yanzheng,
											data);
									System.out.println("手机号注册获取验证码接口： "
											+ resultStr);
									// An empty response posts nothing, so the button stays enabled
									// and no countdown starts. Result 1 posts 19; any other result
									// posts 20.
									if (!resultStr.equals("")) {
										int res = FatherBiz.getResult(resultStr);
										if (res == 1) {
											// phone number already registered
											Message msg = new Message();
											msg.what = 19;
											handler.sendMessage(msg);
										} else {
											// verification code requested
											Message msg = new Message();
											msg.what = 20;
											handler.sendMessage(msg);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						};
						new Thread(runnable).start();
					}
				} else if (v.getId() == Util.getResID(mActivity,
						"register_sure", "id")) {
					// The progress dialog is shown before validation, and checkUserInformation
					// dismisses it on each failing check.
					UtilOthers.dialogShow(mActivity);
					identyfyNum = phone_name_edit_pass.getText().toString()
							.trim();
					phonePass = register_password_edit.getText().toString()
							.trim();
					if (checkUserInformation()) {
						// The request thread starts only when Util.checkInter(mActivity, false)
						// returns false.
						if (!Util.checkInter(mActivity, false)) {
							Runnable runnable = new Runnable() {
								@Override
								public void run() {
									// Parameters are joined into the request string by
									// Util.SplitJointStr; the phone number is sent both as
									// username and as mobile.
									HashMap<String, String> hashMap = new HashMap<String, String>();
									hashMap.put("g", "r");
									hashMap.put("gid", Conet.gid);
									hashMap.put("username", phoneNum);
									hashMap.put("password", phonePass);
									hashMap.put("qid", Conet.qid);
									hashMap.put("imei", Conet.imei);
									hashMap.put("mobile", phoneNum);
									hashMap.put("phonecode", identyfyNum);
									try {
										String urlStr = Util
												.SplitJointStr(hashMap);
										String resultStr = FatherBiz
												.getString(urlStr, false);
										// the response carries the session id, so it is not logged
										System.out.println("手机号注册接口： ");
										int res = FatherBiz
												.getResult(resultStr);

										// Parsed apart from getResult so that a response lacking
										// JSON, uid or session_id still follows res; parse errors
										// are ignored.
										try {
											JSONObject json = new JSONObject(
													resultStr);
											if (json.has("uid")) {
												uid = json.getString("uid");
											}
											if (json.has("session_id")) {
												Conet.session_id = json
														.getString("session_id");
											}
										} catch (Exception e) {
										}

										// On result 0 the user is stored in several places:
										// Util.saveUserInfor, the DAO's last-use record, the Conet
										// fields, and MainPagerActivityDialog's pfData and pfUser
										// preferences. Those two fields must already be set, or
										// the outer catch swallows the exception and no message is
										// sent.
										if (res == 0) {
											Message msg = new Message();
											User user = new User(uid,
													phoneNum, phonePass, "", 1,
													0, 1, "", 0, phoneNum);
											Util.saveUserInfor(user, mActivity);
											Util.updataUserLastTime(mActivity,
													userDao, phoneNum, 1);
											Conet.user = user;
											Conet.phone = phoneNum;
											SharedPreferences.Editor dataEdit = MainPagerActivityDialog.pfData
													.edit();
											dataEdit.putInt("newUserIndex", 1);
											dataEdit.commit();
											SharedPreferences.Editor pUser = MainPagerActivityDialog.pfUser
													.edit();
											pUser.putString("userName",
													phoneNum);
											pUser.putString("passWord",
													phonePass);
											pUser.putBoolean("isRemember", true);
											pUser.commit();
											Util.saveUserInfor(resultStr);
											msg.arg1 = res;
											msg.what = 0;
											// register_success
											handler.sendMessage(msg);
										} else {
											Message msg = new Message();
											msg.arg1 = res;
											msg.what = 1;
											// register_faile
											handler.sendMessage(msg);
										}
									} catch (Exception e) {
									}

								}
							};
							new Thread(runnable).start();
						}

					}
				}
			}

			// Checks run in a fixed order, and the first failure dismisses the progress dialog and
			// shows a toast. For example, a valid number with code "12345" fails the \d{6} check.
			// A password equal to the phone number, shorter than 6 characters or rejected by
			// Util.checkPassWord also fails, and the checkbox must be checked.
			private boolean checkUserInformation() {
				boolean flag = true;
				if (StringUtils.isEmpty(phoneNum)
						|| StringUtils.isEmpty(identyfyNum)
						|| StringUtils.isEmpty(phonePass)) {
					UtilOthers.dialogDismiss();
					Toast.makeText(mActivity, "任意信息都不能为空！",
							Toast.LENGTH_SHORT).show();
					return false;
				}
				if (!Util.isMobileNO(phoneNum)) {
					UtilOthers.dialogDismiss();
					Toast.makeText(mActivity, "手机号格式错误！", Toast.LENGTH_SHORT)
							.show();
					flag = false;
				} else if (!identyfyNum.matches("\\d{6}")) {
					UtilOthers.dialogDismiss();
					Toast.makeText(mActivity, "验证码格式错误！", Toast.LENGTH_SHORT).show();
					flag = false;
				} else if (phoneNum.equals(phonePass)) {
					UtilOthers.dialogDismiss();
					Toast.makeText(mActivity, "密码不能和手机号一致", Toast.LENGTH_SHORT)
							.show();
					flag = false;
				} else if (phonePass.length() < 6
						|| !Util.checkPassWord(phonePass)) {
					UtilOthers.dialogDismiss();
					Toast.makeText(mActivity, "密码输入有误", Toast.LENGTH_SHORT).show();
					flag = false;
				} else if (!landing_remember_password.isChecked()) {
					UtilOthers.dialogDismiss();
					Toast.makeText(mActivity, "请选中协议", Toast.LENGTH_SHORT).show();
					flag = false;
				}
				return flag;
			}

		};
		// The checkbox gets the same listener, but only the four other widgets have branches.
		bind_phone_yanzheng.setOnClickListener(mListener);
		register_sure.setOnClickListener(mListener);
		landing_phone_zhuche.setOnClickListener(mListener);
		landing_remember_password.setOnClickListener(mListener);
		landing_getback_xieyi.setOnClickListener(mListener);
		dialog.show();
	}

	/**
	 * Must run on the UI thread after onCreateInit has set mActivity.
	 */
	static void showToask(String str) {
		Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
	}

}
