/* WeChat's sign-in endpoints, as the stand-in server plays them (see StandInServer). A code is
 * "<account>.<nonce>" as the WeChat stand-in makes it; the account decides openid and unionid. */
package standin;

import static standin.StandInServer.json;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class Wx {
	private Wx() {
	}

	static void register(final StandInServer server) {
		server.route("/sns/oauth2/access_token", r -> {
			String code = r.get("code");
			int dot = code.indexOf('.');
			// Only the code's shape and grant_type are checked: appid and secret are ignored and a
			// code can be reused, whereas WeChat checks both and accepts a code once.
			if (dot <= 0 || !"authorization_code".equals(r.get("grant_type"))) {
				return error(40029, "invalid code");
			}
			String account = code.substring(0, dot);
			String token = UUID.randomUUID().toString().replace("-", "");
			// Stored tokens never expire here, unlike WeChat's, whatever expires_in says.
			server.store.wxTokens.put(token, account);
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			reply.put("access_token", token);
			reply.put("expires_in", 7200);
			reply.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
			reply.put("openid", "o" + Images.hash(account));
			reply.put("scope", "snsapi_userinfo");
			return reply;
		});
		server.route("/sns/userinfo", r -> {
			String account = server.store.wxTokens.get(r.get("access_token"));
			if (account == null || !r.get("openid").equals("o" + Images.hash(account))) {
				return error(40001, "invalid credential");
			}
			String id = Images.hash(account);
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			reply.put("openid", "o" + id);
			reply.put("nickname", "微信用户" + id.substring(0, 4));
			reply.put("sex", Integer.parseInt(id.substring(0, 1), 16) % 2 + 1);
			reply.put("headimgurl", server.base() + "img/head.png?id=" + id);
			reply.put("unionid", "u" + id);
			return reply;
		});
		server.route("/img/head.png", r -> Images.png(Images.solid(96, Images.color(r.get("id")))));
		server.route("/api/user/login", r -> {
			if (r.get("unionid").isEmpty()) {
				return json(103, "unionid missing", null);
			}
			Store.User user = server.store.login(r.get("unionid"), r.get("nickname"), r.getInt("sex", 0), r.get("headimg"));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("u_id", user.uid);
			data.put("nickname", user.nickname);
			data.put("headimg", user.headimg);
			data.put("sex", String.valueOf(user.sex));
			data.put("b_salary", String.valueOf(user.balance()));
			return json(200, "ok", data);
		});
	}

	private static Map<String, Object> error(int code, String message) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("errcode", code);
		reply.put("errmsg", message);
		return reply;
	}
}
