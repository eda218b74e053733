/*
 * Stand-in for the game platform's wallet call (see PlatformServer): wallet/mMoney answers the platform coin,
 * the coupons and the usable coupons of the signed-in account (uid with its session sid) for a payment of
 * cash, and the rebate tiers when the wallet has any. Wallets are kept here by user name, apart from
 * PlatformState; a new account's wallet is empty. The pay server's wallet call (PayCalls) reads the same wallets.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.PlatformServer.Request;
import standin.PlatformState.Account;

public final class WalletCalls {

	/** An account's wallet: platform coin, coupons {value, least cash}, rebate tiers {min, max, rebate}. */
	public static final class Wallet {
		public int money;
		public final List<int[]> coupons = new ArrayList<int[]>();
		public final List<int[]> rebates = new ArrayList<int[]>();
	}

	private static final Map<String, Wallet> WALLETS = new LinkedHashMap<String, Wallet>();

	private WalletCalls() {
	}

	static void install() {
		PlatformServer.route("http://api.gameplatform.example/wallet/mMoney", WalletCalls::money);
	}

	/** The wallet of the user name, made empty when there is none. */
	public static synchronized Wallet wallet(String username) {
		Wallet w = WALLETS.get(username);
		if (w == null) {
			w = new Wallet();
			WALLETS.put(username, w);
		}
		return w;
	}

	/** status 1 with the wallet for a session of the uid; status 0 and no wallet otherwise. */
	private static String money(Request q) {
		JsonObject o = new JsonObject();
		Account a = PlatformState.accountByUid(q.get("uid"));
		String owner;
		synchronized (PlatformState.class) {
			owner = PlatformState.sessions.get(q.get("sid"));
		}
		if (a == null || !a.username.equals(owner)) {
			o.addProperty("status", 0);
			o.addProperty("msg", "登录已失效");
			return o.toString();
		}
		synchronized (WalletCalls.class) {
			Wallet w = wallet(a.username);
			o.addProperty("status", 1);
			o.addProperty("money", String.valueOf(w.money));
			coupons(o, a.username, q.get("cash"));
			if (!w.rebates.isEmpty()) {
				o.add("rebates", tiers(w.rebates));
			}
		}
		return o.toString();
	}

	/** coupon (all the user's coupons) and usable_coupon (those whose least cash the payment reaches). */
	static synchronized void coupons(JsonObject o, String username, String cashParam) {
		int cash;
		try {
			cash = Integer.parseInt(cashParam);
		} catch (NumberFormatException e) {
			cash = 0;
		}
		int coupon = 0;
		int usable = 0;
		for (int[] c : wallet(username).coupons) {
			coupon += c[0];
			usable += cash >= c[1] ? c[0] : 0;
		}
		o.addProperty("coupon", String.valueOf(coupon));
		o.addProperty("usable_coupon", usable);
	}

	/** Rebate tiers {min, max, rebate} as the client reads them (HttpUtil.parseList). */
	static JsonArray tiers(Iterable<int[]> rebates) {
		JsonArray list = new JsonArray();
		for (int[] r : rebates) {
			JsonObject tier = new JsonObject();
			tier.addProperty("min", r[0]);
			tier.addProperty("max", r[1]);
			tier.addProperty("rebate", r[2]);
			list.add(tier);
		}
		return list;
	}
}
