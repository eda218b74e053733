/*
 * Stand-in for the platform's account-centre calls (see PlatformServer), plain pairs answered with plain JSON
 * {status, msg}: ucenter/changepass (user, oldpass, newpass); its success message is the text of the client's
 * string float_window_pwdmodify_succes, which the account centre compares it with. Binding a phone: PhoneCalls.
 */
package standin;

import standin.PlatformServer.Request;
import standin.PlatformState.Account;

final class CenterCalls {

	private CenterCalls() {
	}

	static void install() {
		PlatformServer.route("http://api.gameplatform.example/ucenter/changepass", CenterCalls::changePass);
	}

	private static String changePass(Request q) {
		synchronized (PlatformState.class) {
			Account a = PlatformState.account(q.get("user"));
			if (a == null || !a.password.equals(q.get("oldpass"))) {
				return PlatformServer.status(0, "原密码不正确");
			}
			if (!q.get("newpass").matches("[a-zA-Z0-9_]{6,20}")) {
				return PlatformServer.status(0, "新密码不合法");
			}
			a.password = q.get("newpass");
			return PlatformServer.status(1, "密码修改成功");
		}
	}
}
