/*
 * Checks registration by phone code on the login dialog, reusing RegisterTest's helpers to open
 * the dialog, click and read toasts. getCode and register each reset the toast before clicking and
 * then wait, so each returns only the message of that click, or null.
 */
package com.belvotia.activity;

import static com.zalrilin.fytx.Game.type;
import static com.zalrilin.fytx.Game.view;
import static com.belvotia.activity.RegisterTest.click;
import static com.belvotia.activity.RegisterTest.openLogin;
import static com.belvotia.activity.RegisterTest.shows;
import static com.belvotia.activity.RegisterTest.toast;
import static com.belvotia.activity.RegisterTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.zalrilin.fytx.Game;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformState;

@RunWith(RobolectricTestRunner.class)
public class RegisterPhoneTest {

	@After
	public void stop() {
		Game.stop();
	}

	/**
	 * Opens the register tab, then its phone variant, and returns the dialog's decor view once the
	 * confirm button shows.
	 */
	private static View openPhoneRegister() {
		openLogin();
		click(top(), "zhuce_btn_user");
		click(top(), "landing_phone_zhuche");
		assertTrue(shows("register_sure"));
		return top();
	}

	private static String phone() {
		// A fresh 139 number on each call, so tests never hit a phone that is already registered.
		return Game.fresh("139", 8);
	}

	private static String getCode(View d, String phone) {
		type(d, "phone_name_edit", phone);
		ShadowToast.reset();
		click(d, "bind_phone_yanzheng");
		Game.waitFor(() -> toast() != null);
		return toast();
	}

	private static String register(View d, String code) {
		type(d, "phone_name_edit_pass", code);
		type(d, "register_password_edit", "secret12");
		ShadowToast.reset();
		click(d, "register_sure");
		// Waits for a toast or for the dialog to go away, so a register that succeeds returns
		// null.
		Game.waitFor(() -> toast() != null || !d.isShown());
		return toast();
	}

	@Test
	public void getCodeRefusesEmptyMalformedAndTakenNumbersAndAccountLoginGoesBack() {
		View d = openPhoneRegister();
		String taken = phone();
		PlatformState.addAccount("ph" + taken, "secret12").mobile = taken;
		assertEquals("手机号不能为空！", getCode(d, ""));
		assertEquals("请输入正确的手机号！", getCode(d, "1234567"));
		assertEquals("手机号已注册", getCode(d, taken));
		// After the refusals the get-code button is still enabled, since no code was sent.
		assertTrue(view(d, "bind_phone_yanzheng").isEnabled());
		// Here landing_phone_zhuche switches back to account login, which shows the login dialog
		// again.
		click(d, "landing_phone_zhuche");
		assertTrue(Game.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MainPagerActivityDialog
				&& ShadowDialog.getLatestDialog().isShowing()));
		assertFalse(d.isShown());
	}

	@Test
	public void theIssuedCodeRegistersThenRealNameAndLoginReback() {
		View d = openPhoneRegister();
		String phone = phone();
		assertEquals("获取验证码中...", getCode(d, phone));
		Button get = view(d, "bind_phone_yanzheng");
		assertFalse(get.isEnabled());
		String stale = PlatformState.sentCode(phone);
		// The get-code button comes back after 61 s of looper time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertTrue(get.isEnabled());
		getCode(d, phone);
		String code = PlatformState.sentCode(phone);
		// A six-digit code that cannot match: 999999 wraps to 000000, and 012345 gives 012346.
		String wrong = String.format("%06d", (Integer.parseInt(code) + 1) % 1000000);
		assertEquals("注册失败，请稍后再试", register(d, wrong));
		// The old code is tried only when the resend actually changed it.
		if (!stale.equals(code)) {
			assertEquals("注册失败，请稍后再试", register(d, stale));
		}
		register(d, code);
		assertTrue(shows("pay_realname2"));
		String uid = PlatformState.account(phone).uid;
		type(top(), "pay_realname", "李四");
		type(top(), "pay_realname2", "110105199003071239");
		click(top(), "pay_realname_yes2");
		// Once real name is done, the game's script call 2 carries the new account's uid as
		// openid, along with a key.
		assertTrue(Game.waitFor(() -> Game.scriptCall(2) != null));
		assertTrue(Game.scriptCall(2), Game.scriptCall(2).contains("\"openid\":\"" + uid + "\""));
		assertTrue(Game.scriptCall(2).contains("\"key\":"));
	}
}
