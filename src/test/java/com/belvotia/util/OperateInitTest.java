/*
 * Checks Operate.init. With a known game id it reports success once through the listener and fills
 * Conet from the server and the device; with an unknown id or a stopped server it reports false. A
 * last test sends a login through Util.SplitJointStr and FatherBiz.getString with a password that
 * holds reserved form characters and non-ASCII text.
 */
package com.belvotia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvotia.biz.FatherBiz;
import com.zalrilin.fytx.Game;
import com.zalrilin.fytx.fytx2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;
import standin.PlatformState;

@RunWith(RobolectricTestRunner.class)
public class OperateInitTest {

	/**
	 * Every value passed to the listener's init is recorded, so a single true can be told apart
	 * from repeated or false reports.
	 */
	private final List<Boolean> inits = new ArrayList<Boolean>();

	@After
	public void stopServer() {
		Game.stop();
	}

	private void init(fytx2 game, String gid) {
		// Only init matters in this listener; it hands its argument back as its return value.
		Operate.init(game, gid, "com.pelmebex.sanguo15.c1wan", "com.pelmebex.sanguo.SanGuoActivity", new CallbackListener() {
			public void loginReback(String sessionID, String uid) {
			}

			public boolean init(boolean initResult) {
				inits.add(initResult);
				return initResult;
			}

			public void loginBackKey(boolean result) {
			}
		}, null);
	}

	@Test
	public void initReadsChannelDeviceAndIpAndFetchesTheGame() {
		fytx2 game = Game.start();
		// verify and payVerify are set before init, so the Conet values checked later must come
		// from the server's answer.
		PlatformState.verify = 1;
		PlatformState.payVerify = 2;
		init(game, "YOUR_GAME_ID");
		// Both the init result and the ip arrive asynchronously, so the wait covers both; equality
		// with [true] then shows init reported once.
		assertTrue(Game.waitFor(() -> inits.contains(true) && "127.0.0.1".equals(Conet.ip_imei)));
		assertEquals(Arrays.asList(true), inits);
		assertEquals("1001", Conet.qid);
		assertEquals(1, Conet.verify);
		assertEquals(2, Conet.pay_verify);
		assertEquals(PlatformState.games.get("YOUR_GAME_ID").title, Conet.gameInfor.getTitle());
		// The server's event log must hold the init call with the channel read on the device.
		assertTrue(Game.waitFor(() -> PlatformState.events.toString().contains("init gameid=YOUR_GAME_ID channel=1001")));
	}

	@Test
	public void aGameTheServerRefusesReportsInitFalse() {
		fytx2 game = Game.start();
		init(game, "NO_SUCH_GAME");
		assertTrue(Game.waitFor(() -> !inits.isEmpty()));
		assertFalse(inits.contains(true));
	}

	@Test
	public void aServerThatCannotBeReachedReportsInitFalse() {
		fytx2 game = Game.start();
		// With the server stopped the request fails, which must still reach the listener as a
		// single false.
		PlatformServer.stop();
		init(game, "YOUR_GAME_ID");
		assertTrue(Game.waitFor(() -> !inits.isEmpty()));
		assertEquals(Arrays.asList(false), inits);
	}

	@Test
	public void protocolCarriesAnyTextBothWays() throws Exception {
		Game.start();
		PlatformState.addAccount("round_trip1", "p&=w+d 密码%");
		HashMap<String, String> data = new HashMap<String, String>();
		data.put("g", "l");
		data.put("username", "round_trip1");
		data.put("password", "p&=w+d 密码%");
		// The password holds &, =, +, a space, Chinese text and %, each of which must arrive
		// unchanged for result 0.
		String answer = FatherBiz.getString(Util.SplitJointStr(data), false);
		assertEquals(0, FatherBiz.getResult(answer));
		assertEquals("round_trip1", new JSONObject(answer).getString("username"));
		// The same password without its final % must be refused, so the match is exact.
		data.put("password", "p&=w+d 密码");
		assertEquals("用户名或密码不正确", FatherBiz.getResultMsg(FatherBiz.getString(Util.SplitJointStr(data), false)));
	}
}
