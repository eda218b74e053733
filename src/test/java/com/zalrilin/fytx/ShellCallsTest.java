/*
 * Drives UnionCommon, the entry the scripts call, after Game.start. Messages go in as JSON through
 * receiveMsg, and results are read back from the scripts' logged calls, dialogs, toasts, started
 * intents, Cocos2dxHelper keys and PlatformState. Message 4 sets the channel; in these tests code
 * 2001 turns OwnerSdkHelper's account switching on and 1001 turns it off. That choice decides
 * whether openLogin shows the login dialog or the recorded-role list, and whether openUserCenter
 * shows anything. Answers come from worker threads, so checks wait with Game.waitFor or real
 * sleeps.
 */
package com.zalrilin.fytx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvotia.activity.MainPagerActivityDialog;
import com.belvotia.util.Conet;
import com.pelmebex.sanguo15.R;
import com.zalrilin.fytx.user.DBImpl;
import com.zalrilin.fytx.user.OwnerSdkHelper;
import com.zalrilin.fytx.user.SelectRolesActivity;
import com.zalrilin.fytx.user.UserInfo;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformState;

/** The scripts' calls into the shell (UnionCommon), from the program's start. */
@RunWith(RobolectricTestRunner.class)
public class ShellCallsTest {

	@After
	public void stop() throws Exception {
		// the channel's switching stays in a static field: the next tests start without it
		java.lang.reflect.Field switching = OwnerSdkHelper.class.getDeclaredField("isShowChangeUser");
		switching.setAccessible(true);
		switching.set(null, false);
		// Id 0 stops the heartbeat, so a test that started one cannot keep logging into the next.
		UnionCommon.setTakeHeartbeatFunctionId(0);
		Game.stop();
	}

	/**
	 * A real wall-clock pause that lets worker threads progress; the AssertionError keeps the
	 * checked exception out of the tests.
	 */
	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private static void msg(int functionId, String data) {
		// Data is raw JSON inserted unquoted: msg(5, "{...}") sends
		// {"_functionId":5,"_data":{...}}. The idle runs whatever the message posted.
		UnionCommon.receiveMsg("{\"_functionId\":" + functionId + ",\"_data\":" + data + "}");
		Game.idle();
	}

	/**
	 * Counts "owner" log lines containing the code in quotes. channel compares the counts before
	 * and after, so earlier answers for the same code are not counted.
	 */
	private static long answers(String code) {
		return Game.logs("owner").stream().filter(m -> m.contains("\"" + code + "\"")).count();
	}

	/** Message 4 with the channel code; waits until the stand-in's answer on switching has arrived. */
	private static void channel(String code, boolean switching) {
		long before = answers(code);
		msg(4, "{\"QD_Property1\":\"\",\"QD_Property2\":\"\",\"QD_Code1\":\"\",\"QD_Code2\":\"\",\"QD_Code\":\"" + code
				+ "\",\"QD_Key\":\"qk\",\"Login_Type\":\"3\",\"GameName\":\"美人关\"}");
		// Only after the platform's answer has arrived is the switching flag final, so the wait
		// must succeed before the flag is checked.
		assertTrue(Game.waitFor(() -> answers(code) > before));
		assertEquals(switching, OwnerSdkHelper.isShowChangeUser());
	}

	private static String key(String key) {
		// An unset key reads as the empty string.
		return Cocos2dxHelper.getStringForKey(key, "");
	}

	@Test
	public void startHandsTheSdkToTheScripts() {
		fytx2 game = Game.start();
		assertTrue(UnionCommon.getUnionInterface() instanceof ZALRILINInterface);
		channel("1001", false);
		UnionCommon.initSDK(11);
		assertTrue(Game.waitFor(() -> Game.scriptCall(11) != null));
		// initSDK answers its function id with the SDK flags; with channel 1001, isShowChangeUser
		// is false.
		assertEquals("{\"isMangoLogin\":false,\"isMangoRecharge\":false,\"isEnterAmount\":true,\"isShowChangeUser\":false}",
				Game.scriptCall(11));
		UnionCommon.openLogin(12);
		Game.idle();
		// Without switching, openLogin shows the login dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof MainPagerActivityDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void heartbeatEverySecondUntilZero() {
		Game.start();
		UnionCommon.setTakeHeartbeatFunctionId(21);
		// At least two successes show that the heartbeat repeats rather than firing once.
		assertTrue(Game.waitFor(() -> Game.scriptCalls().stream().filter("21: success"::equals).count() >= 2));
		UnionCommon.setTakeHeartbeatFunctionId(0);
		Game.idle();
		// After id 0, the log is cleared and 1.5 s passes, longer than one interval, and still
		// nothing reaches the scripts.
		ShadowLog.clear();
		sleep(1500);
		Game.idle();
		assertEquals(0, Game.scriptCalls().size());
	}

	/** The engine's sound calls since the last look, as the stand-in logs them. */
	static String sound() {
		// Joins the messages under the "Cocos2dxHelper" tag, then clears every log so the next
		// call sees only newer calls.
		String calls = String.join(" ", Game.logs("Cocos2dxHelper"));
		ShadowLog.clear();
		return calls;
	}

	@Test
	public void screenOffPausesSoundAndOnOrUnlockResumesItUnlessStopped() {
		fytx2 game = Game.start();
		KeyguardManager keyguard = (KeyguardManager) game.getSystemService(Context.KEYGUARD_SERVICE);
		// Drops the sound calls made during start-up.
		sound();
		game.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Game.idle();
		assertEquals("pauseAllEffects pauseBackgroundMusic", sound());
		// While the keyguard is in restricted input mode, screen-on resumes nothing; the
		// user-present broadcast resumes.
		shadowOf(keyguard).setinRestrictedInputMode(true);
		game.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		Game.idle();
		assertEquals("", sound());
		game.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		Game.idle();
		assertEquals("resumeBackgroundMusic resumeAllEffects", sound());
		// onStop pauses as well, and after it even an unlocked screen-on resumes nothing.
		game.onStop();
		assertEquals("pauseAllEffects pauseBackgroundMusic", sound());
		shadowOf(keyguard).setinRestrictedInputMode(false);
		game.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		Game.idle();
		assertEquals("", sound());
	}

	@Test
	public void messagesStoreServerRoleAndChannelAndReportTheRoleOnce() {
		fytx2 game = Game.start();
		// Switching on then off checks that the flag follows each answer and leaves channel 1001
		// for the rest of the test.
		channel("2001", true);
		channel("1001", false);
		String uid = PlatformState.addAccount(Game.fresh("role", 6), "pw").uid;
		UnionCommon.initSDK(30);
		Conet.uid = uid;
		UnionCommon.loginGame(uid, "s", "t");
		// Message 3 stores the server id and name that the role record below carries.
		msg(3, "{\"serverId\":3,\"serverName\":\"S3\",\"payUrl\":\"http://pay.game.example/\"}");
		assertEquals(3, UnionCommon.serverId);
		assertEquals("S3", UnionCommon.serverName);
		msg(2, "{\"lv\":12,\"nn\":\"赵云\",\"gl\":50,\"playid\":7,\"kid\":1,\"vipLv\":2}");
		// The role arrives twice with levels 12 and 13. The platform gets one role event, yet the
		// stored record holds the later level.
		msg(2, "{\"lv\":13,\"nn\":\"赵云\",\"gl\":50,\"playid\":7,\"kid\":1,\"vipLv\":2}");
		String report = "role gid=YOUR_GAME_ID uid=" + uid + " roleId=7";
		assertTrue(Game.waitFor(() -> PlatformState.events.toString().contains(report)));
		// The extra pause gives a second, late report time to arrive before the events are
		// counted.
		sleep(300);
		assertEquals(1, PlatformState.events.stream().filter(e -> e.startsWith(report)).count());
		List<UserInfo> roles = new DBImpl().getUserInfo(game);
		assertEquals("[UserInfo [openId=" + uid + ", userName=赵云, userId=7, serverId=3, roleName=null, userType=qk, "
				+ "level=13, loginType=3, Custom=S3, bindCode=null]]", roles.toString());
		msg(5, "{\"name\":\"关羽\",\"state\":1}");
		assertEquals("关羽", UnionCommon.playerName);
	}

	@Test
	public void rechargeOpensTheMangoUrlOrHandsATenthOfTheAmountWithServerAndPlayerToTheSdk() {
		fytx2 game = Game.start();
		// Message 6 switches openRecharge between opening the given URL in a browser and the
		// in-app payment dialog.
		msg(6, "{\"isMangoPay\":true}");
		UnionCommon.openRecharge("http://pay.game.example/pay?o=1");
		Game.idle();
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://pay.game.example/pay?o=1"), view.getData());
		msg(6, "{\"isMangoPay\":false}");
		msg(3, "{\"serverId\":3,\"serverName\":\"七星\",\"payUrl\":\"\"}");
		UnionCommon.playerId = 1024;
		Conet.money = 0;
		UnionCommon.openRecharge("5");
		Game.idle();
		// Amounts under 10, or not a multiple of 10, only show a toast: no dialog opens and
		// Conet.money stays 0.
		assertEquals("至少充值10金币", ShadowToast.getTextOfLatestToast());
		UnionCommon.openRecharge("15");
		Game.idle();
		assertEquals("请以10的倍数充值，确保支付顺畅", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(0, Conet.money);
		UnionCommon.openRecharge("50");
		Game.idle();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// A tenth of the amount: "50" gives 5. extra joins the server id and player id, 3 and 1024
		// giving "3_1024".
		assertEquals(5, Conet.money);
		assertEquals("七星", Conet.server_name);
		assertEquals(3, Conet.sid);
		assertEquals("3_1024", Conet.extra);
	}

	@Test
	public void userCenterWindowsAndBackToLogin() {
		Game.start();
		channel("1001", false);
		UnionCommon.openUserCenter(true);
		Game.idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof MainPagerActivityDialog);
		UnionCommon.openWindows(61);
		UnionCommon.openLogin(62);
		UnionCommon.setUserCenterState(true, "张三");
		Game.idle();
		// Id 61 registered through openWindows is answered with the user-center state as JSON.
		assertEquals("{\"show\":true,\"name\":\"张三\"}", Game.scriptCall(61));
		UnionCommon.backGameLogin(63);
		ZALRILINInterface sdk = (ZALRILINInterface) UnionCommon.getUnionInterface();
		// A failed account change sends nothing to 63; only a successful one answers "success".
		sdk.changeAccountListener.changeAccount(false);
		Game.idle();
		assertNull(Game.scriptCall(63));
		sdk.changeAccountListener.changeAccount(true);
		Game.idle();
		assertEquals("success", Game.scriptCall(63));
		int shown = ShadowDialog.getShownDialogs().size();
		channel("2001", true);
		UnionCommon.openUserCenter(true);
		Game.idle();
		// With switching on, openUserCenter opens no new dialog.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void appStoreOpensOnlyWhenOneIsInstalled() {
		Game.start();
		UnionCommon.openAppStore();
		Game.idle();
		// Without an app that resolves the market intent, nothing is started.
		assertNull(shadowOf(Game.app()).getNextStartedActivity());
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pelmebex.sanguo15"));
		ResolveInfo store = new ResolveInfo();
		store.activityInfo = new ActivityInfo();
		store.activityInfo.packageName = "com.store.example";
		store.activityInfo.name = "com.store.example.Details";
		shadowOf(Game.app().getPackageManager()).addResolveInfoForIntent(market, store);
		UnionCommon.openAppStore();
		Game.idle();
		// Once a store resolves the intent, the app's details page is opened.
		assertEquals(market.getData(), shadowOf(Game.app()).getNextStartedActivity().getData());
	}

	/** With switching shown, openLogin lists the recorded roles; returns the screen. */
	private static SelectRolesActivity openRoles(fytx2 game) {
		UnionCommon.openLogin(42);
		Game.idle();
		Intent next = shadowOf(game).getNextStartedActivity();
		// The role list is built by hand from the started intent, since Robolectric does not
		// launch started activities itself.
		return (SelectRolesActivity) Robolectric.buildActivity(Game.activityClass(next), next).setup().get();
	}

	private static void pick(Activity roles, int position) {
		ListView list = roles.findViewById(R.id.enter_role_listview);
		// Clicking with a view from the adapter runs the list's listener as a tap would. The pick
		// ends by finishing the screen, which can come after a worker thread answers, so it is
		// waited for.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		assertTrue(Game.waitFor(roles::isFinishing));
	}

	@Test
	public void changeRolePicksARecordedRoleAndGivesTheScriptsItsAccount() {
		fytx2 game = Game.start();
		PlatformState.Account a = PlatformState.addAccount(Game.fresh("cr", 6), "pw41");
		channel("2001", true);
		OwnerSdkHelper.record(a.uid, "qk", "3", "赵_云(1)", "7", "12", "3", "S3");
		UnionCommon.initSDK(41);
		SelectRolesActivity roles = openRoles(game);
		ListView list = roles.findViewById(R.id.enter_role_listview);
		View item = list.getAdapter().getView(0, null, list);
		// The row shows the server, the role name and the level with the fixed Chinese labels and
		// spacing.
		assertEquals("S3  角色名:赵_云(1) 12级  ", ((TextView) item.findViewById(R.id.role_item)).getText().toString());
		// Listing the roles does not answer initSDK's id; only a pick does.
		assertNull(Game.scriptCall(41));
		pick(roles, 0);
		// Picking stores the account's name, password and uid under these keys.
		assertEquals(a.username, key("mangosanguo_user_name"));
		assertEquals("pw41", key("mangosanguo_user_pwd"));
		assertEquals(a.uid, key("mangosanguo_temp_key"));
		assertEquals("{\"isMangoLogin\":true,\"isMangoRecharge\":false,\"isEnterAmount\":false,\"isShowChangeUser\":true}",
				Game.scriptCall(41));
	}

	@Test
	public void changeRoleFallsBackToTheKeptPairRefusesWithoutOpenIdAndCloses() {
		fytx2 game = Game.start();
		channel("2001", true);
		// A fresh id that no account has: the 42nd fresh call gives "9" + "00000042" =
		// "900000042".
		String ghost = Game.fresh("9", 8);
		// what message 2 keeps while switching: the scripts' pair under the picked role's key
		Cocos2dxHelper.setStringForKey("mangosanguo_temp_key", ghost);
		Cocos2dxHelper.setStringForKey("mangosanguo_user_name", "keptName");
		Cocos2dxHelper.setStringForKey("mangosanguo_user_pwd", "keptPwd");
		msg(2, "{\"lv\":5,\"nn\":\"张飞\",\"gl\":0,\"playid\":8,\"kid\":1,\"vipLv\":0}");
		// Changed after message 2, so the pick below has to restore the pair that message 2 kept
		// rather than read the current key.
		Cocos2dxHelper.setStringForKey("mangosanguo_user_name", "other");
		OwnerSdkHelper.record(ghost, "qk", "3", "张飞", "8", "5", "3", "S3");
		// A role with an empty openId, second in the list.
		OwnerSdkHelper.record("", "qk", "3", "刘备", "9", "1", "3", "S3");
		UnionCommon.initSDK(51);
		pick(openRoles(game), 0);
		assertEquals("keptName", key("mangosanguo_user_name"));
		assertEquals("keptPwd", key("mangosanguo_user_pwd"));
		assertTrue(Game.scriptCall(51).contains("\"isMangoLogin\":true"));
		// Clearing the log makes the null check below show that the refused pick sent nothing.
		ShadowLog.clear();
		pick(openRoles(game), 1);
		assertEquals("没有帐号信息", ShadowToast.getTextOfLatestToast());
		assertNull(Game.scriptCall(51));
		Activity roles = openRoles(game);
		// Closing the list without a pick still answers the scripts with isMangoLogin true.
		roles.findViewById(R.id.btn_close).performClick();
		Game.idle();
		assertTrue(roles.isFinishing());
		assertTrue(Game.scriptCall(51).contains("\"isMangoLogin\":true"));
	}
}
