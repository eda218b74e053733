/*
 * Stand-in for the platform's payment server on api.pay.example (see PlatformServer): the wallet with the game's
 * rebates and the bound cards, orders by Alipay, WeChat (an H5 paylink), card (the bank's page) and bound card
 * (SMS code to the card's phone), and the order status. Billing never marks an order paid (only test code may
 * set Order.paid); a card is bound once an order that carried it is paid.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import standin.PlatformServer.Request;
import standin.PlatformState.Account;
import standin.PlatformState.Order;

public final class PayCalls {

	/** A card entered on the bank's page: bank and type as the bind list names them, last digits, reserved phone. */
	public static final class Card {
		final String bank, type, number, phone;

		Card(String bank, String type, String number, String phone) {
			this.bank = bank;
			this.type = type;
			this.number = number;
			this.phone = phone;
		}
	}

	private static final String PAY = "http://api.pay.example/";
	private static final Map<String, String> BANKS = new LinkedHashMap<String, String>();
	/** The card each order carries (by order id), the orders waiting for the bank, the rebate tiers {min, max, rebate}. */
	static final Map<Order, Card> cards = new LinkedHashMap<Order, Card>();
	static final Set<Order> waiting = new HashSet<Order>();
	static final int[][] REBATES = { { 1, 49, 100 }, { 50, 199, 90 }, { 200, 100000, 80 } };

	static {
		String[] banks = { "ICBC", "工商银行", "CCB", "建设银行", "ABC", "农业银行", "BOC", "中国银行", "CMB", "招商银行" };
		for (int i = 0; i < banks.length; i += 2) {
			BANKS.put(banks[i], banks[i + 1]);
		}
	}

	private PayCalls() {
	}

	static void install() {
		PlatformServer.route(PAY + "wallet/cardlist", PayCalls::wallet);
		PlatformServer.route(PAY + "yeepayment/payment/bindList", PayCalls::bindList);
		PlatformServer.route(PAY + "alipay/order", q -> order(q, "ALIPAY"));
		PlatformServer.route(PAY + "wxpay/order", q -> order(q, "GOODVXV"));
		PlatformServer.route(PAY + "yeepayment/payment/order", q -> order(q, "YEEPAY"));
		PlatformServer.route(PAY + "yeepayment/page", PayCalls::page);
		PlatformServer.route(PAY + "wxpay/h5", q -> "<html><body>微信支付 " + q.get("orderid") + "</body></html>");
		PlatformServer.route(PAY + "yeepayment/payment/bindSubmitOrder", q -> order(q, "BINDPAY"));
		PlatformServer.route(PAY + "yeepayment/payment/confirmAndPay", PayCalls::confirm);
		PlatformServer.route(PAY + "order/status", PayCalls::status);
	}

	/** The account (identity_id or uid) when encryptkey is md5 of the last 10 characters of md5("bindlist_type_2_by_id_" uid). */
	private static Account keyed(Request q) throws Exception {
		String uid = q.get("identity_id").isEmpty() ? q.get("uid") : q.get("identity_id");
		String key = GameCalls.md5("bindlist_type_2_by_id_" + uid);
		return GameCalls.md5(key.substring(key.length() - 10)).equals(q.get("encryptkey")) ? PlatformState.accountByUid(uid) : null;
	}

	private static JsonArray boundCards(String uid) {
		JsonArray list = new JsonArray();
		Set<String> seen = new HashSet<String>();
		for (Order o : orders()) {
			Card c = card(o);
			if (o.paid && c != null && o.uid.equals(uid) && seen.add(c.number)) {
				JsonObject item = new JsonObject();
				item.addProperty("bindid", o.id);
				item.addProperty("card_last", c.number.substring(c.number.length() - 4));
				item.addProperty("card_name", c.bank + c.type);
				list.add(item);
			}
		}
		return list;
	}

	/** The account's wallet (WalletCalls) for a payment of cash, the game's rebates and the bound cards. */
	private static String wallet(Request q) throws Exception {
		Account a = keyed(q);
		String user = PlatformState.sessions.get(q.get("sid"));
		if (a == null || !a.username.equals(user)) {
			return fail("登录已失效，请重新登录");
		}
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		o.add("rebates", WalletCalls.tiers(Arrays.asList(REBATES)));
		WalletCalls.coupons(o, a.username, q.get("cash"));
		o.addProperty("money", WalletCalls.wallet(a.username).money + ".00");
		o.add("cardlist", boundCards(a.uid));
		return o.toString();
	}

	private static String bindList(Request q) throws Exception {
		Account a = keyed(q);
		JsonObject o = new JsonObject();
		if (a == null) {
			o.addProperty("error_msg", "签名错误");
		} else {
			o.add("cardlist", boundCards(a.uid));
		}
		return o.toString();
	}

	private static Order order(String id) {
		synchronized (PlatformState.class) {
			return PlatformState.orders.get(id);
		}
	}

	private static Order[] orders() {
		synchronized (PlatformState.class) {
			return PlatformState.orders.values().toArray(new Order[0]);
		}
	}

	private static synchronized Card card(Order o) {
		return cards.get(o);
	}

	private static String fail(String msg) {
		return "{\"status\":0,\"msg\":\"" + msg + "\"}";
	}

	/** A new unpaid order for the player (to_username, or identity_id for a card) of an open game. */
	private static String order(Request q, String way) throws Exception {
		Account a = q.get("to_username").isEmpty() ? PlatformState.accountByUid(q.get("identity_id")) : PlatformState.account(q.get("to_username"));
		PlatformState.Game g;
		Card card;
		synchronized (PlatformState.class) {
			g = PlatformState.games.get(q.get("game_id"));
			Order bound = PlatformState.orders.get(q.get("bindid"));
			card = bound != null && bound.paid && a != null && bound.uid.equals(a.uid) ? card(bound) : null;
		}
		if (a == null) {
			return fail("账号不存在");
		}
		if (g == null || g.status != 1) {
			return fail("游戏暂停充值");
		}
		if (!q.get("cash").matches("[1-9]\\d{0,5}")) {
			return fail("充值金额不正确");
		}
		if (way.equals("BINDPAY") && card == null) {
			return fail("银行卡未绑定");
		}
		Order o = PlatformState.newOrder(a.uid, g.gid, Integer.parseInt(q.get("cash")), way);
		PlatformState.record("order " + o.id + " " + way + " cash=" + o.cash + " server=" + q.get("server_id") + " "
				+ URLDecoder.decode(q.get("server_name"), StandardCharsets.UTF_8) + " extra=" + q.get("extra"));
		JsonObject r = new JsonObject();
		r.addProperty("status", 1);
		r.addProperty("orderid", o.id);
		if (way.equals("ALIPAY")) {
			r.addProperty("subject", "");
			r.addProperty("signinfo", "out_trade_no=\"" + o.id + "\"&total_fee=\"" + o.cash + "\"&sign=\""
					+ GameCalls.md5(o.id + o.cash) + "\"");
		} else if (way.equals("GOODVXV")) {
			r.addProperty("paylink", PlatformServer.encode("//api.pay.example/wxpay/h5?orderid=" + o.id));
		} else if (way.equals("YEEPAY")) {
			r.addProperty("url", PAY + "yeepayment/page?orderid=" + o.id);
		} else {
			synchronized (PayCalls.class) {
				cards.put(o, card);
				waiting.add(o);
			}
			PlatformState.sendCode(card.phone, "pay " + o.id);
			r.addProperty("status", 2);
		}
		return r.toString();
	}

	/** The bank's page of a card order; posting the card (bank code, DEBIT/CREDIT, number, phone) leaves it waiting for the bank. */
	private static String page(Request q) {
		Order o = order(q.get("orderid"));
		if (o == null) {
			return "<html><body>订单不存在</body></html>";
		}
		String bank = BANKS.get(q.get("bank"));
		if (bank != null && q.get("card_no").matches("\\d{16,19}") && q.get("phone").matches("1\\d{10}")) {
			synchronized (PayCalls.class) {
				cards.put(o, new Card(bank, q.get("type").equals("CREDIT") ? "信用卡" : "储蓄卡", q.get("card_no"), q.get("phone")));
				waiting.add(o);
			}
			return "<html><body>订单 " + o.id + " 银行处理中</body></html>";
		}
		return "<html><body><form method=\"post\">订单 " + o.id + " 金额 " + o.cash + " 元<input name=\"orderid\" value=\"" + o.id
				+ "\"/><input name=\"bank\"/><input name=\"type\"/><input name=\"card_no\"/><input name=\"phone\"/></form></body></html>";
	}

	/** Without smscode: the code again to the card's phone. With the right code the bank is asked, and never pays. */
	private static String confirm(Request q) {
		String id = q.get("orderid");
		Order o = order(id);
		Card card;
		synchronized (PayCalls.class) {
			card = waiting.contains(o) ? cards.get(o) : null;
		}
		if (card == null) {
			return fail("订单已失效");
		}
		if (q.get("smscode").isEmpty()) {
			PlatformState.sendCode(card.phone, "pay " + id);
			return "{\"status\":2,\"orderid\":\"" + id + "\"}";
		}
		if (!PlatformState.useCode(card.phone, q.get("smscode"))) {
			return fail("验证码不正确");
		}
		synchronized (PayCalls.class) {
			waiting.remove(o);
		}
		return fail("银行扣款未成功，订单未支付");
	}

	private static String status(Request q) {
		String id = q.get("orderid");
		Order o = order(id);
		PlatformState.record("status " + id);
		if (o == null || !q.get("key").matches("[0-9a-f]{32}")) {
			return fail("订单不存在");
		}
		synchronized (PayCalls.class) {
			if (o.paid) {
				return "{\"status\":1,\"msg\":\"支付成功\"}";
			}
			return waiting.contains(o) ? "{\"status\":3,\"msg\":\"银行处理中，请稍后查看\"}" : fail("订单未支付");
		}
	}
}
