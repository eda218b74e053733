/*
 * Exercises the two exit paths, AlarmHelper.exitGame and AndroidHelpTool.gameExit, under
 * Robolectric. Each test stores push data the way the scripts would, triggers an exit and clicks
 * dialog buttons, then checks the scheduled alarms and any activity the game started. ExitTrap
 * turns a process exit into an ExitTrap.Exit exception, so click can report the exit status
 * instead of the test run ending. Setup forces OwnerSdkHelper's static switching flag off by
 * reflection, sets UnionCommon's exit flags and waits for the scripts' function 1 before any test
 * asks to exit.
 */
package com.zalrilin.fytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelmebex.sanguo15.R;
import com.zalrilin.fytx.user.OwnerSdkHelper;
import com.zalrilin.push.ServiceCommon;
import com.zalrilin.util.AndroidHelpTool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

import trap.ExitTrap;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	private fytx2 game;

	@Before
	public void trap() throws Exception {
		// Trapping starts before Game.start so that an exit during start-up or in any test is
		// caught as ExitTrap.Exit.
		ExitTrap.on();
		game = Game.start();
		// isShowChangeUser is static and can be left true by another test; while it is true,
		// exitGame does nothing, as the last case of exitGameBranches shows.
		showChangeUser(false);
		UnionCommon.ShowExitView = true;
		UnionCommon.initSDK(1);
		// initSDK answers the scripts on function id 1 from other threads, and waiting for that
		// answer keeps each test from racing SDK set-up.
		Game.waitFor(() -> Game.scriptCall(1) != null);
	}

	@After
	public void stop() throws Exception {
		ExitTrap.off();
		// The static switching flag is reset again so that later tests in the run start with
		// switching off.
		showChangeUser(false);
		Game.stop();
	}

	private static void showChangeUser(boolean show) throws Exception {
		// isShowChangeUser is a private static field, so it is reached by reflection and set with
		// a null receiver.
		Field f = OwnerSdkHelper.class.getDeclaredField("isShowChangeUser");
		f.setAccessible(true);
		f.set(null, show);
	}

	/** What the scripts store when a player enters (state 0) or fails to (other states). */
	private static void pushData(String server, int state) {
		// The first argument is the program clock's now in whole seconds: 1,700,000,000,123 ms
		// becomes "1700000000".
		AlarmHelper.setPushData(String.valueOf(ServiceCommon.Now() / 1000), "0", server,
				"http://server.game.example/notice", String.valueOf(state));
	}

	/** The alarms set more than two hours ahead (the pushes), in hours from now on the program's clock. */
	private static List<Long> pushes() {
		List<Long> hours = new ArrayList<Long>();
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(
				(AlarmManager) Game.app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			// Rounding to whole hours absorbs the few milliseconds between scheduling and reading:
			// an alarm 48 h minus 5 ms ahead rounds to 48.
			long h = Math.round((a.triggerAtTime - ServiceCommon.Now()) / 3600000.0);
			// Alarms due within the next two hours are dropped, so only the pushes are counted.
			if (h >= 2) {
				hours.add(h);
			}
		}
		// Sorted so that a string comparison such as "[48, 96]" does not depend on the order in
		// which the alarms were set.
		hours.sort(null);
		return hours;
	}

	/** Clicks the dialog's button; the status the program exited with, or null when it went on. */
	private static Integer click(AlertDialog dialog, int which) {
		try {
			// The click runs the button's handler, and Game.idle runs whatever it posted (a second
			// dialog, the alarms). An exit from either escapes as ExitTrap.Exit.
			dialog.getButton(which).performClick();
			Game.idle();
			return null;
		} catch (ExitTrap.Exit e) {
			return e.status;
		}
	}

	private static AlertDialog latest() {
		// Idling first lets a dialog posted to the main looper be shown before the latest one is
		// looked up.
		Game.idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void exitGameAsksThenSetsThePushesAndLeavesThroughTheForum() {
		pushData("S1", 0);
		AlarmHelper.exitGame();
		AlertDialog ask = latest();
		assertEquals("美人关", shadowOf(ask).getTitle());
		assertEquals("您确定要退出美人关吗", shadowOf(ask).getMessage());
		assertEquals(R.drawable.icon, shadowOf(ask).getIconId());
		assertNull(click(ask, DialogInterface.BUTTON_NEGATIVE));
		assertFalse(ask.isShowing());
		// The negative button of the confirm closes it with no exit and no alarms.
		assertTrue(pushes().isEmpty());

		AlarmHelper.exitGame();
		ask = latest();
		// Confirming here does not exit: the pushes are set and a second dialog asks about the
		// forum.
		assertNull(click(ask, DialogInterface.BUTTON_POSITIVE));
		List<Long> hours = pushes();
		// 48 h, 96 h and at least one more push are expected, because a named server with state 0
		// adds further pushes. The list's text is the failure message.
		assertTrue(hours.toString(), hours.contains(48L) && hours.contains(96L) && hours.size() > 2);
		AlertDialog forum = latest();
		assertNotSame(ask, forum);
		assertEquals("是否进入官方论坛？", shadowOf(forum).getMessage());
		// Yes on the forum question exits with status 0 after starting the page, so the started
		// intent can be read after the exit.
		assertEquals(Integer.valueOf(0), click(forum, DialogInterface.BUTTON_POSITIVE));
		Intent page = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://bbs.example/forum.php?gid=70", page.getDataString());
	}

	@Test
	public void exitGameBranches() throws Exception {
		// not entered: no pushes; "否" ends without the forum
		pushData("S1", 1);
		AlarmHelper.exitGame();
		// With state 1 the confirm still continues to the forum question, but no alarms are set.
		assertNull(click(latest(), DialogInterface.BUTTON_POSITIVE));
		assertTrue(pushes().isEmpty());
		// No on the forum question exits with status 0 and starts nothing.
		assertEquals(Integer.valueOf(0), click(latest(), DialogInterface.BUTTON_NEGATIVE));
		assertNull(shadowOf(game).getNextStartedActivity());

		// without doSomethingbeforeExit the process ends at the confirm
		UnionCommon.doSomethingbeforeExit = false;
		AlarmHelper.exitGame();
		AlertDialog ask = latest();
		// With doSomethingbeforeExit off, confirming exits at once; the confirm is still the
		// latest dialog, so no forum question followed.
		assertEquals(Integer.valueOf(0), click(ask, DialogInterface.BUTTON_POSITIVE));
		assertSame(ask, latest());

		// without the exit view: pushes and the forum question at once
		UnionCommon.doSomethingbeforeExit = true;
		// Both flags are static; doSomethingbeforeExit is restored first, so only ShowExitView
		// differs from the first test.
		UnionCommon.ShowExitView = false;
		pushData("S1", 0);
		AlarmHelper.exitGame();
		// No click is needed: with no exit view, exitGame sets the pushes straight away.
		assertTrue(pushes().contains(96L));
		assertEquals("是否进入官方论坛？", shadowOf(latest()).getMessage());
		// Dismissed so that the last case can tell a new dialog from this one: a latest dialog
		// that is not showing means none was opened.
		latest().dismiss();

		// with account switching shown, ExitGame does nothing
		showChangeUser(true);
		AlarmHelper.exitGame();
		assertFalse(latest().isShowing());
	}

	@Test
	public void gameExitAsksThenSetsThePushesAndExits() {
		// An empty server name: the second exit below expects only the 48 h and 96 h pushes.
		pushData("", 0);
		AndroidHelpTool.gameExit();
		AlertDialog ask = latest();
		assertEquals(UnionCommon.GameName, shadowOf(ask).getTitle());
		assertEquals(game.getString(R.string.game_exit, UnionCommon.GameName), shadowOf(ask).getMessage());
		// In this dialog the positive button carries the cancel text and the negative button the
		// confirm text, the reverse of exitGame.
		assertEquals(game.getString(R.string.cancle), ask.getButton(DialogInterface.BUTTON_POSITIVE).getText());
		assertNull(click(ask, DialogInterface.BUTTON_POSITIVE));
		assertFalse(ask.isShowing());
		assertTrue(pushes().isEmpty());

		// no server named yet: only the two- and four-day pushes
		AndroidHelpTool.gameExit();
		ask = latest();
		assertEquals(game.getString(R.string.confirm), ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
		// Negative confirms and exits with 0. The pushes are set before the exit, so they can be
		// read after it.
		assertEquals(Integer.valueOf(0), click(ask, DialogInterface.BUTTON_NEGATIVE));
		assertEquals("[48, 96]", pushes().toString());

		pushData("S1", 0);
		AndroidHelpTool.gameExit();
		assertEquals(Integer.valueOf(0), click(latest(), DialogInterface.BUTTON_NEGATIVE));
		// Once server S1 has entered with state 0, more than the two day pushes are set.
		assertTrue(pushes().size() > 2);
	}
}
