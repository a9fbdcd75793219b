/* The points part of the stand-in backend: daily sign-in, income by source and by day, goods
 * that points buy and the exchanges asked for (see StandInServer). */
package standin;

import static standin.StandInServer.json;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Points {
	static final int SIGN_POINTS = 5;
	/** Rows per page of the income tables and the exchange records. */
	static final int PAGE = 25;
	/** The income tables by the value the app sends, and the ledger source each lists. */
	static final String[][] TABLES = { { "getsign_record", "sign" }, { "getmake_record", "make" },
			{ "use_record", "use" }, { "release_record", "release" }, { "getnewuser_record", "newuser" },
			{ "activity_record", "activity" }, { "getadvert_record", "advert" } };

	private Points() {
	}

	/**
	 * Turns a time in seconds into a yyyy-MM-dd day in the JVM's default time zone; the ledger and
	 * signDays are both compared through this form.
	 */
	static String day(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
	}

	static void register(final StandInServer server) {
		server.route("/api/sign", r -> {
			Store store = server.store;
			Store.User user = store.user(r.get("uid"));
			if (user == null) {
				return json(101, "no user", null);
			}
			String today = day(Store.now());
			// Points are credited only when act is "sign" and signDays.add returns true; any other
			// act only reads the sign-in state.
			if ("sign".equals(r.get("act")) && user.signDays.add(today)) {
				store.credit(user, "sign", "每日签到", SIGN_POINTS);
			}
			List<String> month = new ArrayList<String>();
			for (String d : user.signDays) {
				// The first eight characters of today, year, month and the following dash, select
				// the days signed this month.
				if (d.startsWith(today.substring(0, 8))) {
					month.add(d);
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("signInfo", user.signDays.contains(today) ? 1 : 0);
			data.put("monthSignInfo", month);
			// The sign-in total counts every sign credit ever, not only this month's.
			data.put("sumintegral", sum(user, "sign", null));
			return json(200, "ok", data);
		});
		server.route("/api/income", r -> {
			Store.User user = server.store.user(r.get("uid"));
			if (user == null) {
				return json(101, "no user", null);
			}
			long now = Store.now();
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("balance_integral", user.balance());
			data.put("sum_integral", sum(user, null, null));
			// sumDebits is zero or negative, so negating it gives the points spent: entries of
			// +10, +5 and -30 give 30.
			data.put("exchange_integral", -sumDebits(user));
			data.put("today_integral", sum(user, null, day(now)));
			// Yesterday is taken as exactly 86400 seconds before now, then turned into its day.
			data.put("yesterday_integral", sum(user, null, day(now - 86400)));
			data.put("yesterday_advert_integral", sum(user, "advert", day(now - 86400)));
			data.put("today_advert_integral", sum(user, "advert", day(now)));
			// Adds one total per source, under keys such as "sign_integral" and "advert_integral".
			for (String source : new String[] { "sign", "make", "use", "release", "newuser", "advert" }) {
				data.put(source + "_integral", sum(user, source, null));
			}
			data.put("uid", user.uid);
			return json(200, "ok", data);
		});
		server.route("/api/income/table", r -> {
			Store.User user = server.store.user(r.get("uid"));
			String source = null;
			for (String[] table : TABLES) {
				// Every table is checked and the last match wins; an unknown type leaves source
				// null and the request gets 101.
				source = table[0].equals(r.get("type")) ? table[1] : source;
			}
			if (user == null || source == null) {
				return json(101, "bad request", null);
			}
			// yyyy-MM-dd strings sort in date order, so the reversed TreeMap lists the newest day
			// first.
			TreeMap<String, int[]> days = new TreeMap<String, int[]>(java.util.Collections.reverseOrder());
			for (Store.Points p : user.ledger) {
				if (source.equals(p.source)) {
					int[] row = days.computeIfAbsent(day(p.time), d -> new int[2]);
					// Per day, row[0] counts the entries and row[1] adds up their points.
					row[0]++;
					row[1] += p.integral;
				}
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, int[]> d : days.entrySet()) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				// add_time is the start of that day, in seconds, in the default time zone.
				row.put("add_time", new SimpleDateFormat("yyyy-MM-dd").parse(d.getKey()).getTime() / 1000);
				row.put("total", d.getValue()[0]);
				row.put("integral", d.getValue()[1]);
				rows.add(row);
			}
			List<Map<String, Object>> page = Api.page(rows, r.getInt("page", 1), PAGE);
			return page.isEmpty() ? json(100, "no data", null) : json(200, "ok", page);
		});
		server.route("/api/income/day", r -> {
			Store.User user = server.store.user(r.get("uid"));
			if (user == null) {
				return json(101, "no user", null);
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Store.Points p : user.ledger) {
				// Only credits on exactly the given date are listed, and inserting at index 0 puts
				// the latest ledger entries first; this list is not paged.
				if (p.integral > 0 && day(p.time).equals(r.get("date"))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("add_time", p.time);
					row.put("tinfo", p.tinfo);
					row.put("integral", p.integral);
					rows.add(0, row);
				}
			}
			return rows.isEmpty() ? json(100, "no data", null) : json(200, "ok", rows);
		});
		server.route("/api/exchange/goods", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Store.Good good : server.store.goods) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("id", good.id);
				row.put("name", good.name);
				// Goods reuse the category image route with ids such as "good3", so each good gets
				// its own colour.
				row.put("img", server.base() + "img/category.png?id=good" + good.id);
				row.put("type", good.type);
				row.put("integral", good.integral);
				row.put("total", good.total);
				row.put("stock", good.stock);
				rows.add(row);
			}
			List<Map<String, Object>> page = Api.page(rows, r.getInt("page", 1), PAGE);
			return page.isEmpty() ? json(100, "no data", null) : json(200, "ok", page);
		});
		server.route("/api/exchange", r -> {
			Store store = server.store;
			Store.User user = store.user(r.get("uid"));
			Store.Good good = null;
			for (Store.Good g : store.goods) {
				// Every good is checked and the last with a matching id is kept; a missing id
				// reads as 0.
				good = g.id == r.getInt("id", 0) ? g : good;
			}
			// Refused with 101 for an unknown user or good, a good with no stock left, or an empty
			// top or bottom field.
			if (user == null || good == null || good.stock == 0 || r.get("top").isEmpty() || r.get("bottom").isEmpty()) {
				return json(101, "bad request", null);
			}
			// 103 means the balance is below the good's price; nothing is changed then.
			if (user.balance() < good.integral) {
				return json(103, "not enough points", null);
			}
			good.stock--;
			// The price is booked as a negative entry under the source "exchange", so it lowers
			// the balance and counts in sumDebits but in no income table.
			store.credit(user, "exchange", "兑换" + good.name, -good.integral);
			Store.Withdraw withdraw = new Store.Withdraw();
			withdraw.name = good.name;
			withdraw.top = r.get("top");
			withdraw.bottom = r.get("bottom");
			withdraw.integral = good.integral;
			// Newest exchange first, and the user is sent a message of type "1" about it.
			user.withdraws.add(0, withdraw);
			store.message(user, "1", "兑换申请已提交：" + good.name);
			return json(200, "ok", null);
		});
		server.route("/api/exchange/record", r -> {
			Store.User user = server.store.user(r.get("uid"));
			if (user == null) {
				return json(101, "no user", null);
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Store.Withdraw w : user.withdraws) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("name", w.name);
				row.put("add_time", w.time);
				row.put("integral", w.integral);
				row.put("status", w.status);
				rows.add(row);
			}
			List<Map<String, Object>> page = Api.page(rows, r.getInt("page", 1), PAGE);
			return page.isEmpty() ? json(100, "no data", null) : json(200, "ok", page);
		});
	}

	/** Credits from a source (or all), on a day (or ever). */
	static int sum(Store.User user, String source, String day) {
		int sum = 0;
		for (Store.Points p : user.ledger) {
			// Only positive entries count, so debits never reduce these totals; a null source or
			// day matches every entry.
			if (p.integral > 0 && (source == null || source.equals(p.source)) && (day == null || day.equals(day(p.time)))) {
				sum += p.integral;
			}
		}
		return sum;
	}

	static int sumDebits(Store.User user) {
		int sum = 0;
		for (Store.Points p : user.ledger) {
			// Adds only the negative part of each entry, so the result is zero or below.
			sum += Math.min(0, p.integral);
		}
		return sum;
	}
}
