/*
 * Builds a registration form from layout resources looked up by name, checks the typed username
 * and password, and sends a registration request on a background thread. The reply is passed as a
 * Message to a main-thread Handler. On success, that Handler starts a real-name step through
 * HttpRealname and sends a second request to Conet.TerraceUrl2. The real-name Handler opens a
 * dialog whose confirm button submits its two fields back to the first Handler, so codes 1103 and
 * 1104 arrive there. The userName and passWord fields are set in login and read later by the
 * threads and both handlers. The loading dialog opened on click is closed either by a failed check
 * or by the first Handler.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.bean.User;
import com.belvotia.biz.FatherBiz;
import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.HttpRealname;
import com.belvotia.util.Util;

import java.io.IOException;
import java.util.HashMap;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterUser implements View.OnClickListener {
	private Activity mActivity;
	private EditText etUserName;
	private EditText etPassWord;
	private Button registBtn;
	private TextView landing_phone_zhuche;
	private TextView landing_getback_xieyi;
	private CheckBox landing_remember_xieyi;
	private Dialog dialog;
	private MainPagerActivityDialog mainDialog;
	private UserDao userDao;
	private View view;
	private String uid;
	private String userName,passWord;
	private String msgStr = "";
	private String nickname;
	/**
	 * Static and created only in the 1101 branch of realNameHandler; the 1104 branch dismisses it,
	 * so 1101 must have arrived first.
	 */
	private static Dialog realNameDialog;
	// 实名制
	private static String realname_name_pay, realname_name2_pay;
	private static View.OnClickListener mListener;

	@SuppressWarnings("unused")
	public RegisterUser(Activity activity, MainPagerActivityDialog mainDialog) {
		this.mainDialog = mainDialog;
		mActivity = activity;
		userDao = new UserDao(mActivity);
		// Every view is found by resource name through Util.getResID, so these layout and id names
		// must exist in the host app's resources.
		view = View.inflate(mActivity, Util.getResID(mActivity, "ledi_register_user", "layout"), null);
		etUserName = (EditText) view.findViewById(Util.getResID(mActivity, "register_name_edit", "id"));
		etPassWord = (EditText) view.findViewById(Util.getResID(mActivity, "register_password_edit", "id"));
		landing_remember_xieyi = (CheckBox) view.findViewById(Util.getResID(mActivity, "landing_remember_password", "id"));
		registBtn = (Button) view.findViewById(Util.getResID(mActivity, "register_btn", "id"));
		landing_getback_xieyi = (TextView) view.findViewById(Util.getResID(mActivity, "landing_getback_xieyi", "id"));
		landing_phone_zhuche = (TextView) view.findViewById(Util.getResID(mActivity, "landing_phone_zhuche", "id"));
		
		landing_phone_zhuche.setOnClickListener(this);
		registBtn.setOnClickListener(this);
		landing_getback_xieyi.setOnClickListener(this);
		// The checkbox has no branch in onClick; its state is read only in checkUserInformation.
		landing_remember_xieyi.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == Util.getResID(mActivity, "register_btn", "id")){
			// The loading dialog is shown before validation, which is why each failing check in
			// checkUserInformation closes it again.
			dialogShow();
			login();
			
		} else if(v.getId() == Util.getResID(mActivity, "landing_getback_xieyi", "id")){
			AgreementDialog.onCreateInit(mActivity);
		} else if(v.getId() == Util.getResID(mActivity, "landing_phone_zhuche", "id")){
			RegisterPhoneUser.onCreateInit(mActivity);
			mainDialog.dismiss();
		}
	}

	public void login() {
		userName = etUserName.getText().toString().trim();
		passWord = etPassWord.getText().toString().trim();
		if (!checkUserInformation()) {
			return;
		}
		// When Util.checkInter returns true, the dialog is closed and no request is sent.
		if(Util.checkInter(mActivity, false)){
			dialogDismiss();
			return;
		}
		new Thread() {
			@SuppressWarnings({ "static-access", "unused" })
			@Override
			public void run() {
				super.run();
				HashMap<String, String> data = new HashMap<String, String>();
				data.put("g", "r");
				data.put("gid", Conet.gid);
				data.put("username", userName);
				data.put("password", passWord);
				data.put("qid", Conet.qid);
				data.put("imei", Conet.imei);
				String str;
				try {
					// The map is turned into a request string by Util.SplitJointStr and sent
					// through FatherBiz.
					str = Util.SplitJointStr(data);
					String strResult = FatherBiz.getString(str, false);
					System.out.println("注册接口： "+strResult);
					// The parsed result can be overridden below: any reply carrying a msg key is
					// forced to 1. For example, a reply of {"uid":"5","msg":"x"} gives result 1, a
					// toast "x", and nothing is saved.
					int result = FatherBiz.getResult(strResult);
					try {
						JSONObject obj = new JSONObject(strResult);
						if(obj.has("msg")){
							msgStr = obj.getString("msg");
							result = 1;
						}
						if(obj.has("uid")){
							uid = obj.getString("uid");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// A success is recorded in five places: Util, the last-login time in UserDao,
					// Conet.user, pfData, and pfUser. The static preference objects of
					// MainPagerActivityDialog must therefore be initialized before this point.
					if (result == 0) {
						User user = new User(uid, userName, passWord,"", 1, 0,1,"",0);
						Util.saveUserInfor(user,mActivity);
						Util.updataUserLastTime(mActivity, userDao, userName, 1);
						Conet.user = user;
						SharedPreferences.Editor dataEditor = MainPagerActivityDialog.pfData.edit();
						dataEditor.putInt("newUserIndex", 1);
						dataEditor.commit();
						SharedPreferences.Editor userEditor = MainPagerActivityDialog.pfUser.edit();
						userEditor.putString("userName", userName);
						userEditor.putString("passWord", passWord);
						userEditor.putBoolean("isRemember", true);
						userEditor.commit();
						Util.saveUserInfor(strResult);
					}
					// what 0 marks a registration reply; arg1 carries the result code and obj
					// carries the server message text.
					Message msg = new Message();
					msg.arg1 = result;
					msg.obj = msgStr;
					msg.what = 0;
					handler.sendMessage(msg);

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * The checks run in order and only the first failure is reported. For example, a password of
	 * "abc" with a valid username passes the equality check and fails the length check.
	 */
	public boolean checkUserInformation() {
		boolean isPass = true;
		if (TextUtils.isEmpty(userName)) {
			dialogDismiss();
			showToask("用户名不能为空");
			isPass = false;
		} else if (TextUtils.isEmpty(passWord)) {
			dialogDismiss();
			showToask("密码不能为空");
			isPass = false;
		} else if (!Util.checkUserName(userName)) {
			dialogDismiss();
			showToask("用户名格式不正确");
			isPass = false;
		} else if (passWord.equals(userName)) {
			dialogDismiss();
			showToask("用户名与密码不能一致");
			isPass = false;
		} else if (passWord.length() < 6) {
			dialogDismiss();
			showToask("密码长度必须大于6位");
			isPass = false;
		} else if (!Util.checkPassWord(passWord)) {
			dialogDismiss();
			showToask("密码长度必须大于6位,小于20位");
			isPass = false;
		} else if(!landing_remember_xieyi.isChecked()){
			dialogDismiss();
			showToask("请选中用户协议");
			isPass = false;
		} else if(Conet.userWay == 0 && TextUtils.isEmpty(nickname)){
			dialogDismiss();
			showToask("请输入昵称,或随机生成昵称");
			isPass = false;
		}
		return isPass;
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * this object; that thread must be the UI thread for the toasts and dialogs.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			dialogDismiss();
			// A result of -1 is handled here for every message code, before the switch on what.
			if (msg.arg1 == -1) {
				showToask("网络连接异常");
				return;
			}
			switch (msg.what) {
			case 0:
				switch (msg.arg1) {
				case 0:
					// Starts the real-name step; its replies (1101 and 1102) go to
					// realNameHandler, not to this handler.
					HttpRealname.shareRealname(mActivity, realNameHandler);
					new Thread() {
						@Override
						public void run() {
							super.run();
							try {
								// The same fields as the registration request, plus ip. The
								// response is discarded and any exception is swallowed.
								NameValuePair[] data = {new NameValuePair("g","r"),
									    new NameValuePair("gid",Conet.gid),
									    new NameValuePair("username",userName),
									    new NameValuePair("password",passWord),
									    new NameValuePair("qid",Conet.qid),
									    new NameValuePair("imei",Conet.imei),
									    new NameValuePair("ip",Conet.ip_imei)};
						
								HttpUtil.getData(Conet.TerraceUrl2,data);
							} catch (Exception e) {
								
							}
						}
					}.start();
					// The main dialog closes right away, without waiting for the real-name step or
					// the second request.
					if(mainDialog != null)
					mainDialog.dismiss();
					break;
				case -1:
					showToask(msg.obj.toString());
					return;
				case 1:
					showToask(msg.obj.toString());
					break;
				}
				break;
			// 1103 and 1104 come from HttpRealname.checkRealNameInformation, which receives this
			// handler from the confirm button of the real-name dialog.
			case 1103:
				showToask("身份证号码验证失败，请从新尝试！");
				break;
			// 服务器实名验证成功
			case 1104:
				realNameDialog.dismiss();
				BindPhoneDeclare.onCreateInitBindPhone(mActivity, userName);
				break;
			case 1:
				switch (msg.arg1) {
				case 0:
					break;
				case -1:
					showToask("网络连接异常");
					break;
				case 1:
					break;
				}
				break;
			}
		}
	};
	
	Handler realNameHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
	        /**
	    	 * 打开实名弹框
	    	 */
			case 1101:
				// Each 1101 replaces the static dialog and listener with new ones bound to this
				// instance's activity.
				realNameDialog = new Dialog(mActivity,
						Util.getResID(mActivity, "ledi_myDialogTheme", "style"));
				realNameDialog.setContentView(Util.getResID(mActivity, "ledi_pay_realname", "layout"));
				LinearLayout realname_look = (LinearLayout) realNameDialog
						.findViewById(Util.getResID(mActivity, "realname_look", "id"));
				// The realname_look section is hidden and the pay_realname_yes2 button is shown,
				// so this dialog has a single confirm action.
				realname_look.setVisibility(View.GONE);
				Button realname_yes = (Button) realNameDialog
						.findViewById(Util.getResID(mActivity, "pay_realname_yes2", "id"));
				realname_yes.setVisibility(View.VISIBLE);
				final EditText realname_name = (EditText) realNameDialog
						.findViewById(Util.getResID(mActivity, "pay_realname", "id"));
				final EditText realname_name2 = (EditText) realNameDialog
						.findViewById(Util.getResID(mActivity, "pay_realname2", "id"));
				// 避免点击外部消失弹出框
				realNameDialog.setCanceledOnTouchOutside(false);
				mListener = new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == Util.getResID(mActivity, "pay_realname_yes2", "id")) {
							realname_name_pay = realname_name.getText()
									.toString().trim();
							realname_name2_pay = realname_name2.getText()
									.toString().trim();
							// Both fields are passed trimmed; the result comes back to handler as
							// 1103 or 1104.
							HttpRealname.checkRealNameInformation(mActivity,
									realname_name_pay, realname_name2_pay,
									handler);
						}
					}
				};

				realname_yes.setOnClickListener(mListener);

				realNameDialog.show();
				break;
			// On 1102, the dialog is skipped and the phone-binding screen opens directly.
			case 1102:
				BindPhoneDeclare.onCreateInitBindPhone(mActivity, userName);
				break;
			}
		}
	};
	private void showToask(String str) {
		Toast.makeText(mActivity, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The caller is responsible for attaching this view; nothing here adds it to a window.
	 */
	public View getView() {
		return view;
	}
	
	public void dialogShow(){
		// A new dialog is created on every call, and only the most recent one is kept in the field
		// for dialogDismiss.
		dialog = new Dialog(mActivity,Util.getResID(mActivity, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(mActivity, "ledi_load_dialog", "layout"));
		Window dialogWindow = dialog.getWindow();
        dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
		dialog.show();
	}
	
	/**
	 * The null check covers the case where no loading dialog has been shown yet.
	 */
	public void dialogDismiss(){
		if (dialog != null)
		dialog.dismiss();
	}
}
