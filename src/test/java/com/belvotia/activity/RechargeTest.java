/*
 * Drives the SDK's recharge flow end to end under Robolectric against PlatformState and
 * PlatformServer. The test class is itself the pay callback and the pay-back listener, so every
 * outcome lands in told. Each test first calls login, which starts the game, waits for initSDK,
 * signs in a fresh account and enters a server. recharge then opens the pay flow, and opened,
 * until and buy step the main looper until the expected screen or dialog appears. Card payments go
 * through bindCard and fillPage, and PayStatusService polling is watched through MsgManager's task
 * map and the status events PlatformState records.
 */
package com.belvotia.activity;

import static com.zalrilin.fytx.Game.text;
import static com.zalrilin.fytx.Game.view;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.belvotia.bean.MsgManager;
import com.belvotia.bean.User;
import com.belvotia.floatwindow.net.HttpUtil;
import com.belvotia.pays.PayStatusService;
import com.belvotia.util.*;
import com.zalrilin.fytx.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.apache.commons.httpclient.NameValuePair;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import standin.*;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest implements PayCallBack, LoadPayCallBackLinstener {

	/** "fail:msg", "success", "back" */
	final List<String> told = new ArrayList<String>();
	fytx2 game;

	/**
	 * Gives requests still in flight about 300 ms (15 rounds of idle plus a 20 ms sleep) to
	 * finish. It then sets the game's pay status back to 1, because the recharge screen test sets
	 * it to 0 and a failed assertion there would leave it that way.
	 */
	@After
	public void stop() throws InterruptedException {
		// answers still on their way land in this test, not on the next one's screens
		for (int i = 0; i < 15; i++) {
			Game.idle();
			Thread.sleep(20);
		}
		PlatformState.games.get("YOUR_GAME_ID").status = 1;
		Game.stop();
	}

	/** Starts the game with the platform's pay real-name policy, logs a new account in as LoginFragment does, enters server 3 as player 1024. */
	fytx2 login(int payVerify) throws Exception {
		// Set before Game.start so the new game sees it. Going by the tests below, 1 forces the
		// real-name ask, 3 lets it be skipped and 2 never asks.
		PlatformState.payVerify = payVerify;
		game = Game.start();
		// Cleared so that the wait below sees the value written by this initSDK, not one left from
		// an earlier login in the same test.
		Conet.gameInfor = null;
		UnionCommon.initSDK(7);
		assertTrue(Game.waitFor(() -> Conet.gameInfor != null));
		String name = Game.fresh("pay", 8);
		// A fresh name and mobile on each call, so two logins in one test never hit an existing
		// account.
		PlatformState.addAccount(name, "pw1234").mobile = Game.fresh("139", 8);
		Util.saveUserInfor(Game.signIn(name, "pw1234"));
		Util.saveUserInfor(new User(Conet.uid, name, "pw1234", "", 1, 0, 1, "", 0), game);
		UnionCommon.receiveMsg("{\"_functionId\":3,\"_data\":{\"serverId\":3,\"serverName\":\"七星\",\"payUrl\":\"\"}}");
		UnionCommon.playerId = 1024;
		// Registered here, while payCallBack is set only in recharge.
		Operate.loadPayBackLinstener = this;
		return game;
	}

	public void isloadBack(boolean b) {
	}

	public void isPayBack(boolean b) {
		told.add("back");
	}

	public void paySuccess(String uid, int money) {
		told.add("success");
	}

	public void payFail(String msg) {
		told.add("fail:" + msg);
	}

	void recharge(String gold) {
		// openRecharge runs before the callback is set; results reach it only on later looper
		// steps, which until drives.
		UnionCommon.openRecharge(gold);
		Operate.payCallBack = this;
	}

	/** Runs the main thread with the clock moving until the condition holds. */
	static void until(BooleanSupplier c) {
		// Gives up after 300 rounds. Each round advances the main looper clock by 100 ms and
		// sleeps 20 ms of real time, so a condition gets about 30 s of looper time and 6 s of wall
		// time to hold.
		for (int i = 0; !c.getAsBoolean(); i++) {
			assertTrue(i < 300);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	static <T extends Activity> T opened(Class<T> cls) {
		// A one-slot array lets the lambda keep the intent it polls for, because locals captured
		// by a lambda must be effectively final.
		Intent[] next = new Intent[1];
		until(() -> (next[0] = shadowOf(Game.app()).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		// setup runs the activity from create through resume, so its views are in place for view
		// and text lookups.
		return Robolectric.buildActivity(cls, next[0]).setup().get();
	}

	static PlatformState.Order lastOrder() {
		// Takes the last entry in the map's iteration order, which these tests treat as the newest
		// order; it throws if no order exists yet.
		return (PlatformState.Order) PlatformState.orders.values().toArray()[PlatformState.orders.size() - 1];
	}

	BuyRechargeActivity buy(String gold) {
		recharge(gold);
		return opened(BuyRechargeActivity.class);
	}

	/** A card entered on the bank's page of a card order, which the test then sets paid. */
	static void bindCard(String bank, String type, String number, String phone) {
		// A 10-unit YEEPAY order made directly in PlatformState, with no recharge screen involved.
		// After it is set paid, later recharges in these tests show the card as a bound card.
		PlatformState.Order o = PlatformState.newOrder(Conet.uid, Conet.gid, 10, "YEEPAY");
		fillPage("http://api.pay.example/yeepayment/page?orderid=" + o.id, bank, type, number, phone);
		o.paid = true;
	}

	@Test
	public void walletRebateSetsTheDiscountAndForcedRealNameAsksOnceBeforeTheScreen() throws Exception {
		login(1);
		recharge("550");
		// The loading box shows as soon as openRecharge runs; the real-name ask replaces it as the
		// latest dialog once the platform replies.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		until(() -> ShadowDialog.getLatestDialog() != loading);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing() && !loading.isShowing());
		// By now the platform has sent three rebate tiers and a zero wallet.
		assertEquals(3, Conet.mRebateList.size());
		assertEquals("0.00", Conet.WallMoney);
		// Under policy 1 back is tried first. The test then fills in the same dialog and confirms
		// it, and it waits for the recharge screen only after that.
		view(ask, "realname_back").performClick();
		((EditText) view(ask, "pay_realname")).setText("张三");
		((EditText) view(ask, "pay_realname2")).setText("11010519491231002X");
		view(ask, "pay_realname_yes2").performClick();
		opened(BuyRechargeActivity.class);
		assertFalse(ask.isShowing());
		// For 550 the rebate gives discount 9 and money 50, while 100 below gives 10 and 10.
		assertEquals(9, Conet.mReDiscount);
		assertEquals(50, Conet.mMoney);
		recharge("100");
		Dialog loading2 = ShadowDialog.getLatestDialog();
		opened(BuyRechargeActivity.class);
		// The loading box is still the latest dialog, which shows that no second real-name ask
		// came after the first was answered.
		assertSame(loading2, ShadowDialog.getLatestDialog());
		assertEquals(10, Conet.mReDiscount);
		assertEquals(10, Conet.mMoney);
	}

	@Test
	public void adultCheckCanBeSkippedAndNoCheckNeverAsks() throws Exception {
		login(3);
		recharge("550");
		Dialog loading = ShadowDialog.getLatestDialog();
		until(() -> ShadowDialog.getLatestDialog() != loading);
		// Under policy 3 the back button alone is enough to reach the recharge screen.
		view(ShadowDialog.getLatestDialog(), "realname_back").performClick();
		opened(BuyRechargeActivity.class);
		// Restarts with policy 2 in the same test; the loading box stays the latest dialog, so no
		// ask appears at all.
		login(2);
		recharge("550");
		Dialog loading2 = ShadowDialog.getLatestDialog();
		opened(BuyRechargeActivity.class);
		assertSame(loading2, ShadowDialog.getLatestDialog());
	}

	@Test
	public void aCardListThatCannotBeFetchedClosesTheLoadingBox() throws Exception {
		login(2);
		// With the server down the card-list fetch fails, and the loading box must still close.
		PlatformServer.stop();
		recharge("60");
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		until(() -> !loading.isShowing());
	}

	@Test
	public void aPayRealNameCheckThatCannotReachTheServerSaysSo() throws Exception {
		login(1);
		PlatformServer.stop();
		List<Integer> said = new ArrayList<Integer>();
		// Only the message codes are collected; the handler runs on the main looper, and the test
		// waits for code 1103.
		HttpRealname.sharepayRealname(game, new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message m) {
				said.add(m.what);
			}
		});
		assertTrue(Game.waitFor(() -> said.contains(1103)));
	}

	static int mark(Activity a, String id) {
		// The drawable resource the background was created from, read through its shadow. Tests
		// compare it with ledi_pay_yes and ledi_pay_no to see which way is marked.
		return shadowOf(view(a, id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void rechargeScreenMarksTheWayAndPaysByAlipayWeChatOrCardPage() throws Exception {
		login(2);
		BuyRechargeActivity a = buy("60");
		assertEquals("6", text(a, "info_value"));
		assertEquals("元宝", text(a, "info_goods_name"));
		view(a, "lift_weixin").performClick();
		int yes = Util.getResID(a, "ledi_pay_yes", "drawable"), no = Util.getResID(a, "ledi_pay_no", "drawable");
		assertEquals(yes, mark(a, "lift_weixin_img"));
		assertEquals(no, mark(a, "lift_zhifubao_img"));
		// With status 0, pay_sure answers with the paused toast and makes no order; the status is
		// set back to 1 before the retry.
		PlatformState.games.get("YOUR_GAME_ID").status = 0;
		view(a, "pay_sure").performClick();
		until(() -> "游戏暂停充值".equals(ShadowToast.getTextOfLatestToast()));
		PlatformState.games.get("YOUR_GAME_ID").status = 1;
		view(a, "pay_sure").performClick();
		// WeChat finishes the screen and leaves an H5 url built from the newest order's id.
		until(a::isFinishing);
		assertEquals("//api.pay.example/wxpay/h5?orderid=" + lastOrder().id, Conet.WXH5_url);
		BuyRechargeActivity b = buy("60");
		view(b, "lift_zhifubao").performClick();
		view(b, "pay_sure").performClick();
		// The Alipay order is created, but since nothing pays it, it ends with the fail toast and
		// stays unpaid.
		until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()) && b.isFinishing());
		assertEquals("ALIPAY", lastOrder().way);
		assertFalse(lastOrder().paid);
		// Each entry holds a button id and its mark image id, split on the colon; both card kinds
		// open BuyActivity with the newest order's id and its bank page url.
		for (String way : new String[] { "lift_chuxuka_card:lift_chuxuka_img", "lift_xinyong_card:lift_xinyong_card_img" }) {
			BuyRechargeActivity c = buy("60");
			view(c, way.split(":")[0]).performClick();
			assertEquals(yes, mark(c, way.split(":")[1]));
			view(c, "pay_sure").performClick();
			BuyActivity page = opened(BuyActivity.class);
			assertEquals(lastOrder().id, page.getIntent().getStringExtra("orderid"));
			assertEquals("http://api.pay.example/yeepayment/page?orderid=" + lastOrder().id, page.getIntent().getStringExtra("url"));
			}
		BuyRechargeActivity d = buy("60");
		// Back finishes the screen and calls isPayBack, which is recorded as back.
		view(d, "ledi_pay_back").performClick();
		assertTrue(d.isFinishing() && told.contains("back"));
	}

	BuyActivity cardPage() {
		BuyRechargeActivity c = buy("60");
		view(c, "lift_chuxuka_card").performClick();
		view(c, "pay_sure").performClick();
		return opened(BuyActivity.class);
	}

	/** The bank's page of the order, as the player fills it in. */
	static String fillPage(String url, String bank, String type, String number, String phone) {
		// Sends the four card fields to the page url and returns the reply body.
		return HttpUtil.getData(url, new NameValuePair[] { new NameValuePair("bank", bank), new NameValuePair("type", type),
				new NameValuePair("card_no", number), new NameValuePair("phone", phone) });
	}

	static Intent runStatusService(String orderid) {
		// Takes the next service the app started and checks that it resolves to PayStatusService
		// for this order. It then runs the service by hand, because Robolectric records started
		// services without running them. startCommand(0, 1) passes no flags and start id 1, and
		// the intent is returned so a test can start the service again.
		Intent i = shadowOf(Game.app()).getNextStartedService();
		assertEquals(PayStatusService.class.getName(), Game.app().getPackageManager().resolveService(i, 0).serviceInfo.name);
		assertEquals(orderid, i.getStringExtra("orderid"));
		Robolectric.buildService(PayStatusService.class, i).create().startCommand(0, 1);
		return i;
	}

	static boolean taskWaiting() {
		try {
			// Reads MsgManager's private static tasks map; a non-empty map means a status query is
			// still scheduled.
			Field f = MsgManager.class.getDeclaredField("tasks");
			f.setAccessible(true);
			return !((Map<?, ?>) f.get(null)).isEmpty();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static int asked(String orderid) {
		// Counts the status requests the platform logged for this order.
		return Collections.frequency(PlatformState.events, "status " + orderid);
	}

	@Test
	public void cardPageReportsSuccessAndLeavingItAsksTheOrderStatusUntilItEnds() throws Exception {
		login(2);
		BuyActivity page = cardPage();
		String url = page.getIntent().getStringExtra("url"), id = page.getIntent().getStringExtra("orderid");
		// The WebView loads the url from the intent, and a plain request to that url shows the
		// order id with amount 6 for the 60 recharge.
		assertEquals(url, shadowOf((WebView) view(page, "webview")).getLastLoadedUrl());
		assertTrue(HttpUtil.getData(url, new NameValuePair[0]).contains("订单 " + id + " 金额 6 元"));
		// Leaving with back finishes the page and starts the status service; an order nobody paid
		// then ends as a fail with the unpaid message.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		runStatusService(id);
		until(() -> told.contains("fail:订单未支付"));
		BuyActivity page2 = cardPage();
		String id2 = page2.getIntent().getStringExtra("orderid");
		// Filling in the bank page leaves the order processing, not paid, so the status polling
		// below keeps getting a pending answer.
		assertTrue(fillPage(page2.getIntent().getStringExtra("url"), "ICBC", "DEBIT", "6222020000001234", "13800000001").contains("银行处理中"));
		WebView web = (WebView) view(page2, "webview");
		shadowOf(web).getWebViewClient().onPageStarted(web, "payment://success", null);
		assertTrue(told.contains("success") && page2.isFinishing());
		Intent again = runStatusService(id2);
		// Each step waits until a query is scheduled, then jumps the looper clock by the next
		// delay: 1 s, 2 s, 5 s twice, 10 s twice and finally 300 s, seven jumps in all.
		for (long step : new long[] { 1000, 2000, 5000, 5000, 10000, 10000, 300000 }) {
			assertTrue(Game.waitFor(RechargeTest::taskWaiting));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
		}
		until(() -> told.contains("fail:银行处理中，请稍后查看"));
		until(() -> !taskWaiting());
		// The test expects eight status requests for the order once polling has stopped.
		assertEquals(8, asked(id2));
		// Cleared so that the success below can only come from the restarted service.
		told.clear();
		Robolectric.buildService(PayStatusService.class, again).create().startCommand(0, 1);
		assertTrue(Game.waitFor(RechargeTest::taskWaiting));
		PlatformState.orders.get(id2).paid = true;
		until(() -> told.contains("success"));
		// Restarting with the same intent and then paying the order adds exactly two more requests
		// before success.
		assertEquals(10, asked(id2));
	}

	@Test
	public void boundCardsShowTheFirstPickAnotherOrPayWithAnSmsCodeThatEndsUnpaid() throws Exception {
		login(2);
		bindCard("ICBC", "DEBIT", "6222020000001234", "13800000001");
		bindCard("CCB", "CREDIT", "6227000000005678", "13800000002");
		recharge("550");
		BuyRechargeDialogActivity d = opened(BuyRechargeDialogActivity.class);
		// Shows the first bound card as bank, card kind and last four digits, then the 550
		// recharge as 50, with old price 55 and discount 9.
		assertEquals("工商银行储蓄卡1234 50 55元 9折", text(d, "ledi_bank_name") + text(d, "ledi_card_name") + text(d, "ledi_number_value")
				+ " " + text(d, "clwan_credit_recharge_money") + " " + text(d, "clwan_credit_recharge_moneyold") + " " + text(d, "ledi_credit_recharge_moneydistount"));
		Bitmap mark = ((BitmapDrawable) ((ImageView) view(d, "ledi_card_img")).getDrawable()).getBitmap();
		// The card image is a bitmap whose shadow remembers the drawable resource it was decoded
		// from.
		assertEquals(Util.getResID(d, "ledi_bank_icbc", "drawable"), shadowOf(mark).getCreatedFromResId());
		ListView list = cardList(d);
		// Clicking the second row leaves the dialog for the full recharge screen.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		opened(BuyRechargeActivity.class);
		assertTrue(d.isFinishing());
		recharge("550");
		BuyRechargeDialogActivity e = opened(BuyRechargeDialogActivity.class);
		list = cardList(e);
		View item = list.getAdapter().getView(0, null, list);
		// Clicking the first row's layout picks that card, closes the popup and shows the CCB
		// credit card.
		item.findViewById(Util.getResID(e, "ledi_card_dialog_rel", "id")).performClick();
		assertFalse(shadowOf(Game.app()).getLatestPopupWindow().isShowing());
		assertEquals("建设银行信用卡5678", text(e, "ledi_bank_name") + text(e, "ledi_card_name") + text(e, "ledi_number_value"));
		// The first send starts the countdown, and the label is expected to read 50 seconds left.
		view(e, "ledi_card_btn").performClick();
		assertTrue(Game.waitFor(() -> "(50)重新获取".equals(text(e, "ledi_card_time_tv"))));
		TextView again = (TextView) view(e, "ledi_card_time_tv");
		String[] code = { PlatformState.sentCode("13800000002") };
		// Four resends: the first waits 50 s for the button to come back, the later ones 5 s each,
		// and every resend must deliver a code different from the one before.
		for (int i = 0; i < 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(i == 0 ? 50 : 5));
			assertTrue(again.isClickable() && "获取验证码".equals(again.getText().toString()));
			again.performClick();
			String old = code[0];
			assertTrue(Game.waitFor(() -> !old.equals(code[0] = PlatformState.sentCode("13800000002"))));
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// After those four resends and 5 s more, the button stays disabled and shows the 多次获取
		// label.
		assertTrue(!again.isClickable() && "多次获取".equals(again.getText().toString()));
		((EditText) view(e, "ledi_card_number_edit")).setText(code[0]);
		view(e, "ledi_card_btn").performClick();
		// The latest code is accepted, but the bank side leaves the order unpaid, so the dialog
		// closes with a fail callback and a toast.
		until(() -> e.isFinishing() && told.contains("fail:支付失败"));
		assertEquals("银行扣款未成功，订单未支付", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void boundCardOrderTriedAgainAfterTheServerWasDownSendsTheCode() throws Exception {
		login(2);
		bindCard("ICBC", "DEBIT", "6222020000001234", "13800000001");
		recharge("550");
		BuyRechargeDialogActivity d = opened(BuyRechargeDialogActivity.class);
		// The dialog is already open when the server stops, so only the send request fails.
		PlatformServer.stop();
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		PrintStream out = System.out;
		// System.out is swapped for a UTF-8 buffer to catch the printed 快捷支付： line. It is restored
		// in finally so that a failed wait cannot leave later tests printing into the buffer.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			view(d, "ledi_card_btn").performClick();
			assertTrue(Game.waitFor(() -> printed.toString(StandardCharsets.UTF_8).contains("快捷支付：")));
		} finally {
			System.setOut(out);
		}
		// Back dismisses the latest dialog. With the server up again, the same button must send
		// the code and start the countdown.
		ShadowDialog.getLatestDialog().onBackPressed();
		PlatformServer.start();
		view(d, "ledi_card_btn").performClick();
		assertTrue(Game.waitFor(() -> "(50)重新获取".equals(text(d, "ledi_card_time_tv"))));
	}

	static ListView cardList(Activity a) {
		// Opening the card dropdown shows a PopupWindow, and the ListView is looked up inside its
		// content view, not in the activity.
		view(a, "ledi_card_value_rel").performClick();
		PopupWindow pop = shadowOf(Game.app()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		return (ListView) pop.getContentView().findViewById(Util.getResID(a, "ledi_credit_listview", "id"));
	}

	@Test
	public void quickPayListsTheBoundCardsAndSwitchUserOpensTheLoginScreen() throws Exception {
		login(2);
		buy("100");
		// With no bound card, quickPay goes to the full recharge screen; after bindCard it opens
		// the bound-card dialog.
		Operate.quickPay();
		opened(BuyRechargeActivity.class);
		bindCard("ABC", "DEBIT", "6228480000009012", "13800000003");
		Operate.quickPay();
		opened(BuyRechargeDialogActivity.class);
		// quickPayAndMoneylist with 10 also opens the dialog, showing the ABC card's bank.
		Operate.quickPayAndMoneylist("10");
		assertEquals("农业银行", text(opened(BuyRechargeDialogActivity.class), "ledi_bank_name"));
		// Switching user brings back the login dialog.
		Operate.switchUser(game);
		assertTrue(ShadowDialog.getLatestDialog() instanceof MainPagerActivityDialog && ShadowDialog.getLatestDialog().isShowing());
	}
}
