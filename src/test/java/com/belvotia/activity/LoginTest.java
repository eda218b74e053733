/*
 * Robolectric tests that drive the SDK's login dialog as the game scripts would: Game starts the
 * activity, UnionCommon.initSDK and openLogin open the dialog, and each test types into fields and
 * clicks views by id, then lets the looper idle. PlatformState is the server-side record the
 * platform answers from; most tests reset it first, then check both the screen (toasts, dialogs,
 * tab backgrounds) and that record (accounts, sessions, sent codes, bound phones). stop ends the
 * game after every test.
 */
package com.belvotia.activity;

import static com.zalrilin.fytx.Game.text;
import static com.zalrilin.fytx.Game.type;
import static com.zalrilin.fytx.Game.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.belvotia.biz.UserDao;
import com.belvotia.floatwindow.util.FloatView;
import com.belvotia.util.Conet;
import com.belvotia.util.UtilOthers;
import com.zalrilin.fytx.Game;
import com.zalrilin.fytx.UnionCommon;
import com.zalrilin.fytx.fytx2;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformState;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private fytx2 game;

	@After
	public void stop() {
		// Runs after every test, so a failing test still stops the game.
		Game.stop();
	}

	/** As the scripts start it: initSDK, the game information in, openLogin; the dialog shown. */
	private Dialog openLogin() {
		game = Game.start();
		// Removes any floating view already there, so the popup checked in assertLoggedIn comes
		// from this login.
		FloatView.destoryFloatView(game);
		// Cleared so the wait below ends only once initSDK has fetched fresh game information.
		Conet.gameInfor = null;
		UnionCommon.initSDK(1);
		// The information arrives asynchronously; waitFor returns false if it never comes, failing
		// the test.
		assertTrue(Game.waitFor(() -> Conet.gameInfor != null));
		UnionCommon.openLogin(2);
		Game.idle();
		// The first dialog is the notice when the game has one switched on, otherwise the login
		// dialog.
		return ShadowDialog.getLatestDialog();
	}

	private void click(Object in, String id) {
		// performClick returns false when the view has no click listener, so an unwired button
		// fails with its id as the message.
		assertTrue(id, view(in, id).performClick());
		Game.idle();
	}

	private static void toast(String text) {
		// Polls because toasts from network answers come later; the latest toast must equal the
		// text exactly.
		assertTrue(text, Game.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast())));
	}

	private boolean dialogWith(String id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Identifies a dialog by a view id it contains, since several kinds of dialog open in
		// turn.
		return d != null && d.isShowing() && view(d, id) != null;
	}

	/** The page shown, and each tab's background and text. */
	private void assertTabs(Dialog main, int page, String loginTab, String registerTab) {
		android.view.ViewGroup pager = view(main, "ledi_mainpager_viewPager");
		// Pages are switched by visibility, not scrolled, so one of the two is VISIBLE and the
		// other GONE.
		assertEquals(View.VISIBLE, pager.getChildAt(page).getVisibility());
		assertEquals(View.GONE, pager.getChildAt(1 - page).getVisibility());
		String[] tabs = { "ledi_c1_btn", "zhuce_btn_user" };
		for (int i = 0; i < 2; i++) {
			ShadowDrawable bg = Shadow.extract(view(main, tabs[i]).getBackground());
			// Each expectation is the background's resource name, a space and the tab text, e.g.
			// ledi_title_bg4 账号登录; an empty text leaves a trailing space.
			assertEquals(i == 0 ? loginTab : registerTab, game.getResources().getResourceEntryName(bg.getCreatedFromResId())
					+ " " + text(main, tabs[i]));
		}
	}

	private void login(Dialog main, String name, String password) {
		type(main, "name_edit", name);
		type(main, "password_edit", password);
		click(main, "load");
	}

	/** The end of the login: the scripts get openid and key, the floating button shows. */
	private void assertLoggedIn(PlatformState.Account a) {
		// Waits for script call 2 to carry this account's uid, then checks the whole JSON: openid,
		// the session key and an empty timestamp.
		assertTrue(Game.waitFor(() -> Game.scriptCall(2) != null && Game.scriptCall(2).contains("\"openid\":\"" + a.uid + "\"")));
		assertEquals("{\"openid\":\"" + a.uid + "\",\"key\":\"" + Conet.session_id + "\",\"timestamp\":\"\"}", Game.scriptCall(2));
		// The uid is also kept in the engine's stored values, and the server has a session for
		// this username.
		assertEquals(a.uid, Cocos2dxHelper.getStringForKey("zalrilin_uid", ""));
		assertEquals(a.username, PlatformState.sessions.get(Conet.session_id));
		PopupWindow popup = shadowOf(Game.app()).getLatestPopupWindow();
		// The floating button's popup showing marks the login as complete.
		assertTrue(popup.isShowing() && view(popup.getContentView(), "float_window_float_id") != null);
	}

	/** "bind" in the prompt, a code sent to the phone (the button counts down), then the code picked from the one sent. */
	private void bindPhone(java.util.function.UnaryOperator<String> pick) {
		click(ShadowDialog.getLatestDialog(), "declare_phone_sure");
		Dialog bind = ShadowDialog.getLatestDialog();
		type(bind, "phone_name_edit", "13800138001");
		// Remembers the code already on record, so the wait below needs a newly sent one.
		String before = PlatformState.sentCode("13800138001");
		click(bind, "bind_phone_yanzheng");
		// The button starts its countdown text right after the click.
		assertTrue(text(bind, "bind_phone_yanzheng").startsWith("请等待"));
		assertTrue(Game.waitFor(() -> PlatformState.sentCode("13800138001") != null
				&& !PlatformState.sentCode("13800138001").equals(before)));
		// pick chooses what to type from the code actually sent, letting a test enter a wrong one.
		type(bind, "phone_name_edit_pass", pick.apply(PlatformState.sentCode("13800138001")));
		click(bind, "bind_phone_sure");
	}

	@Test
	public void noticeFirstThenTabsSwitchPagesAndBackClosesIt() {
		PlatformState.reset();
		PlatformState.Game g = PlatformState.games.get("YOUR_GAME_ID");
		// noticeStatus 1 makes the notice dialog open before the login dialog.
		g.noticeStatus = 1;
		g.status = 0;
		Dialog notice = openLogin();
		assertTrue(notice instanceof com.belvotia.view.Ledi_dialog);
		assertEquals(g.notice, text(notice, "ledi_notice_text"));
		click(notice, "c1wan_log_dialog_btn");
		Dialog main = ShadowDialog.getLatestDialog();
		assertTrue(main instanceof MainPagerActivityDialog && main.isShowing() && !notice.isShowing());
		// With a notice on, the login title shows the notice twice, six spaces apart.
		assertTrue(text(main, "login_tv").startsWith(g.notice + "      " + g.notice));
		click(main, "zhuce_btn_user");
		assertTabs(main, 1, "ledi_title_bg4 账号登录", "ledi_register_title_bg ");
		click(main, "ledi_c1_btn");
		assertTabs(main, 0, "ledi_title_bg ", "ledi_register_title_down 注册账号");

		// A back key press closes the main dialog.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isShowing());
	}

	@Test
	public void accountLoginChecksRealNameThenBindsThePhone() {
		PlatformState.reset();
		PlatformState.Account a = PlatformState.addAccount("acct_login1", "secret1");
		Dialog main = openLogin();
		// With no notice, the title shows the game's title instead.
		assertEquals(PlatformState.games.get("YOUR_GAME_ID").title, text(main, "login_tv"));
		// An empty name, an empty password and a wrong password are each refused with their own
		// toast.
		login(main, "", "secret1");
		toast("用户名不能为空");
		login(main, a.username, "");
		toast("密码不能为空");
		login(main, a.username, "wrong1");
		toast("用户名或密码不正确");

		login(main, a.username, "secret1");
		// A correct login first asks for real name and ID card; by then the account is saved
		// locally with its password and remembered in userInfor.xml.
		assertTrue(Game.waitFor(() -> dialogWith("pay_realname2")));
		assertEquals("secret1", new UserDao(game).find(a.username).getPassword());
		assertEquals(a.username, game.getSharedPreferences("userInfor.xml", 0).getString("userName", ""));
		Dialog realname = ShadowDialog.getLatestDialog();
		type(realname, "pay_realname", "张三");
		type(realname, "pay_realname2", "110105194912310021");
		// The first number is refused with a toast; the second is accepted and stored on the
		// account.
		click(realname, "pay_realname_yes2");
		toast("身份证号码验证失败，请重新尝试！");
		type(realname, "pay_realname2", "11010519491231002X");
		click(realname, "pay_realname_yes2");
		assertTrue(Game.waitFor(() -> dialogWith("declare_phone_sure")));
		assertEquals("11010519491231002X", a.idCard);

		// pick returns a code other than the one sent, so binding fails and no mobile is stored.
		bindPhone(code -> code.equals("000000") ? "111111" : "000000");
		toast("绑定失败");
		assertEquals("", a.mobile);

		// the password changed elsewhere: the new one logs in and replaces the saved one; the card is on record now
		a.password = "secret2";
		login(main, a.username, "secret2");
		// The card is already recorded, so the real-name step is skipped and the phone prompt
		// comes at once.
		assertTrue(Game.waitFor(() -> dialogWith("declare_phone_sure")));
		assertEquals("secret2", new UserDao(game).find(a.username).getPassword());
		// The correct code binds the phone and completes the login.
		bindPhone(code -> code);
		assertLoggedIn(a);
		assertEquals("13800138001", a.mobile);
	}

	@Test
	public void aServerThatCannotBeReachedEndsTheWaitOfLoginAndOneTapAccount() {
		PlatformState.reset();
		Dialog main = openLogin();
		// With the server down, both the login and the one-tap account end with an error toast and
		// a closed waiting dialog.
		standin.PlatformServer.stop();
		login(main, "acct_gone1", "secret1");
		toast("网络连接异常");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		click(main, "register");
		toast("注册失败，请稍后");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void oneTapAccountIsMadeOnceAndSavedAccountsFillTheFields() {
		PlatformState.reset();
		PlatformState.verify = 0;
		Dialog main = openLogin();
		// No accounts are saved yet, so the arrow only toasts.
		click(main, "xiala_img");
		toast("无账号信息");
		EditText password = view(main, "password_edit");
		// Each click of the eye flips the password between masked and shown.
		click(main, "ledi_login_close_eye");
		assertNotEquals(PasswordTransformationMethod.getInstance(), password.getTransformationMethod());
		click(main, "ledi_login_close_eye");
		assertEquals(PasswordTransformationMethod.getInstance(), password.getTransformationMethod());

		// One tap makes an account, fills the fields with it, saves a picture whose path is in the
		// toast, and offers to bind a phone; quitting that prompt completes the login.
		click(main, "register");
		assertTrue(Game.waitFor(() -> dialogWith("declare_phone_quit")));
		assertEquals(1, PlatformState.accounts.size());
		PlatformState.Account a = PlatformState.accounts.values().iterator().next();
		assertEquals(a.username, text(main, "name_edit"));
		assertEquals(a.password, text(main, "password_edit"));
		String shot = ShadowToast.getTextOfLatestToast().replace("账号密码截图已保存：", "");
		assertTrue(shot, new File(shot).length() > 0);
		click(ShadowDialog.getLatestDialog(), "declare_phone_quit");
		assertLoggedIn(a);

		String session = Conet.session_id;
		type(main, "name_edit", "");
		// A second tap with the name field empty makes no new account: the server still has one, a
		// new session starts, and the same name is filled back in.
		click(main, "register");
		assertTrue(Game.waitFor(() -> !session.equals(Conet.session_id)));
		assertEquals(1, PlatformState.accounts.size());
		assertEquals(a.username, text(main, "name_edit"));

		type(main, "name_edit", "");
		type(main, "password_edit", "");
		// With a saved account the arrow opens a list; picking its first item fills both fields.
		click(main, "xiala_img");
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.username, shadowOf(list).getItems()[0].toString());
		shadowOf(list).clickOnItem(0);
		assertEquals(a.username, text(main, "name_edit"));
		assertEquals(a.password, text(main, "password_edit"));
	}

	@Test
	public void welcomePopupDimsTheGameUntilItGoesFiveSecondsLater() {
		game = Game.start();
		UtilOthers.WelcomePopWindow(game);
		PopupWindow popup = shadowOf(Game.app()).getLatestPopupWindow();
		// The popup dims the game window to 0.3 alpha; once the popup is detached the alpha is
		// back to 1.
		assertEquals(0.3f, game.getWindow().getAttributes().alpha, 0f);
		assertTrue(Game.waitFor(() -> !popup.getContentView().isAttachedToWindow()));
		assertEquals(1f, game.getWindow().getAttributes().alpha, 0f);
	}
}
