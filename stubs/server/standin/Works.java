/* The developed-apps part of the stand-in backend: a user's built apps, their details,
 * screenshots and comments (see StandInServer). */
package standin;

import static standin.StandInServer.json;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Works {
	/** Rows per page of the works list and of the comments. */
	static final int PAGE = 10;

	private Works() {
	}

	static void register(final StandInServer server) {
		server.route("/api/works", r -> {
			Store store = server.store;
			int last = r.getInt("lastid", Integer.MAX_VALUE);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			List<Store.App> apps = new ArrayList<Store.App>(store.apps.values());
			for (int i = apps.size() - 1; i >= 0 && rows.size() < PAGE; i--) {
				Store.App app = apps.get(i);
				if (app.uid.equals(r.get("uid")) && app.make_status == 1 && Integer.parseInt(app.id) < last) {
					rows.add(row(server, app));
				}
			}
			return rows.isEmpty() ? json(103, "no more", null) : json(200, "ok", rows);
		});
		server.route("/api/works/apply", r -> {
			Store.App app = server.store.app(r.get("appid"));
			return app == null ? json(101, "no such app", null) : json(200, "ok", row(server, app));
		});
		server.route("/api/works/info", r -> {
			Store.App app = server.store.app(r.get("appid"));
			if (app == null) {
				return json(101, "no such app", null);
			}
			Map<String, Object> data = row(server, app);
			data.put("description", app.description != null ? app.description : "用应用工厂制作的" + category(app) + "应用");
			data.put("tags", category(app) + ",应用工厂");
			data.put("version", "1.0");
			data.put("update_time", date(app.time));
			data.put("tel_request", "Android 4.0 及以上");
			data.put("fromweb", server.base());
			data.put("seeauth", "访问网络；读写存储卡");
			List<String> shots = new ArrayList<String>();
			for (int n = 1; n <= 3; n++) {
				shots.add(server.base() + "img/shot.png?id=" + app.id + "&n=" + n);
			}
			data.put("appimg", shots);
			List<Map<String, Object>> recom = new ArrayList<Map<String, Object>>();
			for (Store.App other : server.store.apps.values()) {
				if (other != app && other.make_status == 1 && other.appcate == app.appcate && recom.size() < 4) {
					recom.add(row(server, other));
				}
			}
			data.put("data_recom", recom);
			return json(200, "ok", data);
		});
		server.route("/img/shot.png", r -> Images.png(Images.solid(120, Images.color("shot" + r.get("id") + r.get("n")))));
		server.route("/api/works/comments", r -> {
			Store.App app = server.store.app(r.get("appid"));
			if (app == null) {
				return json(101, "no such app", null);
			}
			List<Store.Comment> all = app.comments;
			int[] stars = new int[6];
			int sum = 0;
			for (Store.Comment c : all) {
				stars[c.stars]++;
				sum += c.stars;
			}
			StringBuilder lever = new StringBuilder();
			for (int s = 5; s >= 1; s--) {
				lever.append(lever.length() > 0 ? "," : "").append(all.isEmpty() ? 0 : stars[s] * 100 / all.size()).append('%');
			}
			int page = r.getInt("page", 1);
			List<Map<String, Object>> comments = new ArrayList<Map<String, Object>>();
			for (Store.Comment c : Api.page(all, page, PAGE)) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("content", c.content);
				row.put("author_name", c.author);
				row.put("time", date(c.time));
				row.put("comment_lever", String.valueOf(c.stars));
				comments.add(row);
			}
			Map<String, Object> info = new LinkedHashMap<String, Object>();
			info.put("score", String.format(Locale.US, "%.1f", all.isEmpty() ? 0f : sum / (float) all.size()));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("count", all.size());
			data.put("listRows", PAGE);
			data.put("nowPages", page);
			data.put("totalPages", (all.size() + PAGE - 1) / PAGE);
			data.put("info", info);
			data.put("lever", lever.toString());
			data.put("comment", comments);
			return json(200, "ok", data);
		});
	}

	/** The name of the app's category; appcate is the category number plus 2. */
	static String category(Store.App app) {
		return Make.CATEGORIES[app.appcate - 3];
	}

	/** The app as App_brean reads it. */
	static Map<String, Object> row(StandInServer server, Store.App app) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		int sum = 0;
		for (Store.Comment c : app.comments) {
			sum += c.stars;
		}
		row.put("id", app.id);
		row.put("appid", app.appid);
		row.put("appname", app.appname);
		row.put("applogo", server.base() + "img/icon.png?id=" + app.id);
		row.put("appnum", String.valueOf(app.installs));
		row.put("appsize", String.valueOf(app.pkg == null ? 0 : app.pkg.length));
		row.put("appurl", server.base() + "download?id=" + app.id);
		row.put("tagline", category(app));
		row.put("catename", category(app));
		row.put("genre", 1);
		row.put("paystatus", "0");
		row.put("packagename", app.packagename);
		row.put("score", String.valueOf(app.comments.isEmpty() ? 0 : sum / app.comments.size()));
		return row;
	}

	static String date(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
	}
}
