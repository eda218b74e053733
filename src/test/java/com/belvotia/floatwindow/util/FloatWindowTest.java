/*
 * Tests the floating button shown over the game after login and the menu dialog it opens. Helpers
 * log an account in, feed touch events straight to FloatView.mFloatView, and read the button's
 * window position from the popup's layout params. Game.idle runs after each gesture so that posted
 * work is done before anything is asserted. The static login and started helpers are shared with
 * the account-centre tests.
 */
package com.belvotia.floatwindow.util;

import static com.zalrilin.fytx.Game.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.EditText;
import android.widget.TextView;

import com.belvotia.activity.RealName;
import com.belvotia.activity.RealNameSure;
import com.belvotia.bean.User;
import com.belvotia.floatwindow.activity.AccountCenterActivity;
import com.belvotia.floatwindow.activity.MoreGamesActivity;
import com.belvotia.floatwindow.activity.PlatformCoinActivity;
import com.belvotia.floatwindow.activity.ServiceActivity;
import com.belvotia.util.Conet;
import com.belvotia.util.Operate;
import com.belvotia.util.Util;
import com.zalrilin.fytx.Game;
import com.zalrilin.fytx.UnionCommon;
import com.zalrilin.fytx.fytx2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformState;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

	@After
	public void stop() {
		Game.stop();
	}

	/** The game started, the SDK initialised, a g=l login of a new account and loginReback as the login screen makes it. */
	public static fytx2 login(String user, String password) throws Exception {
		fytx2 game = Game.start();
		// popup is static and outlives a test; clearing it makes the button depend on this login
		// alone.
		FloatView.popup = null;
		UnionCommon.initSDK(1);
		PlatformState.addAccount(user, password);
		Util.saveUserInfor(Game.signIn(user, password));
		// A second save with a User built from the same uid, name and password fills the local
		// store that the account pages read.
		Util.saveUserInfor(new User(Conet.uid, user, password, "", 1, 0, 1, "", 0), game);
		// Ends with the login callback, fed from the session and uid that the sign-in left in
		// Conet.
		Operate.backListener.loginReback(Conet.session_id, Conet.uid);
		return game;
	}

	/**
	 * Polls until the activity records a started intent and returns it; if waitFor gives up, null
	 * is returned and the caller's check fails.
	 */
	public static Intent started(Activity from) {
		Intent[] next = new Intent[1];
		Game.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	private static void touch(int action, float x, float y) {
		// Each event goes straight to the button view, not through a window, and is recycled after
		// dispatch.
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		FloatView.mFloatView.dispatchTouchEvent(e);
		e.recycle();
	}

	private static void drag(float rawX, float rawY, boolean release) {
		// The down at (1, 1) grabs the button, and the move carries it to the target.
		touch(MotionEvent.ACTION_DOWN, 1, 1);
		touch(MotionEvent.ACTION_MOVE, rawX, rawY);
		if (release) {
			touch(MotionEvent.ACTION_UP, rawX, rawY);
		}
		Game.idle();
	}

	/**
	 * A down and an up with no move between them is a tap, which opens the menu where a drag does
	 * not.
	 */
	private static void tap() {
		touch(MotionEvent.ACTION_DOWN, 1, 1);
		touch(MotionEvent.ACTION_UP, 1, 1);
		Game.idle();
	}

	private static void assertAt(int x, int y) {
		assertTrue(FloatView.popup.isShowing());
		// x and y are compared as one string, so a failure shows both.
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) FloatView.popup.getContentView().getRootView().getLayoutParams();
		assertEquals(x + "," + y, p.x + "," + p.y);
	}

	/** Which way the button's edge animation moves it: +1 right, -1 left. */
	private static float slide() {
		Animation a = FloatView.mFloatView.getAnimation();
		// initialize with a 100 by 100 size and parent lets relative values resolve; sampling at 0
		// and then at 10000 ms, far past the end, leaves the final matrix in t.
		a.initialize(100, 100, 100, 100);
		Transformation t = new Transformation();
		a.getTransformation(0, t);
		a.getTransformation(10000, t);
		float[] m = new float[9];
		t.getMatrix().getValues(m);
		// m[2] is the matrix's x translation, so its sign gives the direction.
		return Math.signum(m[2]);
	}

	/** The game goes behind another screen (账号中心, or home) and comes back, as the host pauses and resumes it. */
	private static void pauseAndResume(fytx2 game) {
		// A paused game must show no button; the callers then check where it comes back after
		// resume.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(game);
		assertTrue(FloatView.popup == null || !FloatView.popup.isShowing());
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(game);
	}

	public static MyDialog openMenu() {
		tap();
		return (MyDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void buttonDragsSnapsToTheEdgesOpensTheMenuOnATapAndComesBackAfterAPause() throws Exception {
		// Before any login, a pause and resume creates no button.
		fytx2 early = Game.start();
		FloatView.popup = null;
		pauseAndResume(early);
		assertNull("no button before a login", FloatView.popup);
		fytx2 game = login(Game.fresh("float_a", 6), "secret1");
		assertAt(50, 100);
		int w = game.getWindowManager().getDefaultDisplay().getWidth();
		int bw = FloatView.mFloatView.getMeasuredWidth(), bh = FloatView.mFloatView.getMeasuredHeight();
		// While held, the button's corner sits at the touch point minus half its size, and 25
		// higher.
		drag(250, 300, false);
		assertAt(250 - bw / 2, 300 - bh / 2 - 25);
		// Releasing at x 250 snaps the button to x = w with the same y, and its edge animation
		// slides right.
		touch(MotionEvent.ACTION_UP, 250, 300);
		Game.idle();
		assertAt(w, 300 - bh / 2 - 25);
		assertEquals(1, slide(), 0);
		// A drag opens no dialog; only a tap does.
		assertNull("a drag opens no menu", ShadowDialog.getLatestDialog());

		// A drag left unreleased at x 100 is settled by the pause: the button comes back at x 0
		// with the y kept in mPointY.
		drag(100, 200, false);
		int y = FloatView.mPointY;
		pauseAndResume(game);
		assertAt(0, y);
		drag(250, 300, true);
		assertAt(w, 300 - bh / 2 - 25);
		// Opening the menu leaves the button where it was, still sliding right.
		MyDialog menu = openMenu();
		assertTrue(menu.isShowing());
		assertAt(w, 300 - bh / 2 - 25);
		assertEquals(1, slide(), 0);

		// A pause and resume with the menu open, and then cancelling the menu, leave the button at
		// the right edge.
		pauseAndResume(game);
		assertAt(w, 300 - bh / 2 - 25);
		menu.cancel();
		assertFalse(menu.isShowing());
		assertAt(w, 300 - bh / 2 - 25);
		// Released at x 100, the button snaps to x 0 and slides left.
		drag(100, 200, true);
		assertAt(0, 200 - bh / 2 - 25);
		assertEquals(-1, slide(), 0);
		drag(250, 300, true);
		pauseAndResume(game);
		openMenu().cancel();
		// After a drag right, a pause and a menu open and close, the button is still at x = w with
		// mPointY.
		assertAt(w, FloatView.mPointY);
		// Destroying the game hides the popup.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(game);
		assertFalse(FloatView.popup.isShowing());
	}

	@Test
	public void menuEntriesOpenTheirScreensAndRealNameIsAskedThenShownMasked() throws Exception {
		fytx2 game = login(Game.fresh("float_b", 6), "secret1");
		// Each row pairs a menu view id suffix with the screen its click must start; the
		// screen_shot entry starts PlatformCoinActivity.
		String[][] entries = { { "custom_service", ServiceActivity.class.getName() },
				{ "more_games", MoreGamesActivity.class.getName() }, { "screen_shot", PlatformCoinActivity.class.getName() } };
		MyDialog menu = openMenu();
		for (String[] entry : entries) {
			menu.findViewById(Util.getResID(game, "float_window_layout_" + entry[0], "id")).performClick();
			assertEquals(entry[1], started(game).getComponent().getClassName());
		}
		// With no real name recorded yet, the forum entry starts RealName.
		menu.findViewById(Util.getResID(game, "float_window_layout_forum", "id")).performClick();
		Intent form = started(game);
		assertEquals(RealName.class.getName(), form.getComponent().getClassName());
		RealName realName = Robolectric.buildActivity(RealName.class, form).setup().get();
		((EditText) view(realName, "realname_name")).setText("张三");
		((EditText) view(realName, "realname_name2")).setText("110105199003071238");
		// The first ID number is refused with a toast; the second, which differs only in its last
		// digit, is accepted, and the page finishes with the name stored on the account.
		view(realName, "realname_name_sure").performClick();
		assertTrue(Game.waitFor(() -> "身份证号有误，请从新输入！".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) view(realName, "realname_name2")).setText("110105199003071239");
		view(realName, "realname_name_sure").performClick();
		assertTrue(Game.waitFor(() -> "验证成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(realName.isFinishing());
		assertEquals("张三", PlatformState.accountByUid(Conet.uid).realname);

		// Once the account is verified, the same entry starts RealNameSure, which shows the name
		// and the ID with all but its first and last characters masked.
		menu.findViewById(Util.getResID(game, "float_window_layout_forum", "id")).performClick();
		Intent sure = started(game);
		assertEquals(RealNameSure.class.getName(), sure.getComponent().getClassName());
		RealNameSure shown = Robolectric.buildActivity(RealNameSure.class, sure).setup().get();
		assertEquals("张三", ((TextView) view(shown, "realname_name")).getText().toString());
		assertEquals("1****************9", ((TextView) view(shown, "realname_name2")).getText().toString());

		// Opening the account centre closes the menu but keeps the button; the close entry hides
		// both.
		menu.findViewById(Util.getResID(game, "float_window_layout_account_center", "id")).performClick();
		assertEquals(AccountCenterActivity.class.getName(), started(game).getComponent().getClassName());
		assertFalse(menu.isShowing());
		assertTrue(FloatView.popup.isShowing());
		menu = openMenu();
		menu.findViewById(Util.getResID(game, "float_window_layout_close", "id")).performClick();
		assertFalse(menu.isShowing());
		assertFalse(FloatView.popup.isShowing());
	}
}
