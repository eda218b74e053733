/*
 * Stand-in for the game platform's game calls (see PlatformServer): protocol calls get (game information)
 * and rl (recommended games), the device init, the login/register log, the role report, and the IP lookup
 * on pv.sohu.com.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import standin.PlatformServer.Request;
import standin.PlatformState.Game;

final class GameCalls {

	private GameCalls() {
	}

	static void install() {
		PlatformServer.call("get", GameCalls::gameInformation);
		PlatformServer.call("rl", GameCalls::recommended);
		PlatformServer.route("http://api.gameplatform.example/sdk/init", GameCalls::init);
		PlatformServer.route("http://api.gameplatform.example/api/log", GameCalls::log);
		PlatformServer.route("http://server.game.example/role/report", GameCalls::roleReport);
		PlatformServer.route("http://pv.sohu.com/cityjson", GameCalls::cityJson);
	}

	/** data always holds the real-name policy (the SDK reads it first); an unknown gid gets r 1. */
	private static JsonObject gameInformation(Request q) {
		Game g;
		JsonObject data = new JsonObject();
		synchronized (PlatformState.class) {
			g = PlatformState.games.get(q.get("gid"));
			data.addProperty("verify", PlatformState.verify);
			data.addProperty("pay_verify", PlatformState.payVerify);
		}
		JsonObject o;
		if (g == null) {
			o = PlatformServer.refuse("游戏不存在");
		} else {
			o = PlatformServer.ok("成功");
			data.addProperty("title", g.title);
			data.addProperty("notice", g.notice);
			data.addProperty("notice_status", g.noticeStatus);
			data.addProperty("status", g.status);
			data.addProperty("share_type", g.shareType);
			data.addProperty("share_text", g.shareText);
			data.addProperty("share_image", g.shareImage);
			data.addProperty("currency", g.currency);
		}
		o.add("data", data);
		return o;
	}

	private static JsonObject recommended(Request q) {
		JsonArray list = new JsonArray();
		synchronized (PlatformState.class) {
			for (Game g : PlatformState.games.values()) {
				if (g.url == null) {
					continue;
				}
				JsonObject item = new JsonObject();
				item.addProperty("name", g.name);
				item.addProperty("url", g.url);
				item.addProperty("icon", g.icon);
				list.add(item);
			}
		}
		if (list.size() == 0) {
			return PlatformServer.refuse("暂无推荐游戏");
		}
		JsonObject o = PlatformServer.ok("成功");
		o.add("list", list);
		return o;
	}

	/** status "1" for a known game (the device is noted), "-1" otherwise. */
	private static String init(Request q) {
		JsonObject o = new JsonObject();
		boolean known;
		synchronized (PlatformState.class) {
			known = PlatformState.games.containsKey(q.get("gameid"));
		}
		if (known) {
			PlatformState.record("init gameid=" + q.get("gameid") + " channel=" + q.get("channelid")
					+ " imei=" + q.get("imei") + " os=" + q.get("_ryos") + " " + q.get("_ryosversion"));
		}
		o.addProperty("status", known ? "1" : "-1");
		return o.toString();
	}

	/** The SDK's log of logins and registrations (g l, r, qr); the password is not kept. */
	private static String log(Request q) {
		JsonObject o = new JsonObject();
		String g = q.get("g");
		boolean known = g.equals("l") || g.equals("r") || g.equals("qr");
		if (known) {
			PlatformState.record("log g=" + g + " gid=" + q.get("gid") + " username=" + q.get("username")
					+ " mobile=" + q.get("mobile") + " channel=" + q.get("qid") + " ip=" + q.get("ip"));
		}
		o.addProperty("status", known ? 1 : 0);
		return o.toString();
	}

	/** sign = md5("game_id=" gid "role_id=" roleId "sid=" sid "uid=" uid key). */
	private static String roleReport(Request q) throws Exception {
		String sign = md5("game_id=" + q.get("gid") + "role_id=" + q.get("roleId") + "sid=" + q.get("sid")
				+ "uid=" + q.get("uid") + PlatformState.ROLE_SIGN_KEY);
		JsonObject o = new JsonObject();
		if (!sign.equals(q.get("sign"))) {
			o.addProperty("status", 0);
			o.addProperty("msg", "签名错误");
		} else {
			PlatformState.record("role gid=" + q.get("gid") + " uid=" + q.get("uid") + " roleId=" + q.get("roleId")
					+ " roleName=" + q.get("roleName") + " level=" + q.get("roleLevel") + " sid=" + q.get("sid")
					+ " vip=" + q.get("vip") + " yuanbao=" + q.get("yuanbao"));
			o.addProperty("status", 1);
			o.addProperty("msg", "上报成功");
		}
		return o.toString();
	}

	/** The caller's address as the lookup script's returnCitySN object. */
	private static String cityJson(Request q) {
		JsonObject o = new JsonObject();
		o.addProperty("cip", q.remoteIp);
		boolean local = q.remoteIp.startsWith("127.") || q.remoteIp.startsWith("10.") || q.remoteIp.startsWith("192.168.");
		o.addProperty("cid", local ? "00" : "CN");
		o.addProperty("cname", local ? "局域网" : "未知");
		return "var returnCitySN = " + o + ";";
	}

	static String md5(String text) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		return String.format("%032x", new BigInteger(1, d));
	}
}
