/*
 * Stand-in for the platform's real-name calls (see PlatformServer): the record of an account's name and ID
 * card ("boom" for none), and the check of a new one: an 18-character ID card of the national form (17 digits,
 * then the ISO 7064 MOD 11-2 check character) is recorded, anything else refused.
 */
package standin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.PlatformServer.Request;
import standin.PlatformState.Account;

final class RealnameCalls {

	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };
	private static final String CHECK = "10X98765432";

	private RealnameCalls() {
	}

	static void install() {
		PlatformServer.route("http://api.gameplatform.example/realname/query", RealnameCalls::query);
		PlatformServer.route("http://api.gameplatform.example/realname/check", RealnameCalls::check);
	}

	private static String query(Request q) {
		Account a = PlatformState.accountByUid(q.get("uid"));
		boolean none = a == null || a.idCard.isEmpty();
		return "{\"id_card\":\"" + (none ? "boom" : a.idCard) + "\",\"realname\":\"" + (none ? "boom" : a.realname) + "\"}";
	}

	/** The name comes as \\uXXXX escapes (the client's string2Unicode). */
	private static String check(Request q) {
		Account a = PlatformState.accountByUid(q.get("uid"));
		String card = q.get("id_card").toUpperCase();
		if (a == null || !validCard(card)) {
			return "{\"status\":0,\"msg\":\"身份证号码验证失败\"}";
		}
		StringBuilder name = new StringBuilder();
		Matcher m = Pattern.compile("\\\\u([0-9a-fA-F]{1,4})").matcher(q.get("realname"));
		while (m.find()) {
			name.append((char) Integer.parseInt(m.group(1), 16));
		}
		synchronized (PlatformState.class) {
			a.realname = name.toString();
			a.idCard = card;
		}
		PlatformState.record("realname " + a.username);
		return "{\"status\":1,\"msg\":\"验证成功\"}";
	}

	static boolean validCard(String card) {
		if (!card.matches("\\d{17}[\\dX]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (card.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK.charAt(sum % 11) == card.charAt(17);
	}
}
