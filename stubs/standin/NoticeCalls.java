/*
 * Stand-in for the game's push-notice server (see PlatformServer), which is not part of this program: it holds
 * the notices that the operators post and answers the notice URL (the login setting URL with /server/ made
 * /notice/push/) with all of them as a JSON array (id, title, message, time in ms, url, versions).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class NoticeCalls {

	/** The notice URL of the game's login setting URL SERVER_URL. */
	public static final String SERVER_URL = "http://server.game.example/server/sanguo15";
	private static final JsonArray NOTICES = new JsonArray();

	private NoticeCalls() {
	}

	static void install() {
		PlatformServer.route(SERVER_URL.replace("/server/", "/notice/push/"), req -> notices());
	}

	private static synchronized String notices() {
		return NOTICES.toString();
	}

	public static synchronized void clear() {
		NOTICES.asList().clear();
	}

	/** Posts a notice; url null opens the game; versions empty means every version. */
	public static synchronized void post(int id, String title, String message, long time, String url,
			int... versions) {
		JsonObject n = new JsonObject();
		n.addProperty("id", id);
		n.addProperty("title", title);
		n.addProperty("message", message);
		n.addProperty("time", time);
		n.addProperty("url", url);
		JsonArray v = new JsonArray();
		for (int code : versions) {
			v.add(code);
		}
		n.add("versions", v);
		NOTICES.add(n);
	}
}
