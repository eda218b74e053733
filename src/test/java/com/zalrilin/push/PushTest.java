/*
 * Tests the game's notifications and push state under Robolectric. Alarms set through AlarmHelper,
 * SFAlarmManager and ServiceCommon are looked up in the shadow AlarmManager by intent action and
 * request code. They are fired by sending their PendingIntent, then checked through the
 * notification posted under the same id. Each test begins with Game.start and ends with Game.stop.
 * The push preferences and GameInfoHelpTool's season and enter code are shared state, which later
 * assertions read back.
 */
package com.zalrilin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.pelmebex.sanguo15.R;
import com.zalrilin.fytx.AlarmHelper;
import com.zalrilin.fytx.Game;
import com.zalrilin.fytx.SFAlarmManager;
import com.zalrilin.fytx.UnionCommon;
import com.zalrilin.fytx.WelcomeView;
import com.zalrilin.fytx.fytx2;
import com.zalrilin.util.GameInfoHelpTool;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSystem;

import standin.NoticeCalls;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * One day in milliseconds, 24 × 60 × 60 × 1000.
	 */
	private static final long DAY = 86400000L;

	@After
	public void stop() {
		Game.stop();
	}

	/** The program's clock: the host gives its instrumented code a clock of its own. */
	private static long now() {
		return ShadowSystem.currentTimeMillis();
	}

	/**
	 * Several alarms share one action, so the request code tells them apart: ids 7, 8 and 9 below
	 * all use the same action. Returns the first alarm matching both, or null, which is how the
	 * tests prove an alarm was cancelled.
	 */
	private static ScheduledAlarm alarm(String action, int requestCode) {
		AlarmManager am = (AlarmManager) Game.app().getSystemService(Context.ALARM_SERVICE);
		for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
			Intent i = shadowOf(a.operation).getSavedIntent();
			if (action.equals(i.getAction()) && shadowOf(a.operation).getRequestCode() == requestCode) {
				return a;
			}
		}
		return null;
	}

	/**
	 * Idles the game after sending, so the receiver's work has posted its notification before
	 * anything is asserted.
	 */
	private static void fire(ScheduledAlarm a) throws Exception {
		a.operation.send();
		Game.idle();
	}

	/**
	 * Null when nothing is posted under the id.
	 */
	private static Notification shown(int id) {
		return shadowOf((NotificationManager) Game.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	/**
	 * Title and text joined by "|", e.g. "Feast|The feast is ready". A missing extra shows up as
	 * "null".
	 */
	private static String text(Notification n) {
		return n.extras.getCharSequence(Notification.EXTRA_TITLE) + "|" + n.extras.getCharSequence(Notification.EXTRA_TEXT);
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getInstance(Game.app());
	}

	@Test
	public void alarmHelperNotificationsAreSetFiredAndCancelled() throws Exception {
		Game.start();
		// AlarmHelper takes its times as strings of milliseconds: one minute ahead here, and an
		// interval of 3600000, one hour.
		long at = now() + 60000;
		AlarmHelper.sendNotify("Feast", "The feast is ready", String.valueOf(at), 7);
		AlarmHelper.sendRepeatNotify("Tax", "Collect the tax", String.valueOf(at), "3600000", 8);
		AlarmHelper.sendNotifyDaily("Sign", "Sign in today", String.valueOf(at), 9);
		String action = "com.zalrilin.push.ServiceReceiver";
		assertEquals(at, alarm(action, 7).triggerAtTime);
		assertEquals(3600000, alarm(action, 8).interval);
		assertEquals(DAY, alarm(action, 9).interval);
		fire(alarm(action, 7));
		assertEquals("Feast|The feast is ready", text(shown(7)));
		fire(alarm(action, 9));
		assertEquals("Sign|Sign in today", text(shown(9)));
		AlarmHelper.cancelNotify(8);
		assertNull(alarm(action, 8));
	}

	@Test
	public void sfAlarmManagerNotificationsAreSetFiredAndCancelled() throws Exception {
		fytx2 game = Game.start();
		// SFAlarmManager takes seconds, and triggerOffset adds to triggerAtMillis, so the alarm is
		// set at (at + 30) × 1000 ms; at = 1000 gives 1030000. intervalAtMillis 600 likewise
		// becomes 600000 ms.
		long at = now() / 1000 + 120;
		String action = "com.zalrilin.galaxywar.game_receiver";
		SFAlarmManager.alarmNotify(game, "{\"id\":21,\"title\":\"Siege\",\"text\":\"The siege begins\",\"tag\":\"once\","
				+ "\"triggerAtMillis\":" + at + ",\"triggerOffset\":30}");
		SFAlarmManager.alarmNotify(game, "{\"id\":22,\"title\":\"Harvest\",\"text\":\"Fields are ripe\",\"tag\":\"repeat\","
				+ "\"triggerAtMillis\":" + at + ",\"intervalAtMillis\":600}");
		SFAlarmManager.alarmNotify(game, "{\"id\":23,\"title\":\"Drill\",\"text\":\"Drill now\",\"triggerAtMillis\":" + at + "}");
		assertEquals((at + 30) * 1000, alarm(action, 21).triggerAtTime);
		assertEquals(600000, alarm(action, 22).interval);
		fire(alarm(action, 22));
		assertEquals("Harvest|Fields are ripe", text(shown(22)));
		// Cancelling by id removes both the alarm and the posted notification. The JSON form below
		// cancels every id in piids.
		SFAlarmManager.cancelNotify(game, 22);
		assertNull(alarm(action, 22));
		assertNull(shown(22));
		SFAlarmManager.cancelNotify(game, "{\"piids\":[21,23]}");
		assertNull(alarm(action, 21));
		assertNull(alarm(action, 23));
	}

	@Test
	public void pushDataKeepsGameStateByTheRules() {
		Game.start();
		// A fresh start has enter code -1 and season 0.
		assertEquals(-1, GameInfoHelpTool.getEnterSuccessStateCode());
		assertEquals(0, GameInfoHelpTool.getGameSeason());
		// With push_node_3 set false in the engine's preferences, setPushData leaves
		// PUSH_MINEFIGHT false while SOUND_PUSH and PUSH_ARENA come out true.
		Game.app().getSharedPreferences("Cocos2dxPrefsFile", 0).edit().putBoolean("push_node_3", false).commit();
		// Arguments: server time in seconds, season, server name, server address, enter code. The
		// notice address keeps the server path's last segment, s7, under notice/push.
		AlarmHelper.setPushData("1700000000", "3", "S7 Luoyang", "http://server.game.example/server/s7", "0");
		assertEquals(3, GameInfoHelpTool.getGameSeason());
		assertEquals("S7 Luoyang", prefs().getString("serverName", null));
		assertEquals(1700000000L, prefs().getLong("PUSH_NOW", 0));
		assertEquals("http://server.game.example/notice/push/s7", Common.getNoticePushUrl());
		assertFalse(prefs().getBoolean("PUSH_MINEFIGHT", true));
		assertTrue(prefs().getBoolean("SOUND_PUSH", false) && prefs().getBoolean("PUSH_ARENA", false));
		// a session that did not enter the game keeps only its code
		AlarmHelper.setPushData("1800000000", "1", "S9 Xuchang", "http://server.game.example/server/s9", "2");
		// Only the code is recorded: the season stays 3 and the server name stays S7 Luoyang.
		assertEquals(2, GameInfoHelpTool.getEnterSuccessStateCode());
		assertEquals(3, GameInfoHelpTool.getGameSeason());
		assertEquals("S7 Luoyang", prefs().getString("serverName", null));
		AlarmHelper.savePushPreference(4, false);
		assertFalse(prefs().getBoolean("PUSH_KINDOMFIGHT", true));
		// Setting the server address alone recomputes the notice address.
		AlarmHelper.setServerlUrl("http://server.game.example/server/s9");
		assertEquals("http://server.game.example/notice/push/s9", Common.getNoticePushUrl());
	}

	@Test
	public void offlinePushesEndInTheirNotifications() throws Exception {
		Game.start();
		long now = now();
		AlarmHelper.nextDayPsh();
		ServiceCommon.twoDaysOfflinePush();
		ServiceCommon.fourDaysOfflinePush();
		// The scheduling calls take a moment, so both checks allow 5000 ms of slack. Action 11 is
		// due about one day after now, and action 13 about four days after.
		assertTrue(Math.abs(alarm("11", 0).triggerAtTime - now - DAY) < 5000);
		assertTrue(Math.abs(alarm("13", 0).triggerAtTime - now - 4 * DAY) < 5000);
		fire(alarm("11", 0));
		Notification n = shown(0);
		assertEquals(Game.app().getString(R.string.push_tip) + "|" + Game.app().getString(R.string.push_lottry), text(n));
		assertEquals(R.drawable.mmface, n.icon);
		assertEquals(WelcomeView.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// Switch 1 is turned on before the next push fires, and that notification then carries the
		// default sound.
		AlarmHelper.savePushPreference(1, true);
		fire(alarm("12", 0));
		n = shown(1);
		assertEquals(UnionCommon.GameName + "|" + Game.app().getString(R.string.push_getReward, 2), text(n));
		assertEquals(R.drawable.icon, n.icon);
		assertEquals(Notification.DEFAULT_SOUND, n.defaults & Notification.DEFAULT_SOUND);
		// back in the game: the offline pushes are withdrawn
		ServiceCommon.checkPush(Game.app());
		assertNull(alarm("13", 0));
	}

	@Test
	public void sevenDayPushesFollowSeasonAndSwitches() throws Exception {
		Game.start();
		// Server time in seconds, given as the push data's time with season 1.
		long serverTime = now() / 1000;
		AlarmHelper.setPushData(String.valueOf(serverTime), "1", "S3 Chang'an", "http://server.game.example/server/s3", "0");
		ServiceCommon.nextSevenDayPush();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// For i from 1 to 7, action 13 + i (14 to 20) is due at 20:00 on the date i days after the
		// server time, in the default time zone. A server time of 09:15 gives the next day at
		// 20:00 for i = 1.
		for (int i = 1; i <= 7; i++) {
			assertEquals(day.format(new Date(serverTime * 1000 + i * DAY)).substring(0, 10) + " 20:00",
					day.format(new Date(alarm(String.valueOf(13 + i), 0).triggerAtTime)));
		}
		fire(alarm("16", 0));
		assertEquals(UnionCommon.GameName + "|" + Game.app().getString(R.string.push_mine4, "S3 Chang'an"), text(shown(16)));
		// season 0: the king contest replaces the alliance drill under the same id
		GameInfoHelpTool.setGameSeason(0);
		ServiceCommon.checkPush(Game.app());
		fire(alarm("14", 0));
		assertEquals(UnionCommon.GameName + "|" + Game.app().getString(R.string.push_king3, "S3 Chang'an"), text(shown(14)));
		// the mine fight switched off: no pushes in its season
		GameInfoHelpTool.setGameSeason(1);
		// With switch 3 off, rescheduling in season 1 leaves actions 14 and 20 unset.
		AlarmHelper.savePushPreference(3, false);
		ServiceCommon.nextSevenDayPush();
		assertNull(alarm("14", 0));
		assertNull(alarm("20", 0));
	}

	@Test
	public void serverNoticesArePostedOnceAndTheNextCheckIsSet() throws Exception {
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis()); // the host's clock starts in 1970
		long now = now();
		// Four notices are posted before the game starts. Notice 31 is three days old, 32 one day
		// old with a link, 33 two days old, and 34 one minute old.
		NoticeCalls.clear();
		NoticeCalls.post(31, "Old", "Seen before", now - 3 * DAY, null);
		NoticeCalls.post(32, "Event", "A new event", now - DAY, "http://service.game.example/event");
		NoticeCalls.post(33, "Gift", "A gift awaits", now - 2 * DAY, null, 1, 5);
		NoticeCalls.post(34, "Other", "For another build", now - 60000, null, 99);
		Game.start();
		AlarmHelper.setServerlUrl(NoticeCalls.SERVER_URL);
		// push_last_time is set 1 ms before notice 33's time. Notice 31, older still, is not
		// posted, while 33 is.
		ServiceCommon.WriterServiceInfo(Game.app(), "push_last_time", String.valueOf(now - 2 * DAY - 1));
		// The check alarm with request code 0 exists right after start. Firing it must post 32 and
		// 33 and set the next check later than this one.
		ScheduledAlarm check = alarm(ServiceCommon.ACTION_NOTICE, 0);
		fire(check);
		assertTrue(Game.waitFor(() -> shown(32) != null && shown(33) != null
				&& alarm(ServiceCommon.ACTION_NOTICE, 0).triggerAtTime > check.triggerAtTime));
		assertEquals("Event|A new event", text(shown(32)));
		// Notice 32, with a link, opens a VIEW intent on it. Notice 33, without one, opens
		// WelcomeView.
		Intent open = shadowOf(shown(32).contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW + " http://service.game.example/event", open.getAction() + " " + open.getData());
		assertEquals(WelcomeView.class.getName(), shadowOf(shown(33).contentIntent).getSavedIntent().getComponent().getClassName());
		assertNull(shown(31));
		assertNull(shown(34));
		// Notice 34 is not posted, yet push_last_time advances to its time, now - 60000.
		assertEquals(String.valueOf(now - 60000), ServiceCommon.getServiceInfo(Game.app(), "push_last_time", ""));
		// the server can't be reached: another check in 90 s
		AlarmHelper.setServerlUrl("http://server.game.example/server/closed");
		// The time is taken before firing, so a retry set between 90000 and 100000 ms after it is
		// counted as the 90 s retry.
		long asked = now();
		fire(alarm(ServiceCommon.ACTION_NOTICE, 0));
		assertTrue(Game.waitFor(() -> alarm(ServiceCommon.ACTION_NOTICE, 0).triggerAtTime < asked + 100000));
		assertTrue(alarm(ServiceCommon.ACTION_NOTICE, 0).triggerAtTime >= asked + 90000);
	}
}
