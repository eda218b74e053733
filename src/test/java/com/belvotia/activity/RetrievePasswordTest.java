/*
 * Checks password recovery from the login dialog. A code is sent only when the name and the bound
 * phone match. Submitting the code with a new password returns to login with the fields filled in,
 * and from then on only the new password logs in.
 */
package com.belvotia.activity;

import static com.zalrilin.fytx.Game.text;
import static com.zalrilin.fytx.Game.type;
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

import com.belvotia.util.Conet;
import com.zalrilin.fytx.Game;
import com.zalrilin.fytx.UnionCommon;
import com.zalrilin.fytx.fytx2;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformState;

@RunWith(RobolectricTestRunner.class)
public class RetrievePasswordTest {

	@After
	public void stop() {
		Game.stop();
	}

	private static String getCode(View d, String name, String phone) {
		type(d, "ledi_identify_username_input_et", name);
		type(d, "ledi_identify_get_et", phone);
		ShadowToast.reset();
		click(d, "ledi_identify_get_btn");
		// Each poll advances the main looper by 500 ms so that the send's reply and its toast get
		// delivered.
		Game.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return toast() != null;
		});
		return toast();
	}

	/** Logs in from the login dialog showing; the toast of a refusal, or null once the stand-in took it. */
	private static String login(String name, String password) {
		type(top(), "name_edit", name);
		type(top(), "password_edit", password);
		// Cleared so that the wait ends either on a refusal toast or on the uid the login writes.
		Conet.uid = "";
		ShadowToast.reset();
		click(top(), "load");
		Game.waitFor(() -> toast() != null || !Conet.uid.isEmpty());
		return toast();
	}

	@Test
	public void aCodeToTheAccountsPhoneSetsANewPasswordThatLogsInInsteadOfTheOld() {
		fytx2 game = openLogin();
		String name = Game.fresh("lost", 6);
		String phone = Game.fresh("138", 8);
		// The account gets a phone and real-name data before the recovery screen is opened.
		PlatformState.Account account = PlatformState.addAccount(name, "oldpass1");
		account.mobile = phone;
		account.realname = "张三";
		account.idCard = "11010119900307803X";
		click(top(), "landing_getback_password");
		assertTrue(shows("ledi_identify_submit"));
		View d = top();
		// A phone that is not the account's is refused before any code is sent.
		assertEquals("用户名与绑定的手机号不匹配", getCode(d, name, "13800000000"));
		assertEquals("发送成功", getCode(d, name, phone));
		type(d, "ledi_identify_input_et", PlatformState.sentCode(phone));
		type(d, "ledi_new_password_input_et", "newpass9");
		click(d, "ledi_identify_submit");
		// Submitting returns to the login dialog without finishing the game and fills in the new
		// credentials.
		assertTrue(Game.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MainPagerActivityDialog));
		assertFalse(game.isFinishing());
		assertFalse(d.isShown());
		assertEquals(name, text(top(), "name_edit"));
		assertEquals("newpass9", text(top(), "password_edit"));
		assertEquals(null, login(name, "newpass9"));
		assertEquals(PlatformState.account(name).uid, Conet.uid);
		// Reopening the login and trying the old password shows that it no longer works.
		UnionCommon.openLogin(2);
		assertTrue(Game.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MainPagerActivityDialog
				&& ShadowDialog.getLatestDialog().isShowing()));
		assertEquals("用户名或密码不正确", login(name, "oldpass1"));
	}
}
