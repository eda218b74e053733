/*
 * Turns alarm and push broadcasts into status-bar notifications. onReceive dispatches by action:
 * fixed actions build a PushInfo from string resources, actions "14" to "20" go through
 * pushActivity, which picks text by a season value saved in preferences, and ACTION_NOTICE runs
 * checkServer on a new thread to fetch a JSON array of PushInfo. Notifications are posted only
 * through setNotiType, which filters by the installed version code, builds the tap intent and
 * posts under the message id. checkServer keeps push_last_time in ServiceCommon storage between
 * runs, so a server message is posted only if it is newer than the last saved time, and it
 * schedules a further alarm after each request.
 */
package com.zalrilin.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.pelmebex.sanguo15.R;
import com.zalrilin.fytx.UnionCommon;

public class ServiceReceiver extends BroadcastReceiver {
	private String getPushUrl(Context context) {
		// The context argument is not used; the URL comes from Common alone.
		return Common.getNoticePushUrl();
	}

	/**
	 * Actions "11" to "20" each post a local notification. "12" and "13" fill the reward text with
	 * 2 and 4 and use ids 1 and 2. A broadcast with a title posts it; ACTION_NOTICE checks the
	 * notice server off the main thread.
	 */
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.e("ServiceReceiver", "_________开始" + action);
		Log.i("ALARM", "onReceive=" + action);

		if (action.equals("11")) {
			String title = context.getString(R.string.push_tip); // 提示消息
			String msg = context.getString(R.string.push_lottry);
			setNotiType(context, new PushInfo(title, msg));
		} else if (action.equals("12")) {
			// 两天没有来登录了推送消息
			String title = UnionCommon.GameName;
			String msg = String.format(context
					.getString(R.string.push_getReward), 2);
			// Id 1 here and id 2 for action "13" let both reminders show side by side, while a
			// repeat of the same action replaces the earlier notification.
			setNotiType(context, new PushInfo(1, title,
					msg));
		} else if (action.equals("13")) {
			// 四天没有来登录了推送消息
			String title = UnionCommon.GameName;
			String msg = String.format(context
					.getString(R.string.push_getReward), 4);
			setNotiType(context, new PushInfo(2, title,
					msg));
		} else if (action.equals("14")) {
			pushActivity(context, "14");
		} else if (action.equals("15")) {
			pushActivity(context, "15");
		} else if (action.equals("16")) {
			pushActivity(context, "16");
		} else if (action.equals("17")) {
			pushActivity(context, "17");

		} else if (action.equals("18")) {
			pushActivity(context, "18");

		} else if (action.equals("19")) {
			pushActivity(context, "19");

		} else if (action.equals("20")) {
			pushActivity(context, "20");

		} else if (intent.hasExtra("title")) {
			// AlarmHelper's (title, msg, id) and SFAlarmManager's (title, text, flag) notifications
			setNotiType(context, new PushInfo(intent.getIntExtra("id", intent.getIntExtra("flag", 0)),
					intent.getStringExtra("title"), intent.hasExtra("msg") ? intent.getStringExtra("msg") : intent.getStringExtra("text")));
		} else {
			// Reached only for actions outside "11" to "20" that carry no title extra; among these
			// only ServiceCommon.ACTION_NOTICE does anything, and the rest are just logged.
			Log.i("ALARM", "网络推送=" + action);
			if (action.equals(ServiceCommon.ACTION_NOTICE)) {
				// checkServer makes a blocking HTTP request, and network calls are not allowed on
				// the main thread where onReceive runs, so it gets its own thread.
				new Thread() {
					public void run() {
						checkServer(context, action);
					}
				}.start();
			}
		}
	}

	/**
	 * 具体活动推送
	 * 
	 * @param context
	 * @param id
	 */
	private void pushActivity(Context context, String id) {

		// 服务器名
		String serverName = PreferenceManager.getInstance(context).getString(
				"serverName", "");
		// 当前赛季
		int season = PreferenceManager.getInstance(context).getInt(
				"season" + id, -1);
		// The season is read from key "season" plus the action id, for example "season14"; when
		// none is saved, the default -1 reaches the default branch and nothing is posted.
		Log.e("GANG", "季节:" + season + " pushId:" + id);
		switch (season) {
		case 3:
			// 群英会活动推送
			String title = UnionCommon.GameName;
			String msg = String.format(context
					.getString(R.string.push_qunyinghui5), serverName);
			// The action string doubles as the notification id, so action "14" posts under id 14.
			setNotiType(context, new PushInfo(Integer.parseInt(id), title, msg));
			break;
		case 0:
			// 第零赛季
			// 联盟演武
			title = UnionCommon.GameName;
			msg = String.format(
					context.getString(R.string.push_pour2), serverName);
			setNotiType(context, new PushInfo(Integer.parseInt(id), title, msg));
			// 斗炼会
			msg = String.format(
					context.getString(R.string.push_king3), serverName);
			setNotiType(context, new PushInfo(Integer.parseInt(id), title, msg));
			break;
		case 1:
			// 矿战
			title = UnionCommon.GameName;
			msg = String.format(
					context.getString(R.string.push_mine4), serverName);
			setNotiType(context, new PushInfo(Integer.parseInt(id), title, msg));
			break;
		default:
			break;
		}
	}

	private void checkServer(Context context, String action) {
		Log.i("checkServer", "调用checkServer()");
		String url = getPushUrl(context);
		Log.i("checkServer", "调用checkServer()" + url);
		// A missing URL or one shorter than 5 characters ends the check without scheduling another
		// alarm.
		if (url == null || url.length() < 5) {
			// 未有设定的网址
			return;
		}
		GetHttp request = new GetHttp(url);
		request.setUserAgent("");
		request.GetWeb();
		int code = request.getState();
		String result = request.getResult();
		Log.i("checkServer", "Result=" + result);

		// A non-200 status skips parsing and calls startAlarm with 1000 * 90 and 4.
		if (code != 200) { // 服务码应该用200 判断
			ServiceCommon.startAlarm(context, 1000 * 90, 4);

		} else {
			PushInfo[] pushInfo = null;
			Gson gson = new Gson();
			try {
				// Gson throws on malformed JSON and the exception is swallowed here, so a bad body
				// ends in the pushInfo == null branch below, as does an empty body.
				pushInfo = gson.fromJson(result, PushInfo[].class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (pushInfo == null) {
				Log.i("checkServer", "pushInfo == null");
				ServiceCommon.startAlarm(context, 0, 5);
			} else {
				long lastTime;
				String strTime = ServiceCommon.getServiceInfo(context,
						"push_last_time", "0");
				// parseLong throws NumberFormatException if the saved value is not numeric.
				lastTime = Long.parseLong(strTime);
				Log.i("ALARM", "最后收信时间" + lastTime + "================"
						+ context.toString());

				// 最后接受到消息的时间超过14天更新这个时间为当前时间往前推14天，防止删掉游戏最后丢一大堆离线消息
				if (lastTime < ServiceCommon.Now() - 1209600 * 1000) {
					// With the default "0", lastTime becomes Now() minus 1,209,600,000 (14 days in
					// milliseconds), so a message stamped 20 days ago is skipped and one stamped 3
					// days ago is posted.
					lastTime = ServiceCommon.Now() - 1209600 * 1000;
				}

				Log.i("ALARM", "最后收信时间" + ServiceCommon.CTime(lastTime, "yyyy-MM-dd HH:mm:ss"));

				long maxTime = 0;
				// Only messages strictly newer than the last saved time are posted. maxTime also
				// advances for messages that setNotiType drops by version, so those are not
				// retried.
				for (int i = 0; i < pushInfo.length; i++) {
					if (pushInfo[i].getTime() > lastTime) {
						// 如果这条消息的时间大于最后收信时间推送这条消息
						setNotiType(context, pushInfo[i]);
						if (maxTime < pushInfo[i].getTime()) {
							maxTime = pushInfo[i].getTime();
						}
					}
				}
				// If no message was newer, maxTime stays 0 and the saved time is left as it was.
				if (maxTime > 0) { // 如果有最大信息时间 更新最后收信时间
					ServiceCommon.WriterServiceInfo(context,
							"push_last_time",
							String.valueOf(maxTime));
					Log.i("ALARM", "保存收信时间" + ServiceCommon.CTime(maxTime, "yyyy-MM-dd HH:mm:ss"));
				}

				// Every parsed response schedules the next alarm with 0 and 6, whether or not
				// anything was posted.
				ServiceCommon.startAlarm(context, 0, 6);
			}
		}
	}

	private void initConfig(Context context) {

	}

	public void setNotiType(Context context, PushInfo pushInfo) {
		if (pushInfo != null) {
			Log.i("ALARM", "setNotiType=" + pushInfo.getTitle() + "/"
					+ pushInfo.getMessage());
			int[] versionCodes = pushInfo.getVersions();

			Log.i("ALARM", "VercodesA=" + (versionCodes != null)); // 是否验证版本号

			// A null or empty version list means no filter. If the package lookup fails,
			// currentVersion stays 0, so only a list containing 0 matches.
			if (versionCodes != null && versionCodes.length > 0) {
				// 有版本过滤
				boolean havePush = false;
				int currentVersion = 0;
				try {
					// GET_CONFIGURATIONS is only the lookup flag; versionCode is the only field
					// read.
					PackageInfo pinfo = context.getPackageManager()
							.getPackageInfo(context.getPackageName(),
									PackageManager.GET_CONFIGURATIONS);
					currentVersion = pinfo.versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// For versions [30, 31] and an installed versionCode of 31, the loop matches and
				// posting goes on; with 29, the method returns without a notification.
				for (int vc : versionCodes) {
					if (currentVersion == vc) {
						// 有版本匹配可以推送
						havePush = true;
						break;
					}
				}
				if (havePush == false) {
					// 不推相关
					return; // 退出
				}
			}
			Log.i("ALARM", "准备谈推送通知");
			// ======可以推送=======
			NotificationManager notificationManager;
			notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

			Intent intent;
			try {
				// A non-null URL gives a browser view intent. Otherwise the WelcomeView class is
				// loaded by name, and if that lookup fails, nothing is posted.
				if (pushInfo.getUrl() != null) {
					// 如果URL不为空，点击后打开指定网页
					intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory("android.intent.category.BROWSABLE");
					intent.setData(Uri.parse(pushInfo.getUrl()));
					Log.i("ALARM", "打开网址=" + pushInfo.getUrl());
				} else {
					// 否则打开游戏
					Log.i("ALARM", "打开风云天下");
					Class<?> clas = Class
							.forName("com.zalrilin.fytx.WelcomeView");
					intent = new Intent(context, clas);
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}
			// NEW_TASK is required because the activity is started from a non-activity context.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			PendingIntent appIntent = PendingIntent.getActivity(context, 0, intent,
					0);
			Notification notification = new Notification();

			notification.tickerText = pushInfo.getMessage();

			int icon = R.drawable.icon;
			String tip = context.getString(R.string.push_tip);
			// A title equal to the push_tip string, as action "11" sends, switches to the mmface
			// icon; other titles keep the app icon. getTitle() must not be null here.
			if (pushInfo.getTitle().equals(tip)) {
				icon =R.drawable.mmface;
			}
			notification.icon = icon; 
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.setLatestEventInfo(context, pushInfo.getTitle(),
					pushInfo.getMessage(), appIntent);
			// Sound is added only when the SOUND_PUSH preference is true; by default the
			// notification is silent.
			if (PreferenceManager.getInstance(context).getBoolean(
					"SOUND_PUSH", false)) {
				notification.defaults = Notification.DEFAULT_SOUND;
			}
			notificationManager.notify(pushInfo.getId(), notification);
		}
	}
}
