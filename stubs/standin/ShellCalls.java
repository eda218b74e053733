/*
 * Stand-in for the game's own servers that the shell asks (see PlatformServer): the channel configuration
 * files (whether a channel shows account switching) and the account kept for a role's openId when the
 * player switches role.
 */
package standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.PlatformServer.Request;
import standin.PlatformState.Account;

final class ShellCalls {

	/** Channel code (QD_Code) → openZalrilin: 1 shows account switching, 0 does not. */
	static final Map<String, Integer> CHANNELS = new LinkedHashMap<String, Integer>();

	static {
		CHANNELS.put("0", 0);
		CHANNELS.put("1001", 0);
		CHANNELS.put("2001", 1);
	}

	private ShellCalls() {
	}

	static void install() {
		PlatformServer.folder("http://server.game.example/static/channel/", ShellCalls::channel);
		PlatformServer.route("http://service.game.example/client/get_zalrilin_user", ShellCalls::zalrilinUser);
	}

	/** <code>.json of a channel in the table; none (404) for another name. */
	private static byte[] channel(String name) {
		Integer open = name.endsWith(".json") ? CHANNELS.get(name.substring(0, name.length() - 5)) : null;
		if (open == null) {
			return null;
		}
		JsonObject o = new JsonObject();
		o.addProperty("channel", name.substring(0, name.length() - 5));
		o.addProperty("openZalrilin", open);
		return o.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** code 0 with u/p of the account whose uid is lk (u "" when there is none); code 1 without lk or ut. */
	private static String zalrilinUser(Request q) {
		JsonObject o = new JsonObject();
		if (q.get("lk").isEmpty() || q.get("ut").isEmpty()) {
			o.addProperty("code", 1);
			o.addProperty("msg", "参数错误");
			return o.toString();
		}
		Account a = PlatformState.accountByUid(q.get("lk"));
		o.addProperty("code", 0);
		synchronized (PlatformState.class) {
			o.addProperty("u", a == null ? "" : a.username);
			o.addProperty("p", a == null ? "" : a.password);
		}
		return o.toString();
	}
}
