/*
 * Runs real-name checks against a server on background threads and reports each outcome to the
 * caller's Handler as an integer message code. checkRealNameInformation validates the name and ID
 * number locally, then submits them with Conet.uid and maps the returned status to 1103 or 1104.
 * shareRealname and sharepayRealname fetch the stored id_card and realname for the uid. Depending
 * on those values and Conet.verify or Conet.pay_verify, they send 1101 or 1105, or they copy the
 * values into Conet.realName_ and Conet.idCard_ and send 1102. Results reach the caller only
 * through the Handler, except local validation failures, which show a Toast and send nothing.
 */
package com.belvotia.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belvotia.floatwindow.net.HttpUtil;
import com.ta.utdid2.android.utils.StringUtils;

import org.apache.commons.httpclient.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpRealname {

	private static Activity mActivity;

	// 实名制验证接口
	public static void checkRealNameInformation(Activity activity,
			final String name, final String idCard,
			final Handler responseHandler) {
		// Empty input, or a name rejected by Util.checkUserRealName, stops here with a Toast; no
		// thread starts and the Handler gets no message.
		if (StringUtils.isEmpty(name) || StringUtils.isEmpty(idCard)) {
			Toast.makeText(activity, "姓名或身份证不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!Util.checkUserRealName(name)) {
			Toast.makeText(activity, "请输入正确的姓名！", Toast.LENGTH_SHORT).show();
			return;
		}

		new Thread() {
			public void run() {
				super.run();
				try {
					NameValuePair[] _pair = new NameValuePair[3];
					_pair[0] = new NameValuePair("uid", Conet.uid);
					_pair[1] = new NameValuePair("id_card", idCard);
					_pair[2] = new NameValuePair("realname", UtilOthers.string2Unicode(name));
					String result = HttpUtil.getData(Conet.getrealnameUrl, _pair);
					System.out.println("身份证 验证接口：" + result);
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");
					// Status 0 and a JSONException both produce 1103; a status other than 0 or 1
					// sends nothing.
					if (status == 0) {
						Message message = Message.obtain();
						message.what = 1103;
						responseHandler.sendMessage(message);
					} else if (status == 1) {
						Message message = Message.obtain();
						message.what = 1104;
						responseHandler.sendMessage(message);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					responseHandler.sendEmptyMessage(1103);
				}

			}
		}.start();

	}

	public static void shareRealname(Activity activity,
			final Handler responseHandler) {
		mActivity = activity;
		new Thread() {
			public void run() {
				super.run();
				try {
					NameValuePair[] _pair = new NameValuePair[1];
					_pair[0] = new NameValuePair("uid", Conet.uid);
					String result = HttpUtil.getData(Conet.getrealnameSure,
							_pair); // 实名制判断是否验证接口
					System.out.println("判断身份证是否验证接口：" + result);

					JSONObject jsonObject = new JSONObject(result);
					String id_card = jsonObject.getString("id_card");
					String realname = jsonObject.getString("realname");
					
					
					// && binds tighter than ||, so this reads as (both fields "boom" and
					// Conet.verify == 1) or the second pair of checks; every case that matches
					// neither takes the else branch and is treated as verified.
					if (id_card.equals("boom") && realname.equals("boom")
							&& Conet.verify == 1 || id_card == "boom"
							&& realname == "boom") {		    //未实名认证弹框
						 
						Message message = Message.obtain();
						message.what = 1101;
						responseHandler.sendMessage(message);
					} else {
						Conet.realName_ = realname;				  //已经实名认证
						Conet.idCard_ = id_card;
						Message message = Message.obtain();
						message.what = 1102;
						responseHandler.sendMessage(message);
					}
				} catch (Exception e) {
					responseHandler.sendEmptyMessage(1103);
				}
			}
		}.start();
	}

	//充值实名制
	public static void sharepayRealname(Activity activity,
			final Handler responseHandler) {
		mActivity = activity;
		/*
		 * Pay_verify:
		 * 1强制实名制 2无实名制 3成人验证
		 */
		
		new Thread() {
			public void run() {
				super.run();
				try {
					NameValuePair[] _pair = new NameValuePair[1];
					_pair[0] = new NameValuePair("uid", Conet.uid);
					String result = HttpUtil.getData(Conet.getrealnameSure,
							_pair); // 实名制判断是否验证接口
					System.out.println("判断身份证是否验证接口：" + result);

					JSONObject jsonObject = new JSONObject(result);
					String id_card = jsonObject.getString("id_card");
					String realname = jsonObject.getString("realname");
					
					
					// The three checks are separate ifs, not else-ifs. The first two differ only
					// in the pay_verify value they test, 1 or 3, and both send 1105.
					if ((id_card.equals("boom") && realname.equals("boom")
							&& Conet.pay_verify == 1) || (id_card == "boom"
							&& realname == "boom")) {                //充值 未实名认证
						 
						Message message = Message.obtain();
						message.what = 1105;
						responseHandler.sendMessage(message);
					}
					if ((id_card.equals("boom") && realname.equals("boom")
							&& Conet.pay_verify == 3) || (id_card == "boom"
							&& realname == "boom")) {                 //充值 只有成人认证    未实名认证
						 
						Message message = Message.obtain();
						message.what = 1105;
						responseHandler.sendMessage(message);
					}
					// Stores the values and sends 1102 whenever pay_verify is 2, whatever the
					// fields hold. It does the same when either field is not "boom"; e.g. id_card
					// "boom" with any other realname still passes.
					if (
							Conet.pay_verify == 2      //未实名制   可以充值
							||
							!realname.equals("boom")     //已经实名认证
					     || 
						!id_card.equals("boom")
						
						) {
						Conet.realName_ = realname;
						Conet.idCard_ = id_card;
						Message message = Message.obtain();
						message.what = 1102;
						responseHandler.sendMessage(message);
					}
				} catch (Exception e) {
					responseHandler.sendEmptyMessage(1103);
				}
			}
		}.start();
	}

}
