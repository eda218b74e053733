/*
 * Runs account-center network calls for a floating window: sending an SMS code, binding a phone,
 * changing a password, fetching wallet data and downloading a file. Each call starts a new thread
 * and posts its outcome as a Message to the caller's Handler. The form-based calls share getData,
 * which POSTs name/value pairs and returns the UTF-8 body, or an empty string on a non-200 status,
 * before the JSON is parsed into Message fields. The two validators return STRINGVALID or a prompt
 * text, so callers compare the result against that field before sending a request.
 */
package com.belvotia.floatwindow.net;

import android.os.Handler;
import android.os.Message;

import com.belvotia.floatwindow.activity.AccountCenterActivityphone;
import com.belvotia.floatwindow.activity.AccountCenterActivitypwd;
import com.belvotia.floatwindow.util.Rebate;
import com.belvotia.util.Conet;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtil {
	/**
	 * Sentinel returned by both validators when input passes; callers must compare against this
	 * exact value, since any other string is a user-facing message.
	 */
	public static String STRINGVALID = "success";// 校验通过

	/**
	 * 发送绑定手机验证码
	 * 
	 * @param userName 玩家的用户名
	 * @param phoneNumber 需要绑定的手机号
	 * @param handler
	 */
	public static void sendMsage(final String userName,
			final String phoneNumber, final Handler handler) {
		// The request runs off the calling thread, so the result only reaches the caller through
		// handler.sendMessage and is handled on the Handler's own thread.
		Runnable mRun = new Runnable() {
			@Override
			public void run() {
				String path = "http://api.gameplatform.example/ucenter/sendsms";
				NameValuePair[] _pair = new NameValuePair[] {
						new NameValuePair("user", userName),
						new NameValuePair("device", "android"),
						new NameValuePair("phone", phoneNumber), };
				String _response = getData(path, _pair);
				Message msg = new Message();
				msg.what = AccountCenterActivityphone.HANDLER_BINDMOBILE_GETIDENTIFYCODE;
				JSONObject _obj;
				try {
					int _status = 0;// 状态
					String _strMsg = "";//信息
					// Only status is read from the reply; a server "msg" field is not copied, so
					// obj stays empty on success and carries the local failure text only when the
					// body is empty.
					if (_response != null && !"".equals(_response)) {
						_obj = new JSONObject(_response);
						if (_obj.has("status"))
							_status = _obj.getInt("status");
					} else {
						_strMsg = "发送验证码失败";
					}
					msg.arg1 = _status;
					msg.obj = _strMsg;
					System.out.println("悬浮窗绑定手机发送验证码接口：" + _response);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Sent even when JSON parsing throws, so the handler always gets a reply with this
				// what value, possibly with arg1 still 0 and obj unset.
				handler.sendMessage(msg);
			}
		};
		new Thread(mRun).start();
	}

	/**
	 * 绑定手机
	 * 
	 * @param userName 玩家用户名
	 * @param phoneNumber 需要绑定的手机号
	 * @param code 验证码
	 * @param handler
	 */
	public static void bingMobile(final String userName,
			final String phoneNumber, final String code, final Handler handler) {
		Runnable mRun = new Runnable() {
			@Override
			public void run() {
				String path = "http://api.gameplatform.example/ucenter/bindmobile";
				NameValuePair[] _pair = new NameValuePair[] {
						new NameValuePair("user", userName),
						new NameValuePair("phone", phoneNumber),
						new NameValuePair("device", "android"),
						new NameValuePair("code", code), };
				String _response = getData(path, _pair);
				Message msg = new Message();
				msg.what = AccountCenterActivityphone.HANDLER_BINDMOBILE;
				JSONObject _obj;
				try {
					int _status = 0;//状态
					String _strMsg = "";//信息
					if (_response != null && !"".equals(_response)) {
						_obj = new JSONObject(_response);
						if (_obj.has("status"))
							_status = _obj.getInt("status");
						// Unlike sendMsage, the server text is forwarded, falling back to the
						// local failure text when the reply lacks "msg"; status is parsed but not
						// put into the Message.
						if (_obj.has("msg"))
							_strMsg = _obj.getString("msg");
						else
							_strMsg = "绑定失败";
					} else {
						_strMsg = "绑定失败";
					}
					msg.obj = _strMsg;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		};
		new Thread(mRun).start();
	}

	/**
	 * 修改密码
	 * 
	 */
	public static void changePass(final String userName, final String oldPwd,
			final String newPwd, final Handler handler) {
		Runnable mRun = new Runnable() {
			@Override
			public void run() {
				String path = "http://api.gameplatform.example/ucenter/changepass";
				NameValuePair[] _pair = new NameValuePair[] {
						new NameValuePair("user", userName),
						new NameValuePair("oldpass", oldPwd),
						new NameValuePair("device", "android"),
						new NameValuePair("newpass", newPwd), };
				// The request posts the old and new passwords as form fields; run judgePassInvalid
				// first so the server only receives inputs that passed local checks.
				String _response = getData(path, _pair);
				System.out.println("_修改密码接口：" + _response);
				Message msg = new Message();
				msg.what = AccountCenterActivitypwd.HANDLER_CHANGEPWD;
				JSONObject _obj;
				try {
					int _status = 0;
					String _strMsg = "";
					if (_response != null && !"".equals(_response)) {
						_obj = new JSONObject(_response);
						if (_obj.has("status"))
							_status = _obj.getInt("status");
						if (_obj.has("msg"))
							_strMsg = _obj.getString("msg");
						else
							_strMsg = "修改密码失败";
					} else {
						_strMsg = "修改密码失败";
					}
					// As with binding, only the message text reaches the handler, so the caller
					// must judge success from obj alone.
					msg.obj = _strMsg;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		};
		new Thread(mRun).start();
	}

	/**
	 * 用于接口请求
	 * 
	 * @param url 请求地址
	 * @param pairs 请求参数
	 * @return 响应内容，状态码不为200时返回空串
	 */
	public static String getData(String url, NameValuePair[] pairs) {

		String str = "";
		PostMethod postMethod = new PostMethod(url);
		postMethod.setRequestBody(pairs);

		HttpClient httpClient = new HttpClient();
		try {
			// A transport failure is only logged; execution continues to the status check, which
			// returns "" when the status code is not 200.
			httpClient.executeMethod(postMethod);
		} catch (Exception e) {
			e.printStackTrace();
		}
		int code = 0;
		InputStream asStream;
		if (postMethod != null) {
			try {
				// If reading the status throws, code stays 0 and the method returns "".
				code = postMethod.getStatusCode();
			} catch (Exception e) {
			}
			if (code != 200) {
				return "";
			}
			try {
				asStream = postMethod.getResponseBodyAsStream();
				InputStreamReader inputStreamReader = new InputStreamReader(
						asStream, "utf-8");
				BufferedReader bufferedReader = new BufferedReader(
						inputStreamReader);
				String buf = "";
				while ((buf = bufferedReader.readLine()) != null) {
					// readLine drops line breaks, so a body of "{\"a\":1,\n\"b\":2}" becomes
					// "{\"a\":1,\"b\":2}"; JSON parsing is unaffected, but multi-line text loses
					// its separators.
					str += buf;
				}
				bufferedReader.close();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return str;
	}

	/**
	 * 判断修改密码是否合法
	 * 
	 * @param account
	 * @return 合法时返回 STRINGVALID，否则返回提示信息
	 */
	public static String judgePassInvalid(String account, String newPwd,
			String oldPwd, String newPwdconfirm) {
		// Checks run in a fixed order and the first failure wins, e.g. new "abc" with old "abc"
		// reports the same-password text before any length check.
		if (oldPwd == null || "".equals(oldPwd))
			return "旧密码不能为空";
		if (newPwd == null || "".equals(newPwd))
			return "新密码不能为空";
		if (newPwd.equals(oldPwd))
			return "新密码不能与旧密码一致";
		if (newPwd.equals(account))
			return "用户名与密码不能一致";
		if (!newPwd.equals(newPwdconfirm))
			return "2次输入新密码不一致";
		// The leading underscore gets its own message even though the later character regex would
		// accept "_abc12".
		Pattern underscorePattern = Pattern.compile("^_.*");
		Matcher underscoreMatcher = underscorePattern.matcher(newPwd);
		if (underscoreMatcher.matches())
			return "密码不能以“_”开头";
		// Bounds are inclusive: 6 and 20 characters pass, 5 or 21 fail, e.g. "abc12" fails here
		// and "abc-123" passes here but fails the next check.
		if (newPwd.length() < 6 || newPwd.length() > 20)
			return "密码长度必须大于6位,小于20位";
		Pattern pattern = Pattern.compile("[a-zA-Z0-9_]{6,20}");
		Matcher matcher = pattern.matcher(newPwd);
		if (!matcher.matches())
			return "非法字符";
		return STRINGVALID;
	}

	/**
	 * 判断是否符合手机号规则
	 * 
	 * @param phone 手机号码
	 * @return 合法时返回 STRINGVALID，否则返回提示信息
	 */
	public static String judgePhoneNumberInvalid(String phone) {
		if (phone == null || "".equals(phone))
			return "手机号码不能为空";
		// Accepts exactly 11 digits starting with 13 to 18, e.g. "13812345678" passes while
		// "19812345678" or a 10-digit number fails.
		boolean flag = phone.matches("^(13|14|15|16|17|18)\\d{9}$");
		if (!flag)
			return "请输入正确的手机号";
		return STRINGVALID;
	}

	/**
	 * 查询平台币、代金券及返利信息
	 * 
	 * @param uid 用户 id
	 * @param sid
	 * @param cash
	 * @param handler
	 * @param msgWhat 回调消息的 what
	 */
	public static void getPlatformCoin(final String uid,
			final String sid, final String cash, final Handler handler,
			final int msgWhat) {
		Runnable mRun = new Runnable() {
			@Override
			public void run() {
				// Status is preset to "0" so the handler's map always has a status key, even when
				// the body is empty and no JSON is read.
				Map<String, Object> _objRes = new HashMap<String, Object>();
				_objRes.put("status", "0");
				String path = "http://api.gameplatform.example/wallet/mMoney";
				NameValuePair[] _pair = new NameValuePair[] {
						new NameValuePair("uid", uid),
						new NameValuePair("sid", sid),
						new NameValuePair("cash", cash),
						new NameValuePair("channel_id", Conet.qid),
						new NameValuePair("game_id", Conet.gid),
						new NameValuePair("device", "android") };
				String _response = getData(path, _pair);
				Message msg = new Message();
				msg.what = msgWhat;
				int _status;
				JSONObject _obj;
				try {
					// Values are stored as strings except rebates, which holds an ArrayList of
					// Rebate; keys absent from the reply are simply missing from the map.
					if (_response != null && !"".equals(_response)) {
						_obj = new JSONObject(_response);
						if (_obj.has("status")) {
							_status = _obj.getInt("status");
							_objRes.put("status", _status + "");
						}
						boolean _haveRebate = _obj.has("rebates");
						if (_haveRebate) {// 服务器计算返利多少
							JSONArray _rebates = _obj.getJSONArray("rebates");
							ArrayList<Rebate> _rebateList = parseList(_rebates);
							_objRes.put("rebates", _rebateList);
						}
						boolean _haveUsableCoup = _obj.has("usable_coupon");
						if (_haveUsableCoup) {
							// The coupon count is read as an int and stored as text, so a
							// non-numeric value throws and skips the rest of the parsing.
							int usable_coupon = _obj
									.getInt("usable_coupon");
							_objRes.put("usable_coupon", usable_coupon + "");
						}
						boolean _haveCoup= _obj.has("coupon");
						if (_haveCoup) {
							String _coup = _obj.getString("coupon");
							_objRes.put("coupon", _coup);
						}
						boolean _haveMon = _obj.has("money");
						if (_haveMon) {
							String _mon = _obj.getString("money");
							_objRes.put("money", _mon);
						}
					}
					// Set only after all parsing succeeds; on JSONException obj stays null and the
					// handler gets a Message with just what set.
					msg.obj = _objRes;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}

		};
		new Thread(mRun).start();
	}

	/**
	 * 解析返利列表
	 * 
	 * @param array
	 * @return
	 */
	public static ArrayList<Rebate> parseList(JSONArray array) {
		ArrayList<Rebate> _rebateList = new ArrayList<Rebate>();
		int len = array.length();
		for (int i = 0; i < len; i++) {
			// Each element is cast to JSONObject; a key missing from an entry leaves that Rebate
			// field at the value Rebate gives it.
			JSONObject obj = (JSONObject) array.opt(i);
			try {
				Rebate _rebate = new Rebate();
				boolean _haveMin = obj.has("min");
				boolean _haveMax = obj.has("max");
				boolean _haveRebate = obj.has("rebate");
				if (_haveMin) {
					int min = obj.getInt("min");
					_rebate.min = min;
				}
				if (_haveMax) {
					int max = obj.getInt("max");
					_rebate.max = max;
				}
				if (_haveRebate) {
					int rebate = obj.getInt("rebate");
					_rebate.rebate = rebate;
				}
				// An entry whose min, max or rebate fails getInt is logged and left out, so the
				// list can be shorter than the array.
				_rebateList.add(_rebate);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return _rebateList;
	}

	/**
	 * 下载文件到 path，完成后发送 what 消息：arg1 为 1 表示成功、0 表示失败，obj 为 path
	 */
	public static void downLoadData(final String url, final Handler handler,
			final int what, final String path) {
		Runnable mRun = new Runnable() {
			@Override
			public void run() {
				// arg1 defaults to 0 and is set to 1 only after the whole body is written, so a
				// non-200 reply or an IOException reports failure while obj still carries path.
				Message msg = new Message();
				msg.what = what;
				msg.obj = path;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (conn.getResponseCode() == 200) {
						File file = new File(path);
						// Parent folders are created before the output stream opens, so a path
						// under a missing directory can still be written.
						file.getParentFile().mkdirs();
						InputStream in = conn.getInputStream();
						FileOutputStream out = new FileOutputStream(file);
						byte[] buf = new byte[4096];
						int len;
						while ((len = in.read(buf)) != -1) {
							out.write(buf, 0, len);
						}
						out.close();
						in.close();
						msg.arg1 = 1;
					}
					conn.disconnect();
				} catch (IOException e) {
					e.printStackTrace();
				}
				handler.sendMessage(msg);
			}
		};
		new Thread(mRun).start();
	}
}
