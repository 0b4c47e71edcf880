// Stand-in for the fund centre's server (not served, can't be had): the account calls (login).
package standin;

import java.util.Map;

final class Accounts {

	private Accounts() {
	}

	static void register(StandInServer s) {
		s.handle("50001", Accounts::login);
	}

	/** 50001 login: account and password AES-encrypted; checks the stored password. */
	static Object login(Call call) {
		String login = call.secret("account");
		String password = call.secret("password");
		Account a = call.data().account(login);
		if (a == null || password == null || password.isEmpty() || !password.equals(a.password())) {
			return StandInServer.fail("100001", "用户名或密码错误");
		}
		call.newSession(a);
		Map<String, Object> reply = StandInServer.ok("登录成功");
		reply.put("userId", a.userId());
		reply.put("userName", a.userName());
		reply.put("authflg", a.authflg());
		reply.put("bankno", a.bankno());
		reply.put("surplusAccount", a.surplusAccount());
		reply.put("imgurl", a.imgurl());
		reply.put("mobile", a.mobile());
		reply.put("certinum", a.certinum());
		return reply;
	}
}
