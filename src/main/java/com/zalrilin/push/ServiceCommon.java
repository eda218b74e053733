package com.zalrilin.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.zalrilin.application.BApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Pushes set as alarms that reach ServiceReceiver: "11" the next day, "12" and "13" two and four
 * days offline, "14" to "20" the activity of each of the next seven days; and the alarm that has
 * the receiver ask the notice server (ACTION_NOTICE).
 */
public class ServiceCommon {
	public static final String ACTION_NOTICE = "com.zalrilin.push.notice";
	private static final long DAY = 24L * 60 * 60 * 1000;
	/** Time between two notice checks when no other delay is asked for. */
	private static final long CHECK_INTERVAL = 60L * 60 * 1000;
	/** Activity pushes come at this time of their day. */
	private static final String PUSH_TIME = " 20:00:00";

	public static long Now() {
		return System.currentTimeMillis();
	}

	public static String CTime(long time, String format) {
		return new SimpleDateFormat(format).format(new Date(time));
	}

	public static String getServiceInfo(Context context, String key, String defValue) {
		return PreferenceManager.getInstance(context).getString(key, defValue);
	}

	public static void WriterServiceInfo(Context context, String key, String value) {
		PreferenceManager.getInstance(context).edit().putString(key, value).commit();
	}

	/**
	 * Sets the next notice check: after delay ms, or the usual interval when delay is 0. type says
	 * who asked (3 game start, 4 failed request, 5 empty answer, 6 answer read); a new call replaces
	 * the check that is pending.
	 */
	public static void startAlarm(Context context, long delay, int type) {
		Log.i("ALARM", "startAlarm type=" + type);
		setPush(context, ACTION_NOTICE, Now() + (delay > 0 ? delay : CHECK_INTERVAL));
	}

	private static PendingIntent pushIntent(Context context, String action) {
		Intent intent = new Intent(context, ServiceReceiver.class);
		intent.setAction(action);
		return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	private static void setPush(Context context, String action, long when) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, when, pushIntent(context, action));
		Log.i("ALARM", "push " + action + " at " + CTime(when, "yyyy-MM-dd HH:mm:ss"));
	}

	private static void cancelPush(Context context, String action) {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pushIntent(context, action));
	}

	/** The lottery tip, a day from now. */
	public static void NextDayPush(Context context) {
		setPush(context, "11", Now() + DAY);
	}

	public static void twoDaysOfflinePush() {
		setPush(BApplication.getContext(), "12", Now() + 2 * DAY);
	}

	public static void fourDaysOfflinePush() {
		setPush(BApplication.getContext(), "13", Now() + 4 * DAY);
	}

	/**
	 * For each of the seven days after the stored server time (PUSH_NOW, s), stores the season it
	 * has ("season14" to "season20": the stored PUSH_SEASON, the only season the game tells) and sets
	 * its push at PUSH_TIME, when the switch for that season's activity is on and the time is still
	 * to come.
	 */
	public static void nextSevenDayPush() throws ParseException {
		Context context = BApplication.getContext();
		SharedPreferences sp = PreferenceManager.getInstance(context);
		long serverTime = sp.getLong("PUSH_NOW", Now() / 1000) * 1000;
		int season = sp.getInt("PUSH_SEASON", 0);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (int i = 1; i <= 7; i++) {
			String id = String.valueOf(13 + i);
			long when = at.parse(day.format(new Date(serverTime + i * DAY)) + PUSH_TIME).getTime();
			sp.edit().putInt("season" + id, season).commit();
			if (when > Now() && isSeasonPushOn(sp, season)) {
				setPush(context, id, when);
			} else {
				cancelPush(context, id);
			}
		}
	}

	/** The switches of savePushPreference: 0 alliance drill and king contest, 1 mine fight, 3 arena. */
	private static boolean isSeasonPushOn(SharedPreferences sp, int season) {
		switch (season) {
		case 0:
			return sp.getBoolean("PUSH_KINGCOMPETITION", true) || sp.getBoolean("PUSH_KINDOMFIGHT", true);
		case 1:
			return sp.getBoolean("PUSH_MINEFIGHT", true);
		case 3:
			return sp.getBoolean("PUSH_ARENA", true);
		default:
			return false;
		}
	}

	/**
	 * At game start: the player is back, so the offline pushes are cancelled; when the last
	 * session entered the game (state code 0) the activity pushes are set again from its data.
	 */
	public static void checkPush(Context context) throws ParseException {
		cancelPush(context, "12");
		cancelPush(context, "13");
		if (PreferenceManager.getInstance(context).getInt("enterSuccessStateCode", -1) == 0) {
			nextSevenDayPush();
		}
	}
}
