/*
 * Shows a password-reset dialog over a host activity and drives it through static state.
 * onCreateInit builds the dialog from resources looked up by name, then initView binds the widgets
 * and attaches one shared click listener. The listener returns to the main screen, requests a
 * verification code, or submits the code with a new password; each request runs on its own new
 * thread. Results reach the handler as message codes 51, 52, 0 and 1, which show toasts, run the
 * resend countdown, or on success store the new credentials and open the main screen. onCreateInit
 * must run before any click or message, since every field starts unset.
 */
package com.belvotia.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.belvotia.bean.User;
import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;
import com.belvotia.util.UtilOthers;
import com.ta.utdid2.android.utils.StringUtils;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONObject;

/**
 *找回密码
*/
public class RetrievePassword {
	/**
	 * These submit-result codes share the handler's switch with 51 and 52 from the code request,
	 * so all four values must stay distinct.
	 */
	private static final int RESET_PASSWORD_FAILED = 0;
	private static final int RESET_PASSWORD_SUCCESS = 1;  
	static EditText mPhoneNum,mUserName,mIdentifyNum,newPassword;
	static String phoneNum,userName,mNewPassword,identyfyNum;
	static Button getIdentifyNum;
	private static Button identifySubmit;
	private static ImageView mBack;
	static Activity mActivity;
	static Dialog dialog;
	static UserDao userDao;
	/**
	 * mActivity is set first because initView, the listener and the handler all use it for
	 * resource lookups and toasts.
	 */
	public static void onCreateInit(Activity activity)
	{
		mActivity=activity;
		dialog=new Dialog(mActivity, Util.getResID(mActivity, "ledi_myDialogTheme", "style"));
		dialog.setContentView(Util.getResID(mActivity, "ledi_login_retrieve_password", "layout"));
		initView();
	}
	
	private static void initView()
	{
		 userDao=new UserDao(mActivity);
		 newPassword=(EditText)dialog.findViewById(Util.getResID(mActivity, "ledi_new_password_input_et", "id"));
		 mPhoneNum=(EditText)dialog.findViewById(Util.getResID(mActivity, "ledi_identify_get_et", "id"));
		 mUserName=(EditText)dialog.findViewById(Util.getResID(mActivity, "ledi_identify_username_input_et", "id"));
		 mIdentifyNum=(EditText)dialog.findViewById(Util.getResID(mActivity, "ledi_identify_input_et", "id"));
		 getIdentifyNum=(Button) dialog.findViewById(Util.getResID(mActivity, "ledi_identify_get_btn", "id"));
		 identifySubmit=(Button)dialog.findViewById(Util.getResID(mActivity, "ledi_identify_submit", "id"));
		 mBack=(ImageView) dialog.findViewById(Util.getResID(mActivity, "ledi_identify_back", "id"));
		 
		 // The listener tells buttons apart by comparing the clicked view's id with ids resolved
		 // by name. phoneNum and userName are re-read on every click, so a submit uses whatever is
		 // typed now, not what was sent with the code request.
		 mListener=new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				 phoneNum=mPhoneNum.getText().toString().trim();
				 userName=mUserName.getText().toString().trim();
				if (view.getId()==Util.getResID(mActivity, "ledi_identify_back", "id")) 
				{
					UtilOthers.startMain_sdk(mActivity);
					dialog.dismiss();
				}
				if (view.getId()==Util.getResID(mActivity, "ledi_identify_get_btn", "id")) 
				{
					// Empty fields are caught before the format checks, so the user sees a
					// different toast for missing input than for badly formatted input.
					if (StringUtils.isEmpty(phoneNum)||StringUtils.isEmpty(userName)) {
						Toast.makeText(mActivity, "手机号或用户名不能为空！", Toast.LENGTH_SHORT).show();
					}else {
						if (Util.checkUserName(userName)&&Util.isMobileNO(phoneNum)) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										NameValuePair[] pairs = new NameValuePair[] { new NameValuePair("user",userName),new NameValuePair("phone",phoneNum)};
										String response = HttpUtil.getData(Conet.getIdentifyCode, pairs);
										System.out.println("............yanz:"+response);
										if (response!=null) {
											JSONObject codeJson=new JSONObject(response);
											// The server's msg is stored in msgs before message 51
											// is sent, so the handler shows the text from this
											// response. Status 1 sends 52 after a 1000 ms delay. A
											// missing status or any other value sends no message.
											if (codeJson.has("status")&&codeJson.getInt("status")==0) {
												System.out.println("msg:"+codeJson.getString("msg"));
												msgs=codeJson.getString("msg");
												Message m=new Message();
												m.what=51;
												handler.sendMessage(m);
											}else if (codeJson.has("status")&&codeJson.getInt("status")==1) {
												Message m=new Message();
												m.what=52;
												handler.sendMessageDelayed(m, 1000);	
												System.out.println("msg52:"+codeJson.getString("msg"));
										}
										}
										if (response.equals("")) {
											getIdentifyNum.setText("获取验证码");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
						}else Toast.makeText(mActivity, "请输入正确的手机号或用户名！", Toast.LENGTH_SHORT).show();
					}
					
				}else if(view.getId()==Util.getResID(mActivity, "ledi_identify_submit", "id")) {
					identyfyNum=mIdentifyNum.getText().toString().trim();
					mNewPassword=newPassword.getText().toString().trim();
					if (StringUtils.isEmpty(userName)||StringUtils.isEmpty(phoneNum)||StringUtils.isEmpty(identyfyNum)||StringUtils.isEmpty(mNewPassword)) {
						Toast.makeText(mActivity, "任意信息都不能为空！", Toast.LENGTH_SHORT).show();
					}else {
						// The code must be exactly six digits, so "12345" or "12a456" fails here
						// and the request is never sent.
						if (Util.isMobileNO(phoneNum)&&Util.checkPassWord(mNewPassword)&&Util.checkUserName(userName)&&identyfyNum.matches("\\d{6}")) {//验证信息格式是否正确
							
								new Thread(new Runnable() {
									@Override
									public void run() {
										try {
											NameValuePair[] pairs = new NameValuePair[] {	
													new NameValuePair("user",userName),
													new NameValuePair("phone",phoneNum),
													new NameValuePair("code",identyfyNum),
													new NameValuePair("newpass",mNewPassword)
											};
											
												String result = HttpUtil.getData(Conet.submitNewPassword, pairs);
												JSONObject resultJson = new JSONObject(result);
												// The status is compared as a string: "0" reports
												// failure and "1" success, and any other value sends
												// nothing. An exception, such as unparseable JSON,
												// is reported as a failure.
												String status = resultJson.getString("status");
												if (status.equals("0")) {
													Message msg = Message.obtain();
													msg.what = RESET_PASSWORD_FAILED;
													handler.sendMessage(msg);
												} else if (status.equals("1")) {
													Message msg = Message.obtain();
													msg.what = RESET_PASSWORD_SUCCESS;
													handler.sendMessage(msg);
												} 
										} catch (Exception e) {
											e.printStackTrace();
											handler.sendEmptyMessage(RESET_PASSWORD_FAILED);
										}
										
									}
								}).start(); 
						}else {
							Toast.makeText(mActivity, "有信息格式错误！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		};
		getIdentifyNum.setOnClickListener(mListener);
		identifySubmit.setOnClickListener(mListener);
		mBack.setOnClickListener(mListener);
		dialog.show();
	}
	private static OnClickListener mListener;
	static String msgs="";
	/**
	 * The no-argument Handler binds to the looper of the thread that first initializes this class.
	 * Because of that, handleMessage runs the toasts and button updates on that thread rather than
	 * on the request threads.
	 */
	static  Handler handler =new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 52:
				showToast("发送成功");
				getIdentifyNum.setEnabled(false);
				// The countdown lasts 60000 ms and ticks every 1000 ms. Each tick shows the whole
				// seconds left; for example, 45300 ms shows 45. The button stays disabled until
				// onFinish enables it again.
				new CountDownTimer(60000,1000) {
					
					@Override
					public void onTick(long millisUntilFinished) {
						getIdentifyNum.setText("请等待"+millisUntilFinished/1000);
					}
					
					@Override
					public void onFinish() {
						getIdentifyNum.setText("获取验证码");
						getIdentifyNum.setEnabled(true);
					}
				}.start();
				break;
			case 51:  
					showToast(msgs);
					break;
			case RESET_PASSWORD_FAILED:
				showToast("修改失败，请重新尝试！");
				break;
			case RESET_PASSWORD_SUCCESS:
				showToast("密码修改成功，请重新登录！");
				dialog.dismiss();
				// The new password becomes the saved login. The user is stored through Util, the
				// last-login record is updated, Conet.user is set, and both preference sets in
				// MainPagerActivityDialog are written. Those preferences must already be
				// initialized before this message arrives.
				User user = new User("", userName, mNewPassword, "", 1, 0, 1, "",0);
				Util.saveUserInfor(user, mActivity); 
				Util.updataUserLastTime(mActivity,userDao, userName, 1);
				Conet.user=user;
					SharedPreferences.Editor dataEditor = MainPagerActivityDialog.pfData.edit();
					dataEditor.putInt("newUserIndex", 1);
					dataEditor.commit();
					SharedPreferences.Editor userEditor = MainPagerActivityDialog.pfUser.edit();
					userEditor.putString("userName", userName);
					userEditor.putString("passWord", mNewPassword);
					userEditor.putBoolean("isRemember", true);
					userEditor.commit();
					Operate.startMain(mActivity);
				break;
			default:
				break;
			}
		}
		// Every toast uses mActivity, so showToast depends on onCreateInit having run.
		private void showToast(String text) {
			Toast.makeText(mActivity, text, Toast.LENGTH_SHORT).show();
		}		
	};

}
