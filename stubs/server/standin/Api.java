/* Routes of the stand-in backend (see StandInServer). */
package standin;

import static standin.StandInServer.json;

import java.util.LinkedHashMap;
import java.util.Map;

final class Api {
	/** The app's newest version, above the one in its manifest. */
	static final int NEWEST_VERSION = 2;
	/**
	 * Each pair is a path stem and a title; the loop in register serves /web/<stem>.html as a page
	 * with that title and no text.
	 */
	static final String[][] PAGES = { { "about", "关于我们" }, { "user_agreement", "用户协议" },
			{ "expect", "敬请期待" }, { "hot_action", "热门活动" }, { "money_strategy", "赚钱攻略" },
			{ "production_strategy", "生产攻略" }, { "download", "下载应用工厂" } };

	/** Points for one ad impression, one built app, one install of a user's app. */
	static final int AD_POINTS = 1, MAKE_POINTS = 10, USE_POINTS = 2;
	/** Points for publishing an app, for each share of it, and for joining. */
	static final int RELEASE_POINTS = 20, SHARE_POINTS = 5, NEWUSER_POINTS = 10;
	/** Material categories, each with the same number of pictures. */
	static final String[] MATERIALS = { "图标", "背景", "宣传图" };
	/**
	 * Also used as the page size of /api/material/list, so a category's pictures all fall on page
	 * 1 and page 2 is empty (code 100).
	 */
	static final int MATERIAL_IMAGES = 12;
	/** Rows per page of the app lists. */
	static final int APPS_PAGE = 10;

	private Api() {
	}

	static void register(final StandInServer server) {
		server.route("/api/ad", r -> {
			Store store = server.store;
			// The impression is counted even when uid matches no user; only a known user gets the
			// AD_POINTS credit.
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
			// With NEWEST_VERSION 2 this gives the version name "1.1".
			data.put("vnum", "1." + (NEWEST_VERSION - 1));
			data.put("vurl", server.base() + "web/download.html");
			data.put("vmsg", "修复已知问题，提升制作速度");
			return json(200, "ok", data);
		});
		server.route("/api/feedback", r -> {
			Store store = server.store;
			// Blank content, including content of only spaces, is refused before anything is
			// stored or any message is sent.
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
		server.route("/api/app/list", r -> {
			Store store = server.store;
			java.util.List<Map<String, Object>> rows = new java.util.ArrayList<Map<String, Object>>();
			for (Store.App app : store.apps.values()) {
				if (app.uid.equals(r.get("uid"))) {
					// Each listed app goes through store.advance before its row is built, so
					// listing an app can move its build along just as a status poll does.
					store.advance(app);
					// Inserting at index 0 lists the user's apps in the reverse of the order
					// store.apps iterates them.
					rows.add(0, appRow(server, app));
				}
			}
			// Pages count from 1: page 1 holds rows 0 to 9, page 2 rows 10 to 19.
			java.util.List<Map<String, Object>> page = page(rows, r.getInt("page", 1), APPS_PAGE);
			return page.isEmpty() ? json(100, "no data", null) : json(200, "ok", page);
		});
		server.route("/api/app/create", r -> {
			Store.App app = server.store.app(r.get("appid"));
			// Only the owner can retry, and only a build whose make_status is 4; setting it to 2
			// puts it where Make.status reports a queue position.
			if (app == null || !app.uid.equals(r.get("uid")) || app.make_status != 4) {
				return json(101, "not a failed build", null);
			}
			app.make_status = 2;
			return json(200, "ok", null);
		});
		server.route("/api/app/publish", r -> {
			Store.App app = server.store.app(r.get("appid"));
			byte[] visual = r.files.get("visualize");
			// Publishing needs an owned app with make_status 1 that is not yet published,
			// non-blank description text and a non-empty "visualize" file; failing any of these
			// gives 101 and changes nothing.
			if (app == null || !app.uid.equals(r.get("uid")) || app.make_status != 1 || app.publish_status == 1
					|| r.get("description").trim().isEmpty() || visual == null || visual.length == 0) {
				return json(101, "cannot publish", null);
			}
			app.description = r.get("description");
			app.visual = visual;
			app.publish_status = 1;
			// This credit is given to the app, so appRow counts it in the app's integral.
			server.store.credit(app, "release", "发布", RELEASE_POINTS);
			server.store.message(server.store.user(app.uid), "2", "应用“" + app.appname + "”已发布，获得" + RELEASE_POINTS + "积分");
			return json(200, "ok", null);
		});
		server.route("/api/share", r -> {
			Store.App app = server.store.app(r.get("appid"));
			int type = r.getInt("type", 0);
			// Only share types 1 to 4 from the app's owner are counted.
			if (app == null || !app.uid.equals(r.get("uid")) || type < 1 || type > 4) {
				return json(101, "bad share", null);
			}
			app.shares++;
			// A share is recorded as appid and type joined by a colon, for example "abc:2".
			server.store.shares.add(app.appid + ":" + type);
			// Share points are booked under the source "newuser", so they appear in the
			// getnewuser_record table and in newuser_integral, not under a share source.
			server.store.credit(app, "newuser", "分享", SHARE_POINTS);
			return json(200, "ok", null);
		});
		server.route("/download", r -> {
			// This route and the icon route look apps up in store.apps by the id parameter,
			// whereas the /api routes go through store.app with appid.
			Store.App app = server.store.apps.get(r.get("id"));
			// An app without a built package gets a plain-text 404.
			if (app == null || app.pkg == null) {
				return new StandInServer.Reply(404, "text/plain", "no package".getBytes("UTF-8"));
			}
			return ranged(app.pkg, r.headers.get("range"));
		});
		server.route("/api/install", r -> {
			Store store = server.store;
			// Any caller can count an install of any existing app; there is no uid check here.
			Store.App app = store.app(r.get("appid"));
			if (app == null) {
				return json(101, "no such app", null);
			}
			app.installs++;
			store.credit(app, "use", "安装", USE_POINTS);
			Map<String, Object> reply = json(200, "ok", null);
			// appid is added beside the code fields of the reply, not inside its data.
			reply.put("appid", app.appid);
			return reply;
		});
		server.route("/img/icon.png", r -> {
			Store.App app = server.store.apps.get(r.get("id"));
			if (app == null || app.icon.length == 0) {
				// A missing app or an empty icon gets a 96-pixel square whose colour comes from
				// "icon" plus the id, so the same id always draws the same colour.
				return Images.png(Images.solid(96, Images.color("icon" + r.get("id"))));
			}
			return new StandInServer.Reply(200, "image/png", app.icon);
		});
		server.route("/api/user/enter", r -> {
			Store.User user = server.store.user(r.get("uid"));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			// An unknown uid reads as zero unread messages instead of an error.
			data.put("msg_num", user == null ? 0 : user.unread);
			return json(200, "ok", data);
		});
		server.route("/api/message", r -> {
			Store.User user = server.store.user(r.get("uid"));
			if (user == null) {
				return json(101, "no user", null);
			}
			// Opening the messages clears the unread count even when the requested page turns out
			// empty.
			user.unread = 0;
			java.util.List<Store.Message> page = page(user.messages, r.getInt("page", 1), APPS_PAGE);
			return page.isEmpty() ? json(100, "no data", null) : json(200, "ok", page);
		});
		server.route("/api/material", r -> {
			java.util.List<Map<String, Object>> rows = new java.util.ArrayList<Map<String, Object>>();
			for (int c = 0; c < MATERIALS.length; c++) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("name", MATERIALS[c]);
				row.put("cateid", c + 1);
				// A category's cover uses id c+1 times 100 (200 for the second), which no picture
				// in /api/material/list uses, since those run from 101 to 112 in category 1.
				row.put("img", server.base() + "img/material.png?id=" + (c + 1) * 100);
				rows.add(row);
			}
			return json(200, "ok", rows);
		});
		server.route("/api/material/list", r -> {
			int cate = r.getInt("cateid", 0);
			java.util.List<Map<String, Object>> rows = new java.util.ArrayList<Map<String, Object>>();
			// The cate range check sits in the loop condition, so a cateid outside 1 to 3 makes no
			// rows and the reply is code 100.
			for (int n = 1; cate >= 1 && cate <= MATERIALS.length && n <= MATERIAL_IMAGES; n++) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("id", cate * 100 + n);
				row.put("img", server.base() + "img/material.png?id=" + (cate * 100 + n));
				rows.add(row);
			}
			java.util.List<Map<String, Object>> page = page(rows, r.getInt("page", 1), MATERIAL_IMAGES);
			return page.isEmpty() ? json(100, "no data", null) : json(200, "ok", page);
		});
		server.route("/img/material.png", r -> Images.png(Images.solid(160, Images.color("material" + r.get("id")))));
		for (final String[] page : PAGES) {
			// page is a fresh final variable in each pass, so each route keeps its own title.
			server.route("/web/" + page[0] + ".html", r -> page(page[1], ""));
		}
		server.route("/web/preview.html", r -> page("模板预览", "模板 " + r.get("id")));
	}

	/** The app as the app lists read it (model.AppInfo.Data). */
	static Map<String, Object> appRow(StandInServer server, Store.App app) {
		Store.User user = server.store.user(app.uid);
		// Adds every entry in the owner's ledger tagged with this app's appid, negative ones
		// included, so the row shows what the app has earned its owner.
		int integral = 0;
		for (Store.Points p : user.ledger) {
			if (app.appid.equals(p.appid)) {
				integral += p.integral;
			}
		}
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("appid", app.appid);
		row.put("appname", app.appname);
		row.put("appcate", app.appcate);
		// The image, download, QR and share links are keyed by app.id, while the row's appid field
		// carries app.appid.
		row.put("applogo", server.base() + "img/icon.png?id=" + app.id);
		row.put("appurl", server.base() + "download?id=" + app.id);
		row.put("packagename", app.packagename);
		row.put("publish_status", app.publish_status);
		row.put("qr_code", server.base() + "img/qr.png?id=" + app.id);
		row.put("shareurl", server.base() + "web/app.html?id=" + app.id);
		row.put("integral", integral);
		row.put("share", app.shares);
		row.put("status", app.status());
		row.put("appnum", app.installs);
		return row;
	}

	static <T> java.util.List<T> page(java.util.List<T> rows, int page, int size) {
		// The start is (page - 1) * size clamped at 0, so page 0 or a negative page gives the
		// first page; for 25 rows and size 10, page 3 starts at 20 and returns rows 20 to 24.
		int from = Math.max(0, (page - 1) * size);
		// A start at or past the end, as page 4 of those 25 rows (start 30), gives a new empty
		// list; otherwise the result is a subList view over rows.
		return from >= rows.size() ? new java.util.ArrayList<T>() : rows.subList(from, Math.min(rows.size(), from + size));
	}

	/** Bytes, or the part a "bytes=N-" Range asks for. */
	static StandInServer.Reply ranged(byte[] body, String range) {
		if (range == null || !range.startsWith("bytes=")) {
			return new StandInServer.Reply(200, "application/octet-stream", body);
		}
		// Only the start offset between "bytes=" and the first '-' is read; any end after the dash
		// is not used, so the reply always runs to the last byte.
		int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
		if (from >= body.length) {
			StandInServer.Reply reply = new StandInServer.Reply(416, "application/octet-stream", new byte[0]);
			reply.headers.put("Content-Range", "bytes */" + body.length);
			return reply;
		}
		StandInServer.Reply reply = new StandInServer.Reply(206, "application/octet-stream",
				java.util.Arrays.copyOfRange(body, from, body.length));
		// For a 1000-byte package and "bytes=100-" this sends 900 bytes with Content-Range "bytes
		// 100-999/1000".
		reply.headers.put("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
		return reply;
	}

	/**
	 * Builds a minimal UTF-8 page with the title used both as the document title and as its
	 * heading; title and text go into the markup as given.
	 */
	static StandInServer.Reply page(String title, String text) throws Exception {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
		return new StandInServer.Reply(200, "text/html; charset=utf-8", html.getBytes("UTF-8"));
	}
}
