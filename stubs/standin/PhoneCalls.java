/*
 * Stand-in for the platform's phone-binding calls (see PlatformServer), used by the bind-phone dialog after
 * login and by the account centre: ucenter/sendsms (user, phone) sends a code to the phone, ucenter/bindmobile
 * (user, phone, code) sets the account's phone when the code is the one sent. Plain JSON: status 1 ok, 0
 * refused, and msg; the success messages are the texts of the strings float_window_smg_succes and
 * float_window_bond_succes, which the account centre compares them with.
 */
package standin;

import standin.PlatformServer.Request;
import standin.PlatformState.Account;

final class PhoneCalls {

	private PhoneCalls() {
	}

	static void install() {
		PlatformServer.route("http://api.gameplatform.example/ucenter/sendsms", PhoneCalls::sendCode);
		PlatformServer.route("http://api.gameplatform.example/ucenter/bindmobile", PhoneCalls::bind);
	}

	/** Why the phone can't be bound to the user's account, or null. */
	private static String refusal(Account a, String phone) {
		if (a == null) {
			return "用户不存在";
		}
		if (!phone.matches("1\\d{10}")) {
			return "手机号格式不正确";
		}
		Account owner = PlatformState.accountByMobile(phone);
		if (owner != null && owner != a) {
			return "手机号已被绑定";
		}
		return null;
	}

	private static String sendCode(Request q) {
		String phone = q.get("phone");
		String refused = refusal(PlatformState.account(q.get("user")), phone);
		if (refused != null) {
			return PlatformServer.status(0, refused);
		}
		PlatformState.sendCode(phone, "bind " + q.get("user"));
		return PlatformServer.status(1, "验证码已发送，请注意查收");
	}

	private static String bind(Request q) {
		String phone = q.get("phone");
		synchronized (PlatformState.class) {
			Account a = PlatformState.account(q.get("user"));
			String refused = refusal(a, phone);
			if (refused != null) {
				return PlatformServer.status(0, refused);
			}
			if (!PlatformState.useCode(phone, q.get("code"))) {
				return PlatformServer.status(0, "验证码错误");
			}
			a.mobile = phone;
		}
		PlatformState.record("bind " + q.get("user") + " " + phone);
		return PlatformServer.status(1, "手机绑定成功");
	}
}
