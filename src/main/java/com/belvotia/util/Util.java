/*
 * Gathers SDK helpers: resource ids looked up by name, the Base64 query string sent to the
 * platform, network checks, manifest meta-data, and the local account store. Accounts live in a
 * UserDao database and are mirrored into Conet: GetUsersData reloads Conet.usersData, and saving
 * or updating an account also sets Conet.user. The last account used is remembered in
 * userInfor.xml under userName, which init reads to pick the current account. Format checks for
 * names, passwords, phones and real names, and saving a picture of the one-tap account dialog,
 * round it out.
 */
package com.belvotia.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.belvotia.bean.User;
import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.floatwindow.util.Const;
import com.belvotia.floatwindow.util.FileUtil;
import com.belvotia.floatwindow.util.ScreenShot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 工具：资源查找、平台请求串、网络、账号的本地保存与格式校验
 */
public class Util {

	/** 本应用包内名为 name、类型为 type 的资源 id */
	public static int getResID(Context context, String name, String type) {
		// getIdentifier returns 0 when no such resource exists.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** 平台请求串：参数拼成 URL 查询串（值 URL 编码），再 Base64 编码 */
	public static String SplitJointStr(Map<String, String> map) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		// Pairs follow the map's own iteration order, so a HashMap gives no fixed parameter order.
		// Example: {a=1, b=x y} becomes a=1&b=x+y before Base64.
		for (Map.Entry<String, String> e : map.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// A null value is sent as an empty parameter rather than the text null.
			String value = e.getValue() == null ? "" : e.getValue();
			sb.append(e.getKey()).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		// NO_WRAP keeps the encoded string on one line, with no newlines inserted.
		return Base64.encodeToString(sb.toString().getBytes("UTF-8"), Base64.NO_WRAP);
	}

	/** 没有可用网络时返回 true；silent 为 false 时提示玩家并关掉等待框 */
	public static boolean checkInter(Context context, boolean silent) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not connected also counts as no network.
		boolean noNet = info == null || !info.isConnected();
		if (noNet && !silent) {
			// Closes the waiting dialog so the player isn't left waiting on a request that won't
			// be sent.
			UtilOthers.dialogDismiss();
			Toast.makeText(context, "网络连接异常，请检查网络", Toast.LENGTH_SHORT).show();
		}
		return noNet;
	}

	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Only the active network is checked; with none active the answer is false.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** 清单 application 下 meta-data 的值（如渠道号），没有时为 defValue */
	public static String getXmlData(Context context, String name, int defValue) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// The value is read with get and toString, so a number in meta-data still comes back
			// as text, e.g. 1001 as "1001".
			if (ai.metaData != null && ai.metaData.get(name) != null) {
				return ai.metaData.get(name).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reached when the key is absent or the package lookup fails; the int default is returned
		// as its decimal text.
		return String.valueOf(defValue);
	}

	/** 读出本机保存的账号，userInfor.xml 里记住的那个作为当前账号 */
	public static void init(SharedPreferences pfUser, Activity activity) {
		// Reloads the saved accounts first, so the loop below sees the current database.
		GetUsersData(activity);
		String name = pfUser.getString("userName", "");
		// With no matching name, Conet.user is left as it was.
		for (User u : Conet.usersData) {
			if (u.getUsername().equals(name)) {
				Conet.user = u;
			}
		}
	}

	/** 本机保存的全部账号读入 Conet.usersData，最近登录的在前 */
	public static void GetUsersData(Context context) {
		UserDao dao = new UserDao(context);
		Conet.usersData = dao.findAll();
		// The DAO is closed after each read; Conet.usersData keeps the list it returned.
		dao.close();
	}

	/** 账号存入本机数据库和 userInfor.xml，并作为当前账号 */
	public static void saveUserInfor(User user, Context context) {
		UserDao dao = new UserDao(context);
		User old = dao.find(user.getUsername());
		// The login time is stamped before either branch, so new and existing accounts both get
		// it.
		user.setLastTime(String.valueOf(System.currentTimeMillis()));
		if (old == null) {
			dao.insert(user);
		} else {
			// Fields the new object lacks are taken from the stored row, so an answer without uid
			// or phone doesn't wipe them.
			if (TextUtils.isEmpty(user.getUid())) {
				user.setUid(old.getUid());
			}
			if (user.getPhone() == null) {
				user.setPhone(old.getPhone());
			}
			// isQuick only rises: stored 1 and new 0 gives 1.
			user.setIsQuick(Math.max(user.getIsQuick(), old.getIsQuick()));
			dao.update(user);
		}
		dao.close();
		// Remembers this account as the last one used, which init later reads, along with its
		// password and isRemember.
		SharedPreferences.Editor editor = context.getSharedPreferences("userInfor.xml", Context.MODE_PRIVATE).edit();
		editor.putString("userName", user.getUsername());
		editor.putString("passWord", user.getPassword());
		editor.putBoolean("isRemember", true);
		editor.commit();
		Conet.user = user;
	}

	/** 平台登录、注册应答里的账号信息存入 Conet */
	public static void saveUserInfor(String result) {
		// Each field is copied only when the answer has it, so a partial answer leaves earlier
		// Conet values in place; malformed JSON is logged and changes nothing.
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.has("uid")) {
				Conet.uid = obj.getString("uid");
			}
			if (obj.has("session_id")) {
				Conet.session_id = obj.getString("session_id");
			}
			if (obj.has("username")) {
				// The username arrives URL-encoded, e.g. acct%5F1 becomes acct_1; the mobile
				// number is stored in both phone fields.
				Conet.userName = URLDecoder.decode(obj.getString("username"), "UTF-8");
			}
			if (obj.has("mobile")) {
				Conet.phone = obj.getString("mobile");
				Conet.phonenumber = Conet.phone;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/** 记下账号的登录时间和状态并作为当前账号；本机没有这个账号时返回 false */
	public static boolean updataUserLastTime(Context context, UserDao userDao, String userName, int state) {
		// Unlike saveUserInfor this never inserts; the account must already be in the database.
		User user = userDao.find(userName);
		if (user == null) {
			return false;
		}
		user.setLastTime(String.valueOf(System.currentTimeMillis()));
		user.setState(state);
		userDao.update(user);
		Conet.user = user;
		// Reloads Conet.usersData so the list carries the new login time.
		GetUsersData(context);
		return true;
	}

	public static void updataUserPassword(UserDao userDao, String userName, String passWord) {
		User user = userDao.find(userName);
		if (user != null) {
			user.setPassword(passWord);
			userDao.update(user);
		}
		// The in-memory current account is patched too, even when the database has no row for the
		// name.
		if (Conet.user != null && userName.equals(Conet.user.getUsername())) {
			Conet.user.setPassword(passWord);
		}
	}

	public static void updataUserState(UserDao userDao, String userName, int state) {
		User user = userDao.find(userName);
		if (user != null) {
			user.setState(state);
			userDao.update(user);
		}
	}

	/** 用户名：字母、数字、下划线，6～20 位，不以下划线开头 */
	public static boolean checkUserName(String userName) {
		// Example: a12345 (6 characters) passes; _a12345 fails on its first character; 21
		// characters fail.
		return userName != null && userName.matches("[a-zA-Z0-9][a-zA-Z0-9_]{5,19}");
	}

	/** 密码：规则同 HttpUtil.judgePassInvalid */
	public static boolean checkPassWord(String passWord) {
		// Uses exactly the username pattern, so abc123 passes and a 5-character password fails.
		return passWord != null && passWord.matches("[a-zA-Z0-9][a-zA-Z0-9_]{5,19}");
	}

	public static boolean isMobileNO(String phone) {
		// Valid only when HttpUtil.judgePhoneNumberInvalid returns HttpUtil.STRINGVALID.
		return HttpUtil.STRINGVALID.equals(HttpUtil.judgePhoneNumberInvalid(phone));
	}

	/** 真实姓名：2 个以上汉字，少数民族姓名可用“·”隔开 */
	public static boolean checkUserRealName(String name) {
		// Two to fifteen Han characters, then any number of groups of a middle dot and one to
		// fifteen more; a single character or Latin letters fail.
		return name != null && name.matches("[\\u4e00-\\u9fa5]{2,15}(·[\\u4e00-\\u9fa5]{1,15})*");
	}

	/** 一键注册后把显示新账号和密码的登录框连同游戏画面截图存到 Const.BOOTPATH，并告诉玩家 */
	public static void GetandCurrentImage(Dialog dialog, Activity activity) {
		try {
			// The dialog has its own window, so its decor view is drawn separately onto the game
			// screenshot.
			View dv = dialog.getWindow().getDecorView();
			Bitmap shot = ScreenShot.takeScreenShot(activity);
			int[] at = new int[2];
			dv.getLocationOnScreen(at);
			Rect frame = new Rect();
			activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			Bitmap pic;
			// Without a screenshot only the dialog is saved, on a blank bitmap of at least 1x1; at
			// is set to (0, frame.top) so the translation below becomes zero.
			if (shot == null) {
				pic = Bitmap.createBitmap(Math.max(dv.getWidth(), 1), Math.max(dv.getHeight(), 1),
						Bitmap.Config.ARGB_8888);
				at[0] = 0;
				at[1] = frame.top;
			} else {
				// Copying as mutable gives a bitmap the Canvas can draw on.
				pic = shot.copy(Bitmap.Config.ARGB_8888, true);
			}
			Canvas canvas = new Canvas(pic);
			// Shifts by the dialog's screen position less the visible frame's top, e.g. a dialog
			// at (40, 300) with frame.top 50 is drawn at (40, 250).
			canvas.translate(at[0], at[1] - frame.top);
			dv.draw(canvas);
			File file = FileUtil.createFile(Const.BOOTPATH, "account_" + System.currentTimeMillis() + ".png");
			FileOutputStream out = new FileOutputStream(file);
			pic.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// The media-scan broadcast makes the new image visible to gallery apps.
			activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			Toast.makeText(activity, "账号密码截图已保存：" + file.getPath(), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
