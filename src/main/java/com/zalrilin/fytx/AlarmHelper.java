/*
 * Schedules and cancels local notification alarms and stores push settings, as static glue between
 * the game, AlarmManager and shared preferences. init must run first with the activity, because
 * the alarm methods, exitGame and cancelNotify all use that stored Context, and cancelNotify casts
 * it to GameActivityBase. Each alarm broadcasts an Intent with the receiver action and title, msg
 * and id extras. The id doubles as the PendingIntent request code, so each id names one alarm
 * slot. setPushData saves server and session state through GameInfoHelpTool and copies five push
 * toggles into preferences. exitGame reads enterSuccessStateCode from preferences to decide
 * whether to queue offline pushes.
 */
package com.zalrilin.fytx;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.pelmebex.sanguo15.R;
import com.zalrilin.application.BApplication;
import com.zalrilin.push.PreferenceManager;
import com.zalrilin.push.ServiceCommon;
import com.zalrilin.util.GameInfoHelpTool;

import java.text.ParseException;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AlarmHelper {
	/**
	 * Set by init; while it is null every scheduling call throws NullPointerException, so init
	 * must come before them.
	 */
	private static Context ctx = null;
	/**
	 * Scheduling and cancelling build intents with this same action, and a matching action plus
	 * request code is what lets cancelNotify find an alarm set earlier.
	 */
	private static final String RECEIVER_ACTION = "com.zalrilin.push.ServiceReceiver";

	public static void init(Context context) {
		ctx = context;
	}

	public static void sendNotify(String title, String msg, String timestamp,
			int id) {
		Log.d("debug", "启动定时器：" + "ID=" + id + "; title=" + title + "; msg=" + msg
				+ "; timestamp=" + timestamp);
		Intent intent = new Intent(RECEIVER_ACTION);
		intent.putExtra("title", title);
		intent.putExtra("msg", msg);
		intent.putExtra("id", id);
		// FLAG_UPDATE_CURRENT reuses any PendingIntent with this id and replaces its extras, so
		// rescheduling an id overwrites its text instead of adding a second alarm.
		PendingIntent sender = PendingIntent.getBroadcast(ctx, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am;
		am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// timestamp is wall-clock epoch milliseconds as a decimal string; a non-numeric string
		// throws NumberFormatException before the alarm is set.
		am.set(AlarmManager.RTC_WAKEUP, Long.parseLong(timestamp), sender);
	}

	public static void sendRepeatNotify(String title, String msg,
			String triggerAtMillis, String intervalMillis, int id) {
		Intent intent = new Intent(RECEIVER_ACTION);
		intent.putExtra("title", title);
		intent.putExtra("msg", msg);
		intent.putExtra("id", id);
		PendingIntent sender = PendingIntent.getBroadcast(ctx, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am;
		am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		// Fires first at triggerAtMillis and then every intervalMillis; both are parsed from
		// decimal strings with the same NumberFormatException rule as sendNotify.
		am.setRepeating(AlarmManager.RTC_WAKEUP,
				Long.parseLong(triggerAtMillis), Long.parseLong(intervalMillis),
				sender);
	}

	public static void sendNotifyDaily(String title, String msg,
			String triggerTime, int id) {
		// 86400 * 1000 = 86,400,000 ms, one day, which is below the int limit, so the product does
		// not overflow.
		String intervalMillis = String.valueOf(86400 * 1000);
		sendRepeatNotify(title, msg, triggerTime, intervalMillis, id);
	}

	public static void setServerlUrl(String url) {
		// Stored under loginsettingurl; commit writes synchronously before returning.
		SharedPreferences sp = PreferenceManager.getInstance(BApplication
				.getContext());
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("loginsettingurl", url);
		ed.commit();
		Log.e("push", "推送消息url:" + url);
	}

	public static void savePushPreference(int type, boolean set) {
		String key = "";
		// Types 1 to 5 match the push_node_1..5 loop in setPushData; any other type leaves key
		// empty and the flag is stored under the empty key.
		switch (type) {
		case 1: // 声音
			key = "SOUND_PUSH";
			break;
		case 2:
			key = "PUSH_KINGCOMPETITION";
			break;
		case 3: // 矿场争夺
			key = "PUSH_MINEFIGHT";
			break;
		case 4:
			key = "PUSH_KINDOMFIGHT";
			break;
		case 5: // 竞技场
			key = "PUSH_ARENA";
			break;
		default:
			break;
		}
		SharedPreferences sp = PreferenceManager.getInstance(BApplication
				.getContext());
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean(key, set);
		ed.commit();
	}

	public static void cancelNotify(final int id) {
		((GameActivityBase) ctx).runOnUiThread(new Runnable() {

			public void run() {
				// Extras are left off because PendingIntent matching ignores extras; the action
				// and the request code id are enough to match the alarm set by sendNotify or
				// sendRepeatNotify.
				Intent intent = new Intent(RECEIVER_ACTION);

				PendingIntent sender = PendingIntent.getBroadcast(ctx, id,
						intent, PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager am;
				am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
				am.cancel(sender);
			}
		});

	}

	/**
	 * 退出游戏
	 */
	public static void exitGame() {
		((Activity) ctx).runOnUiThread(new Runnable() {
			public void run() {
				// With no exit dialog configured, the game queues offline pushes and exits at
				// once.
				if (!UnionCommon.ShowExitView) {
					// A stored 0 is the value setPushData treats as having entered the game; the
					// default of -1 skips the offline pushes.
					if (PreferenceManager.getInstance(BApplication.getContext())
							.getInt("enterSuccessStateCode", -1) == 0) {
						Log.e("推送", "开始+++++++++++++++");
						try {
							// A ParseException here is only logged, so the two-day and four-day
							// pushes are still queued.
							ServiceCommon.nextSevenDayPush();
						} catch (ParseException e) {
							e.printStackTrace();
						}
						ServiceCommon.twoDaysOfflinePush();
						ServiceCommon.fourDaysOfflinePush();
					}
					UnionCommon.ExitGame();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					// Back cannot dismiss the dialog, so the player must pick confirm or cancel.
					builder.setCancelable(false);
					builder.setIcon(R.drawable.icon);

					builder.setTitle(UnionCommon.GameName);
					builder.setMessage(String.format(UnionCommon.$您确定要退出s吗$,
							UnionCommon.GameName));
					builder.setPositiveButton(UnionCommon.$确定$,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {

									if (PreferenceManager.getInstance(
											BApplication.getContext())
											.getInt("enterSuccessStateCode", -1) == 0) {
										Log.e("推送", "开始+++++++++++++++");
										try {
											ServiceCommon.nextSevenDayPush();
										} catch (ParseException e) {
											e.printStackTrace();
										}
										ServiceCommon.twoDaysOfflinePush();
										ServiceCommon.fourDaysOfflinePush();
									}
									// On confirm, the game either hands off to
									// UnionCommon.ExitGame or ends the process directly with
									// System.exit(0).
									if (UnionCommon.doSomethingbeforeExit) {
										UnionCommon.ExitGame();
									} else {

										System.exit(0);
									}
								}
							});
					// Cancel only closes the dialog and leaves the game running.
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							});
					builder.create().show();
				}
			}
		});

	}

	/**
	 * 第二天推送
	 */
	public static void nextDayPsh() {
		Log.e("推送", "第二天发送");
		ServiceCommon.NextDayPush(BApplication.getContext());
	}

	/**
	 * 设置推送所需所有数据
	 * 
	 * @param currentServerTime
	 *            当前服务器时间
	 * @param gameSeason
	 * @param serverName
	 * @param loginSettingUrl
	 * @param enterSuccessStateCode
	 *            进入游戏成功标识
	 */
	public static void setPushData(String currentServerTime,
			String gameSeason, String serverName, String loginSettingUrl,
			String enterSuccessStateCode) {
		// Any code other than 0 only records the code, leaving server time, season, name, URL and
		// push toggles untouched. Each numeric argument must parse as an int, or
		// NumberFormatException escapes.
		if ((Integer.parseInt(enterSuccessStateCode)) != 0) {
			Log.e("pushData", enterSuccessStateCode + "____" + "没进入游戏");
			GameInfoHelpTool.setEnterSuccessStateCode(Integer
					.parseInt(enterSuccessStateCode));
		} else {
			GameInfoHelpTool.setCurrentServerTime(Integer
					.parseInt(currentServerTime));
			GameInfoHelpTool.setGameSeason(Integer.parseInt(gameSeason));
			GameInfoHelpTool.setServerName(serverName);
			GameInfoHelpTool.setEnterSuccessStateCode(Integer
					.parseInt(enterSuccessStateCode));
			GameInfoHelpTool.setLoginSettingUrl(loginSettingUrl);

			// i runs 1 to 5, reading push_node_1..push_node_5 with a default of true, so
			// push_node_1 is saved as SOUND_PUSH and push_node_5 as PUSH_ARENA.
			for (int i = 1; i < 6; i++) {
				boolean isOpen = Cocos2dxHelper.getBoolForKey(
						String.format("push_node_%d", i), true);
				Log.e("push_node", isOpen + "__" + i);
				savePushPreference(i, isOpen);
			}
			Log.e("pushData", currentServerTime + "");
			Log.e("pushData", gameSeason + "");
			Log.e("pushData", serverName + "");
			Log.e("pushData", enterSuccessStateCode + "");
			Log.e("pushData", loginSettingUrl + "");
		}
	}

}
