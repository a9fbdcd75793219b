/* Making apps on the stand-in backend: the home grid, categories and templates, uploads, the
 * build queue as the app polls it, and each app's QR code (see StandInServer). */
package standin;

import static standin.StandInServer.json;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Make {
	/** Seconds the app waits between two status polls. */
	static final int SURPLUS_TIME = 10;
	/** The home grid: three fixed entries, then the categories 1 to 6. */
	static final String[] HOME = { "我开发的应用", "新手指导", "福利" };
	/**
	 * A category's number is its index plus one; a template from category c is made with appcate c
	 * + 2, so categories 1 to 5 map to the appcate range 3 to 7 that /api/app/submit accepts.
	 */
	static final String[] CATEGORIES = { "手电筒", "手机防盗", "天气", "地图定位", "搞笑段子", "个性应用" };
	/** Templates by category; the last of each is the one still to come. */
	static final String[][] TEMPLATES = { { "炫彩手电筒", "极简手电筒", "敬请期待" }, { "防盗报警", "敬请期待" },
			{ "实时天气", "七日预报", "敬请期待" }, { "好友定位", "敬请期待" }, { "每日一笑", "敬请期待" }, { "敬请期待" } };

	private Make() {
	}

	static void register(final StandInServer server) {
		server.route("/api/category", r -> {
			List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
			int pid = r.getInt("pid", 0);
			// pid -1 is the home grid: the three HOME entries, all with id "0", then the six
			// categories with ids 1 to 6, of which only the first is marked hot.
			if (pid == -1) {
				for (String name : HOME) {
					items.add(item("0", "-1", name, server.base() + "img/category.png?id=" + name, 0));
				}
				for (int c = 1; c <= CATEGORIES.length; c++) {
					items.add(item(String.valueOf(c), "-1", CATEGORIES[c - 1], server.base() + "img/category.png?id=" + c,
							c == 1 ? 1 : 0));
				}
			} else if (pid >= 1 && pid <= TEMPLATES.length) {
				String[] templates = TEMPLATES[pid - 1];
				for (int t = 0; t < templates.length; t++) {
					// For pid 3 the templates get the ids "31", "32" and, for the last, "39".
					String id = t == templates.length - 1 ? pid + "9" : pid + "" + (t + 1);
					items.add(item(id, String.valueOf(pid), templates[t], server.base() + "img/category.png?id=" + id, 0));
				}
			}
			// Any other pid, including the default 0, gives no items and code 100.
			return items.isEmpty() ? json(100, "no data", null) : json(200, "ok", items);
		});
		server.route("/img/category.png", r -> Images.png(Images.solid(64, Images.color("category" + r.get("id")))));
		server.route("/api/app/upload", r -> {
			Store store = server.store;
			Store.User user = store.user(r.get("uid"));
			String template = r.get("template_id");
			if (user == null || r.get("appname").isEmpty() || !available(template)) {
				return json(101, "bad request", null);
			}
			// Rejected with code 102 and a readable message when this user already has an app of
			// this exact name.
			if (taken(store, user, r.get("appname"))) {
				return json(102, "你已经有一个叫“" + r.get("appname") + "”的应用了，换个名字吧", null);
			}
			// The first digit of the template id picks the category, so "21" gives appcate 4.
			int appcate = Integer.parseInt(template.substring(0, 1)) + 2;
			Store.App app = store.newApp(user, r.get("appname"), appcate, template, r.files.get("icon"));
			return json(200, "ok", status(store, app));
		});
		server.route("/api/app/submit", r -> {
			Store store = server.store;
			Store.User user = store.user(r.get("uid"));
			byte[] xml = r.files.get("xml"), preview = r.files.get("preview");
			int appcate = r.getInt("appcate", 0);
			// Takes the text of the first app_name string in the uploaded strings.xml; with no xml
			// file the matcher runs on an empty string, find fails and the request gets 101.
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("<string name=\"app_name\">([^<]+)</string>")
					.matcher(xml == null ? "" : new String(xml, "UTF-8"));
			// Also needs a preview file and an appcate from 3 to 7.
			if (user == null || preview == null || appcate < 3 || appcate > 7 || !name.find()) {
				return json(101, "bad request", null);
			}
			// Entities are decoded with &amp; last, so "&amp;lt;" becomes the literal text "&lt;"
			// and is not turned into "<".
			String appname = name.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
			if (taken(store, user, appname)) {
				return json(102, "你已经有一个叫“" + appname + "”的应用了，换个名字吧", null);
			}
			byte[] icon = r.files.get("icon");
			// Editor apps get the template id "editor", and the preview stands in as the icon when
			// no icon file is sent.
			Store.App app = store.newApp(user, appname, appcate, "editor", icon != null ? icon : preview);
			// These paths become entries of the package that Packages.build zips.
			app.files.put("res/values/strings.xml", xml);
			app.files.put("res/preview.png", preview);
			for (String custom : new String[] { "theme", "style" }) {
				// theme and style images are stored as .jpg entries only when they were uploaded.
				if (r.files.containsKey(custom)) {
					app.files.put("res/" + custom + ".jpg", r.files.get(custom));
				}
			}
			return json(200, "ok", status(store, app));
		});
		server.route("/api/app/status", r -> {
			Store.App app = server.store.apps.get(r.get("id"));
			if (app == null) {
				return json(101, "no such app", null);
			}
			// The app is advanced first, so the reply shows the build state after this poll.
			server.store.advance(app);
			return json(200, "ok", status(server.store, app));
		});
		server.route("/img/qr.png", r -> {
			// The QR code holds the URL of the app's share page at 200 by 200 pixels, with dark
			// modules drawn black and the rest white.
			BitMatrix matrix = new QRCodeWriter().encode(server.base() + "web/app.html?id=" + r.get("id"),
					BarcodeFormat.QR_CODE, 200, 200);
			BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < matrix.getHeight(); y++) {
				for (int x = 0; x < matrix.getWidth(); x++) {
					image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			return Images.png(image);
		});
		server.route("/web/app.html", r -> {
			Store.App app = server.store.apps.get(r.get("id"));
			// An unknown id still gets a page, under the generic title.
			return Api.page(app == null ? "应用" : app.appname, "用应用工厂制作，扫码下载");
		});
	}

	/** Whether the user already has an app of this name. */
	static boolean taken(Store store, Store.User user, String appname) {
		// A linear scan over all apps; names must match exactly, case included, and only this
		// user's apps count.
		for (Store.App app : store.apps.values()) {
			if (app.uid.equals(user.uid) && app.appname.equals(appname)) {
				return true;
			}
		}
		return false;
	}

	/** A template that can be made: known and not the one still to come. */
	static boolean available(String template) {
		// Must be exactly two characters and not the upcoming template 9.
		if (template.length() != 2 || template.endsWith("9")) {
			return false;
		}
		int c = template.charAt(0) - '0', t = template.charAt(1) - '0';
		// The second digit must be at least 1 and below the length of the category's list, which
		// leaves out its last, upcoming entry: "12" passes (2 < 3), "13" fails. Non-digit
		// characters give values outside these ranges and fail too.
		return c >= 1 && c <= TEMPLATES.length && t >= 1 && t < TEMPLATES[c - 1].length;
	}

	private static Map<String, Object> item(String id, String pid, String name, String icon, int hot) {
		Map<String, Object> item = new LinkedHashMap<String, Object>();
		item.put("id", id);
		item.put("pid", pid);
		item.put("name", name);
		item.put("icon", icon);
		item.put("hot", hot);
		return item;
	}

	/** The app's build as AppStatusInfo.AppStatusData reads it. */
	static Map<String, Object> status(Store store, Store.App app) {
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("id", app.id);
		data.put("appid", app.appid);
		data.put("make_status", app.make_status);
		data.put("make_appcate", app.appcate);
		data.put("add_time", Works.date(app.time));
		// The queue position is reported only while make_status is 2 (queued); in every other
		// state make_count is 0.
		data.put("make_count", app.make_status == 2 ? store.queuePosition(app) : 0);
		data.put("surplus_time", SURPLUS_TIME);
		return data;
	}
}
