/*
 * Stand-in state of the game platform's servers (see PlatformServer): accounts, sessions, SMS codes, orders,
 * the game table and a record of the reports received, all in memory. A code "sent" by SMS is printed and
 * can be read back with sentCode(phone).
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class PlatformState {

	public static final class Account {
		public final String uid;
		public final String username;
		public String password;
		public String mobile = "";
		public String realname = "";
		public String idCard = "";

		Account(String uid, String username, String password) {
			this.uid = uid;
			this.username = username;
			this.password = password;
		}
	}

	public static final class Game {
		public final String gid;
		public final String name;
		public String title;
		public String notice;
		public int noticeStatus;
		public int status;
		public int shareType;
		public String shareText;
		public String shareImage;
		public String currency;
		public String url;
		public String icon;

		Game(String gid, String name) {
			this.gid = gid;
			this.name = name;
		}
	}

	/** An order: made unpaid; nothing here marks it paid. */
	public static final class Order {
		public final String id;
		public final String uid;
		public final String gameId;
		public final int cash;
		public final String way;
		public boolean paid;

		Order(String id, String uid, String gameId, int cash, String way) {
			this.id = id;
			this.uid = uid;
			this.gameId = gameId;
			this.cash = cash;
			this.way = way;
		}
	}

	/** Signs role reports (Conet.roleInfo_sign). */
	public static final String ROLE_SIGN_KEY = "YOUR_ROLE_SIGN_KEY";

	/** The platform's real-name policy sent with the game information (verify 1: asked at login; pay_verify 1 forced, 2 none, 3 adults). */
	public static int verify;
	public static int payVerify;

	public static final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	public static final Map<String, String> sessions = new LinkedHashMap<String, String>();
	public static final Map<String, String> smsCodes = new LinkedHashMap<String, String>();
	public static final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	public static final Map<String, Game> games = new LinkedHashMap<String, Game>();
	public static final List<String> events = new ArrayList<String>();

	private static final Random RANDOM = new Random();
	private static int nextUid;
	private static int nextOrder;

	static {
		reset();
	}

	private PlatformState() {
	}

	/** Back to the first state: no accounts, codes, orders or events; the game table. */
	public static synchronized void reset() {
		accounts.clear();
		sessions.clear();
		smsCodes.clear();
		orders.clear();
		games.clear();
		events.clear();
		nextUid = 100001;
		nextOrder = 1;
		verify = 1;
		payVerify = 1;
		Game g = new Game("YOUR_GAME_ID", "美人关");
		g.title = "欢迎来到美人关";
		g.notice = "新服火爆开启，登录即送好礼";
		g.noticeStatus = 0;
		g.status = 1;
		g.shareType = 1;
		g.shareText = "我在玩《美人关》，一起来吧！";
		g.shareImage = "http://service.game.example/share/YOUR_GAME_ID.png";
		g.currency = "元宝";
		g.url = "http://service.game.example/download/YOUR_GAME_ID.apk";
		g.icon = "http://service.game.example/icon/YOUR_GAME_ID.png";
		games.put(g.gid, g);
		g = new Game("DEMO_GAME_2", "群英传");
		g.title = "群英传";
		g.notice = "";
		g.status = 1;
		g.shareType = 3;
		g.shareText = "《群英传》等你来战";
		g.shareImage = "http://service.game.example/share/DEMO_GAME_2.png";
		g.currency = "金币";
		g.url = "http://service.game.example/download/DEMO_GAME_2.apk";
		g.icon = "http://service.game.example/icon/DEMO_GAME_2.png";
		games.put(g.gid, g);
	}

	public static synchronized Account account(String username) {
		return accounts.get(username);
	}

	public static synchronized Account accountByUid(String uid) {
		for (Account a : accounts.values()) {
			if (a.uid.equals(uid)) {
				return a;
			}
		}
		return null;
	}

	public static synchronized Account accountByMobile(String mobile) {
		for (Account a : accounts.values()) {
			if (!mobile.isEmpty() && (mobile.equals(a.mobile) || mobile.equals(a.username))) {
				return a;
			}
		}
		return null;
	}

	public static synchronized Account addAccount(String username, String password) {
		Account a = new Account(String.valueOf(nextUid++), username, password);
		accounts.put(username, a);
		return a;
	}

	/** A new session id for the account. */
	public static synchronized String newSession(Account a) {
		String id = Long.toHexString(RANDOM.nextLong() & Long.MAX_VALUE) + Long.toHexString(System.nanoTime());
		sessions.put(id, a.username);
		return id;
	}

	/** Makes a 6-digit code for the phone, "sends" it (prints it) and keeps it until it is used. */
	public static synchronized String sendCode(String phone, String purpose) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("[standin] SMS to " + phone + " (" + purpose + "): " + code);
		return code;
	}

	/** The code last sent to the phone and not yet used, or null. */
	public static synchronized String sentCode(String phone) {
		return smsCodes.get(phone);
	}

	/** True when the code is the one sent to the phone; a matching code is used up. */
	public static synchronized boolean useCode(String phone, String code) {
		if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
			return false;
		}
		smsCodes.remove(phone);
		return true;
	}

	public static synchronized Order newOrder(String uid, String gameId, int cash, String way) {
		Order o = new Order(String.format("SO%08d", nextOrder++), uid, gameId, cash, way);
		orders.put(o.id, o);
		return o;
	}

	/** Notes a report received (log, role, device); read by tests and the start. */
	public static synchronized void record(String event) {
		events.add(event);
		System.out.println("[standin] " + event);
	}

	/** A random string of the given letters. */
	public static synchronized String random(String letters, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(letters.charAt(RANDOM.nextInt(letters.length())));
		}
		return sb.toString();
	}
}
