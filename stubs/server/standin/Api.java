/* Routes of the stand-in backend (see StandInServer). */
package standin;

import static standin.StandInServer.json;

import java.util.LinkedHashMap;
import java.util.Map;

final class Api {
	/** The app's newest version, above the one in its manifest. */
	static final int NEWEST_VERSION = 2;
	static final String[][] PAGES = { { "about", "关于我们" }, { "user_agreement", "用户协议" },
			{ "expect", "敬请期待" }, { "hot_action", "热门活动" }, { "money_strategy", "赚钱攻略" },
			{ "production_strategy", "生产攻略" }, { "download", "下载应用工厂" } };

	/** Points for one ad impression. */
	static final int AD_POINTS = 1;

	private Api() {
	}

	static void register(final StandInServer server) {
		server.route("/api/ad", r -> {
			Store store = server.store;
			store.adViews++;
			Store.User user = store.user(r.get("uid"));
			if (user != null) {
				store.credit(user, "advert", "广告展示", AD_POINTS);
			}
			return json(200, "ok", null);
		});
		server.route("/api/update", r -> {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("vcode", NEWEST_VERSION);
			data.put("vnum", "1." + (NEWEST_VERSION - 1));
			data.put("vurl", server.base() + "web/download.html");
			data.put("vmsg", "修复已知问题，提升制作速度");
			return json(200, "ok", data);
		});
		server.route("/api/feedback", r -> {
			Store store = server.store;
			if (r.get("content").trim().isEmpty()) {
				return json(101, "content missing", null);
			}
			Store.Feedback feedback = new Store.Feedback();
			feedback.uid = r.get("uid");
			feedback.content = r.get("content");
			feedback.time = Store.now();
			store.feedback.add(feedback);
			Store.User user = store.user(feedback.uid);
			if (user != null) {
				store.message(user, "4", "已收到您的反馈：" + feedback.content);
			}
			return json(200, "ok", null);
		});
		for (final String[] page : PAGES) {
			server.route("/web/" + page[0] + ".html", r -> page(page[1], ""));
		}
		server.route("/web/preview.html", r -> page("模板预览", "模板 " + r.get("id")));
	}

	static StandInServer.Reply page(String title, String text) throws Exception {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
		return new StandInServer.Reply(200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
	}
}
