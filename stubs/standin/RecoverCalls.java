/*
 * Stand-in for the platform's password recovery calls and its user agreement page (see PlatformServer):
 * ucenter/findpass_sms sends a code to the phone of the named account, ucenter/findpass sets a new password
 * with that code. Plain pairs in, plain JSON out: status 1 done, 0 refused with msg.
 */
package standin;

import standin.PlatformServer.Request;
import standin.PlatformState.Account;

final class RecoverCalls {

	private RecoverCalls() {
	}

	static void install() {
		PlatformServer.route("http://api.gameplatform.example/ucenter/findpass_sms", RecoverCalls::sendCode);
		PlatformServer.route("http://api.gameplatform.example/ucenter/findpass", RecoverCalls::newPassword);
		PlatformServer.route("http://api.gameplatform.example/agreement.html", RecoverCalls::agreement);
	}

	/** The account named user whose phone is phone, or null. */
	private static Account owner(Request q) {
		Account a = PlatformState.account(q.get("user"));
		return a == null || a.mobile.isEmpty() || !a.mobile.equals(q.get("phone")) ? null : a;
	}

	/** Pairs user and phone. */
	private static String sendCode(Request q) {
		if (owner(q) == null) {
			return PlatformServer.status(0, "用户名与绑定的手机号不匹配");
		}
		PlatformState.sendCode(q.get("phone"), "findpass");
		return PlatformServer.status(1, "验证码已发送");
	}

	/** Pairs user, phone, code and newpass; the code is used up. */
	private static String newPassword(Request q) {
		synchronized (PlatformState.class) {
			Account a = owner(q);
			if (a == null) {
				return PlatformServer.status(0, "用户名与绑定的手机号不匹配");
			}
			if (q.get("newpass").isEmpty()) {
				return PlatformServer.status(0, "新密码不能为空");
			}
			if (!PlatformState.useCode(q.get("phone"), q.get("code"))) {
				return PlatformServer.status(0, "验证码不正确");
			}
			a.password = q.get("newpass");
			PlatformState.record("findpass " + a.username);
			return PlatformServer.status(1, "密码修改成功");
		}
	}

	private static String agreement(Request q) {
		return "<html><head><meta charset=\"utf-8\"><title>用户协议</title></head><body><h3>用户协议</h3>"
				+ "<p>欢迎使用本平台账号。注册即表示您同意遵守本协议及相关法律法规，"
				+ "妥善保管账号与密码，不得转让、出借账号。</p><p>平台依法保护您的个人信息，仅为提供服务所需而使用。</p>"
				+ "</body></html>";
	}
}
