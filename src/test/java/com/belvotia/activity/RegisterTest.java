/*
 * Tests account registration on the login dialog and provides the helpers that the phone-register
 * and retrieve-password tests share. openLogin boots the game, waits for the init script call and
 * opens the login dialog; top, shows, click and toast then act on whichever dialog is latest.
 * register resets the toast, submits the form and returns the toast, or null once the form is
 * gone.
 */
package com.belvotia.activity;

import static com.zalrilin.fytx.Game.type;
import static com.zalrilin.fytx.Game.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.belvotia.biz.UserDao;
import com.belvotia.util.Conet;
import com.belvotia.view.CustomViewPager;
import com.zalrilin.fytx.Game;
import com.zalrilin.fytx.UnionCommon;
import com.zalrilin.fytx.fytx2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformState;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@After
	public void stop() {
		Game.stop();
	}

	/** Starts the game as its scripts do (initSDK, openLogin) and returns it with the login dialog showing. */
	static fytx2 openLogin() {
		fytx2 game = Game.start();
		// Set before initSDK runs.
		PlatformState.verify = 1;
		UnionCommon.initSDK(1);
		// openLogin is issued only after script call 1 has arrived, which this wait treats as the
		// end of init.
		assertTrue(Game.waitFor(() -> Game.scriptCall(1) != null));
		UnionCommon.openLogin(2);
		assertTrue(Game.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MainPagerActivityDialog));
		return game;
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** Waits until the latest dialog holds the view. */
	static boolean shows(String id) {
		// Polls, because the dialog and its views can appear only after network replies.
		return Game.waitFor(() -> dialog() != null && dialog().isShowing() && view(dialog().getWindow().getDecorView(), id) != null);
	}

	static void click(View root, String id) {
		// Fails with the id as its message when the view has no click listener, because
		// performClick then returns false.
		assertTrue(id, view(root, id).performClick());
	}

	static View top() {
		return dialog().getWindow().getDecorView();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** The register page of the login dialog (its pages share view ids), after the register tab is clicked. */
	private static View registerPage() {
		click(top(), "zhuce_btn_user");
		// Lets the tab switch settle before register_btn is looked up.
		Game.idle();
		View v = view(top(), "register_btn");
		// Climbs from register_btn up to the direct child of the CustomViewPager, so later lookups
		// stay inside that page.
		while (!(v.getParent() instanceof CustomViewPager)) {
			v = (View) v.getParent();
		}
		return v;
	}

	private static String register(View page, String name, String password, boolean agree) {
		type(page, "register_name_edit", name);
		type(page, "register_password_edit", password);
		((CheckBox) view(page, "landing_remember_password")).setChecked(agree);
		ShadowToast.reset();
		click(page, "register_btn");
		Game.waitFor(() -> toast() != null || !view(page, "register_btn").isShown());
		return toast();
	}

	@Test
	public void eachRuleAndATakenNameRefuseWithTheirToasts() {
		openLogin();
		View page = registerPage();
		String taken = Game.fresh("taken", 6);
		PlatformState.addAccount(taken, "secret12");
		assertEquals("用户名格式不正确", register(page, "_bad", "secret12", true));
		assertEquals("用户名与密码不能一致", register(page, "same123", "same123", true));
		assertEquals("密码长度必须大于6位", register(page, "good123", "abc", true));
		assertEquals("密码长度必须大于6位,小于20位", register(page, "good123", "abc!defg", true));
		assertEquals("请选中用户协议", register(page, "good123", "secret12", false));
		assertEquals("用户名已存在", register(page, taken, "secret12", true));
		// userWay 0 requires a nickname. It is put back to 1 in finally because Conet fields are
		// static and would carry into later tests.
		Conet.userWay = 0;
		try {
			assertEquals("请输入昵称,或随机生成昵称", register(page, "good123", "secret12", true));
		} finally {
			Conet.userWay = 1;
		}
		// With the network off, the register is refused with a toast and the dialog closes.
		Game.setNetwork(false, ConnectivityManager.TYPE_WIFI);
		assertEquals("网络连接异常，请检查网络", register(page, "good123", "secret12", true));
		assertFalse(dialog().isShowing());
	}

	@Test
	public void agreementThenRegisterSavesTheAccountAsksRealNameThenBindPhone() {
		fytx2 game = openLogin();
		View page = registerPage();
		click(page, "landing_getback_xieyi");
		assertTrue(shows("agreement_webview"));
		// The agreement page loads Conet.login_userxieyi, and confirming it returns to the
		// register page.
		assertEquals(Conet.login_userxieyi, shadowOf((WebView) view(top(), "agreement_webview")).getLastLoadedUrl());
		click(top(), "agreement_sure");
		String name = Game.fresh("newbie", 6);
		register(page, name, "secret12", true);
		assertTrue(shows("pay_realname2"));
		// Registering stores the account locally through UserDao and logs it in, so Conet.uid
		// becomes the new account's uid.
		assertNotNull(new UserDao(game).find(name));
		assertEquals(PlatformState.account(name).uid, Conet.uid);
		type(top(), "pay_realname", "张三");
		type(top(), "pay_realname2", "110105199003071239");
		click(top(), "pay_realname_yes2");
		// Real name saves the id card on the account and moves on to the bind-phone prompt.
		assertTrue(shows("declare_phone_sure"));
		assertEquals("110105199003071239", PlatformState.account(name).idCard);
	}
}
