/*
 * Stand-in for the platform's account-centre calls (see PlatformServer), plain pairs answered with plain JSON
 * {status, msg}: ucenter/changepass (user, oldpass, newpass), ucenter/sendsms (user, phone: a code for binding)
 * and ucenter/bindmobile (user, phone, code). The success messages are the texts of the client's strings
 * float_window_pwdmodify_succes and float_window_bond_succes, which the account centre compares them with.
 */
package standin;

import com.google.gson.JsonObject;

import standin.PlatformServer.Request;
import standin.PlatformState.Account;

final class CenterCalls {

	private CenterCalls() {
	}

	static void install() {
		PlatformServer.route("http://api.gameplatform.example/ucenter/changepass", CenterCalls::changePass);
		PlatformServer.route("http://api.gameplatform.example/ucenter/sendsms", CenterCalls::sendSms);
		PlatformServer.route("http://api.gameplatform.example/ucenter/bindmobile", CenterCalls::bindMobile);
	}

	private static String answer(int status, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("msg", msg);
		return o.toString();
	}

	private static String changePass(Request q) {
		synchronized (PlatformState.class) {
			Account a = PlatformState.account(q.get("user"));
			if (a == null || !a.password.equals(q.get("oldpass"))) {
				return answer(0, "原密码不正确");
			}
			if (!q.get("newpass").matches("[a-zA-Z0-9_]{6,20}")) {
				return answer(0, "新密码不合法");
			}
			a.password = q.get("newpass");
			return answer(1, "密码修改成功");
		}
	}

	private static String sendSms(Request q) {
		Account a = PlatformState.account(q.get("user"));
		String phone = q.get("phone");
		Account owner = PlatformState.accountByMobile(phone);
		if (a == null || !phone.matches("1\\d{10}")) {
			return answer(0, "手机号格式不正确");
		}
		if (owner != null && owner != a) {
			return answer(0, "手机号已被绑定");
		}
		PlatformState.sendCode(phone, "bind " + a.username);
		return answer(1, "验证码已发送");
	}

	private static String bindMobile(Request q) {
		synchronized (PlatformState.class) {
			Account a = PlatformState.account(q.get("user"));
			String phone = q.get("phone");
			if (a == null) {
				return answer(0, "账号不存在");
			}
			if (!PlatformState.useCode(phone, q.get("code"))) {
				return answer(0, "验证码不正确");
			}
			a.mobile = phone;
			return answer(1, "手机绑定成功");
		}
	}
}
