/*
 * Exercises the account centre: the password rules, a successful password change, phone binding
 * with a sent code and a countdown, and the real-name and switch-account entries. Each test logs a
 * fresh account in through FloatWindowTest.login, opens the centre, clicks an entry and builds the
 * page from the intent the centre started. Outcomes are read from toasts, from PlatformState, and
 * from the local preferences file and the UserDao store.
 */
package com.belvotia.floatwindow.activity;

import static com.belvotia.floatwindow.util.FloatWindowTest.login;
import static com.zalrilin.fytx.Game.signIn;
import static com.zalrilin.fytx.Game.text;
import static com.zalrilin.fytx.Game.type;
import static com.belvotia.floatwindow.util.FloatWindowTest.started;
import static com.zalrilin.fytx.Game.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belvotia.activity.RealName;
import com.belvotia.biz.FatherBiz;
import com.belvotia.biz.UserDao;
import com.belvotia.util.Conet;
import com.zalrilin.fytx.Game;
import com.zalrilin.fytx.UnionCommon;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformState;

@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {

	@After
	public void stop() {
		Game.stop();
	}

	/**
	 * Builds a new centre on each call; setup runs it to resumed so its views can be clicked.
	 */
	private static Activity centre() {
		return Robolectric.buildActivity(AccountCenterActivity.class).setup().get();
	}

	/** Opens the account centre's entry and the page it starts. */
	private static Activity page(String entry, Class<? extends Activity> page) {
		Activity centre = centre();
		view(centre, entry).performClick();
		Intent intent = started(centre);
		assertEquals(page.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(page, intent).setup().get();
	}

	/**
	 * Fills the old, new and repeat fields, clicks confirm and returns the first toast shown.
	 */
	private static String changePassword(String old, String pwd, String again) {
		Activity page = page("float_window_account_modify_pwd_textview", AccountCenterActivitypwd.class);
		type(page, "float_window_account_textview_account_pwd", old);
		type(page, "float_window_account_edittext_new_pwd", pwd);
		type(page, "float_window_account_edittext_new_pwd2", again);
		// Clearing earlier toasts lets a null mean that no answer has come yet; if none comes,
		// null is returned and the caller's assert fails.
		ShadowToast.reset();
		view(page, "float_window_account_modify_pwd_btn_sure").performClick();
		Game.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Joins the password in the preferences file and the one UserDao holds for the user with a
	 * space, so one assert checks both stores.
	 */
	private static String storedPassword(Activity a, String user) {
		return a.getSharedPreferences("userInfor.xml", 0).getString("passWord", "") + " "
				+ new UserDao(a).find(user).getPassword();
	}

	@Test
	public void passwordRulesAndAWrongOldPasswordRefuseTheChange() throws Exception {
		String user = Game.fresh("pwd_a", 6);
		Activity game = login(user, "oldpass1");
		// Each row holds the old password, the new one, the repeat and the expected toast; the
		// last row obeys every format rule and fails on the old password alone.
		String[][] refusals = { { "", "newpass1", "newpass1", "旧密码不能为空" }, { "oldpass1", "", "", "新密码不能为空" },
				{ "oldpass1", "oldpass1", "oldpass1", "新密码不能与旧密码一致" }, { "oldpass1", user, user, "用户名与密码不能一致" },
				{ "oldpass1", "newpass1", "newpass2", "2次输入新密码不一致" }, { "oldpass1", "_newpass", "_newpass", "密码不能以“_”开头" },
				{ "oldpass1", "abc", "abc", "密码长度必须大于6位,小于20位" }, { "oldpass1", "new-pass", "new-pass", "非法字符" },
				{ "wrongpw1", "newpass1", "newpass1", "原密码不正确" } };
		for (String[] r : refusals) {
			assertEquals(r[3], changePassword(r[0], r[1], r[2]));
		}
		// After every refusal, PlatformState and both local stores still hold only the old
		// password.
		assertEquals("oldpass1", PlatformState.account(user).password);
		assertEquals("oldpass1 oldpass1", storedPassword(game, user));
	}

	@Test
	public void passwordChangesOnTheServerAndInTheLocalStore() throws Exception {
		String user = Game.fresh("pwd_b", 6);
		Activity game = login(user, "oldpass1");
		assertEquals(user, text(centre(), "float_window_username"));
		assertEquals("密码修改成功", changePassword("oldpass1", "newpass1", "newpass1"));
		assertEquals("newpass1 newpass1", storedPassword(game, user));
		// A result of 1 for the old pair and 0 for the new one shows the account now signs in only
		// with the new password.
		assertEquals(1, FatherBiz.getResult(signIn(user, "oldpass1")));
		assertEquals(0, FatherBiz.getResult(signIn(user, "newpass1")));
	}

	@Test
	public void phoneBindsWithTheCodeAfterA60SecondCountdownAndShowsMaskedNextTime() throws Exception {
		login(Game.fresh("phone_a", 6), "oldpass1");
		String phone = Game.fresh("139", 8);
		Activity page = page("float_window_account_bond_phone_textview", AccountCenterActivityphone.class);
		TextView getCode = (TextView) view(page, "float_window_account_button_get_identify_code");
		type(page, "float_window_account_edittext_phone_number", phone);
		getCode.performClick();
		assertEquals("验证码已发送，请注意查收", ShadowToast.getTextOfLatestToast());
		// Once a code is sent the button counts down: the first tick shows 59s and the button
		// stays disabled.
		assertTrue(Game.waitFor(() -> "59s".equals(getCode.getText().toString())));
		assertFalse(getCode.isEnabled());
		// idleFor moves the main looper clock on 60 seconds and runs every pending tick, after
		// which the label returns and the button is enabled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		assertEquals("获取验证码", getCode.getText().toString());
		assertTrue(getCode.isEnabled());

		// A wrong code keeps the page open; the code that PlatformState recorded for this phone
		// binds it and finishes the page.
		type(page, "float_window_account_edittext_msg_identify_code", "1");
		view(page, "float_window_account_bond_phone_btn_sure").performClick();
		assertTrue(Game.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(page.isFinishing());
		type(page, "float_window_account_edittext_msg_identify_code", PlatformState.sentCode(phone));
		view(page, "float_window_account_bond_phone_btn_sure").performClick();
		assertTrue(Game.waitFor(() -> "手机绑定成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(page.isFinishing());
		assertEquals(phone, PlatformState.accountByUid(Conet.uid).mobile);

		// Reopened after binding, the page shows the number with characters 3 to 6 replaced by
		// four asterisks, hides the code row and labels confirm as bound.
		page = page("float_window_account_bond_phone_textview", AccountCenterActivityphone.class);
		assertEquals(phone.substring(0, 3) + "****" + phone.substring(7),
				((TextView) view(page, "float_window_account_edittext_phone_number")).getText().toString());
		assertEquals(View.GONE, view(page, "float_window_account_layout_msg_identifycode").getVisibility());
		assertEquals("绑定成功", ((TextView) view(page, "float_window_account_bond_phone_btn_sure")).getText().toString());
	}

	@Test
	public void realNameEntryAndSwitchingAccountBackToTheGameLogin() throws Exception {
		login(Game.fresh("switch_a", 6), "oldpass1");
		// The handle 9 given to backGameLogin is the one whose script call must read success once
		// the account is switched.
		UnionCommon.backGameLogin(9);
		Activity centre = centre();
		// The username entry leads to RealName, while the qiehuan entry finishes the centre.
		view(centre, "float_window_account_quit_username_textview").performClick();
		assertEquals(RealName.class.getName(), started(centre).getComponent().getClassName());
		view(centre, "float_window_account_qiehuan").performClick();
		assertTrue(centre.isFinishing());
		assertTrue(Game.waitFor(() -> "success".equals(Game.scriptCall(9))));
	}
}
