/*
 * Stand-in for the game platform's account calls (see PlatformServer): protocol calls l (login), r (register,
 * by phone with mobile and phonecode), qr (one-tap account), and the SMS code for registering by phone.
 */
package standin;

import com.google.gson.JsonObject;

import standin.PlatformServer.Request;
import standin.PlatformState.Account;

final class AccountCalls {

	private AccountCalls() {
	}

	static void install() {
		PlatformServer.call("l", AccountCalls::login);
		PlatformServer.call("r", AccountCalls::register);
		PlatformServer.call("qr", AccountCalls::quick);
		PlatformServer.route("http://api.gameplatform.example/sms/register", AccountCalls::registerCode);
	}

	/** uid, username, session_id and mobile of a signed-in account (a new session). */
	static JsonObject signedIn(JsonObject o, Account a) {
		o.addProperty("uid", a.uid);
		o.addProperty("username", a.username);
		o.addProperty("session_id", PlatformState.newSession(a));
		o.addProperty("mobile", a.mobile);
		return o;
	}

	private static JsonObject login(Request q) {
		Account a = PlatformState.account(q.get("username"));
		if (a == null || !a.password.equals(q.get("password"))) {
			return PlatformServer.refuse("用户名或密码不正确");
		}
		return signedIn(PlatformServer.ok("登录成功"), a);
	}

	/** A success carries no msg: RegisterUser takes any msg as a refusal. */
	private static JsonObject register(Request q) {
		String username = q.get("username");
		String password = q.get("password");
		String mobile = q.get("mobile");
		synchronized (PlatformState.class) {
			if (username.isEmpty() || password.isEmpty()) {
				return PlatformServer.refuse("用户名和密码不能为空");
			}
			if (PlatformState.account(username) != null) {
				return PlatformServer.refuse("用户名已存在");
			}
			if (!mobile.isEmpty()) {
				if (PlatformState.accountByMobile(mobile) != null) {
					return PlatformServer.refuse("手机号已注册");
				}
				if (!PlatformState.useCode(mobile, q.get("phonecode"))) {
					return PlatformServer.refuse("验证码不正确");
				}
			}
			Account a = PlatformState.addAccount(username, password);
			a.mobile = mobile;
			return signedIn(PlatformServer.ok(null), a);
		}
	}

	/** A new account with a generated name and password. */
	private static JsonObject quick(Request q) {
		synchronized (PlatformState.class) {
			String username;
			do {
				username = "sg" + PlatformState.random("0123456789", 7);
			} while (PlatformState.account(username) != null);
			Account a = PlatformState.addAccount(username,
					PlatformState.random("abcdefghijkmnpqrstuvwxyz23456789", 8));
			JsonObject o = signedIn(PlatformServer.ok("注册成功"), a);
			o.addProperty("password", a.password);
			return o;
		}
	}

	/** Plain pairs phone and type; answers r 1 when the phone already has an account. */
	private static String registerCode(Request q) {
		String phone = q.get("phone");
		JsonObject o;
		if (!phone.matches("1\\d{10}")) {
			o = PlatformServer.refuse("手机号格式不正确");
		} else if (PlatformState.accountByMobile(phone) != null) {
			o = PlatformServer.refuse("手机号已注册");
		} else {
			PlatformState.sendCode(phone, q.get("type"));
			o = PlatformServer.ok("验证码已发送");
		}
		return o.toString();
	}
}
