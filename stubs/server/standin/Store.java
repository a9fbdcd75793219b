/* In-memory state of the stand-in backend (see StandInServer). */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
	/** Ad impressions served. */
	public int adViews;
	/** Users by uid. */
	public final Map<String, User> users = new LinkedHashMap<String, User>();
	/** Apps made, by id, oldest first. */
	public final Map<String, App> apps = new LinkedHashMap<String, App>();
	private int nextApp = 1;
	/** Shares reported, as "appid:type" (1 QQ, 2 WeChat, 3 QZone, 4 Moments), oldest first. */
	public final List<String> shares = new ArrayList<String>();
	/** Feedback received, oldest first. */
	public final List<Feedback> feedback = new ArrayList<Feedback>();
	private int nextMessage = 1;
	/** WeChat access tokens: token to the WeChat account it was issued for. */
	public final Map<String, String> wxTokens = new LinkedHashMap<String, String>();
	private int nextUid = 10001;

	public static class User {
		public String uid, unionid, nickname, headimg;
		public int sex;
		/** Points ledger, oldest first. */
		public final List<Points> ledger = new ArrayList<Points>();
		/** System messages, newest first, and how many are unread. */
		public final List<Message> messages = new ArrayList<Message>();
		public int unread;
		/** Days signed in, as yyyy-MM-dd. */
		public final java.util.Set<String> signDays = new java.util.TreeSet<String>();
		/** Exchanges asked for, newest first. */
		public final List<Withdraw> withdraws = new ArrayList<Withdraw>();

		public int balance() {
			int sum = 0;
			for (Points p : ledger) {
				sum += p.integral;
			}
			return sum;
		}
	}

	/** One credit (positive) or debit (negative) of points. */
	public static class Points {
		public String source, tinfo, appid;
		public int integral;
		public long time;

		public Points(String source, String tinfo, int integral, long time, String appid) {
			this.source = source;
			this.tinfo = tinfo;
			this.integral = integral;
			this.time = time;
			this.appid = appid;
		}
	}

	/** An app a user makes from a template; make_status 2 queued, 3 building, 1 done, 4 failed. */
	public static class App {
		public String id, appid, uid, appname, packagename, templateId;
		public int appcate, make_status = 2, publish_status, installs, shares;
		public byte[] icon = new byte[0];
		/** Other uploaded files that go into the package, by their path in it. */
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		public byte[] pkg;
		public String description;
		public byte[] visual;
		public final List<Comment> comments = new ArrayList<Comment>();
		public long time = now();

		/** The list status the app shows: 1 built, 4 failed, 2 still making. */
		public int status() {
			return make_status == 1 || make_status == 4 ? make_status : 2;
		}
	}

	/** Queues a new app for building. */
	public App newApp(User user, String appname, int appcate, String templateId, byte[] icon) {
		App app = new App();
		app.id = String.valueOf(nextApp++);
		app.appid = String.valueOf(1000 + Integer.parseInt(app.id));
		app.uid = user.uid;
		app.appname = appname;
		app.appcate = appcate;
		app.templateId = templateId;
		app.packagename = "com.appfactory.app" + app.appid;
		app.icon = icon == null ? new byte[0] : icon;
		apps.put(app.id, app);
		return app;
	}

	public App app(String appid) {
		for (App app : apps.values()) {
			if (app.appid.equals(appid)) {
				return app;
			}
		}
		return null;
	}

	/** How many apps are queued ahead of this one, counting itself. */
	public int queuePosition(App app) {
		int position = 0;
		for (App other : apps.values()) {
			if (other.make_status == 2) {
				position++;
			}
			if (other == app) {
				break;
			}
		}
		return position;
	}

	/**
	 * One step of the build, taken each time the app is looked at: queued, then building, then
	 * done with its package made from the upload, or failed when the upload had no icon.
	 */
	public void advance(App app) throws java.io.IOException {
		if (app.make_status == 2) {
			app.make_status = 3;
		} else if (app.make_status == 3) {
			if (app.icon.length == 0) {
				app.make_status = 4;
			} else {
				app.pkg = Packages.build(app);
				app.make_status = 1;
				credit(app, "make", "制作应用", Api.MAKE_POINTS);
				message(user(app.uid), "2", "应用“" + app.appname + "”制作成功，获得" + Api.MAKE_POINTS + "积分");
			}
		}
	}

	/** Goods points buy: type 4 is an Alipay transfer, others phone credit. */
	public static class Good {
		public int id, type, integral, total, stock;
		public String name;

		Good(int id, String name, int type, int integral, int stock) {
			this.id = id;
			this.name = name;
			this.type = type;
			this.integral = integral;
			this.total = stock;
			this.stock = stock;
		}
	}

	public final List<Good> goods = new ArrayList<Good>(java.util.Arrays.asList(new Good(1, "10元话费", 1, 100, 50),
			new Good(2, "30元话费", 1, 300, 20), new Good(3, "支付宝10元", 4, 100, 50)));

	/** An exchange asked for: status 0 waiting, 1 done. */
	public static class Withdraw {
		public String name, top, bottom;
		public int integral, status;
		public long time = now();
	}

	/** A comment on an app, with a 1 to 5 star rating. */
	public static class Comment {
		public String author, content;
		public int stars;
		public long time = now();
	}

	public void comment(App app, String author, String content, int stars) {
		Comment comment = new Comment();
		comment.author = author;
		comment.content = content;
		comment.stars = stars;
		app.comments.add(0, comment);
	}

	public static class Feedback {
		public String uid, content;
		public long time;
	}

	/** A system message, as the app's SystemMessage.Message reads it. */
	public static class Message {
		public String id, uid, type, info, add_time, msg_img;
	}

	/** Types: 1 withdraw, 2 income, 3 activity, 4 reply to feedback. */
	public void message(User user, String type, String info) {
		Message m = new Message();
		m.id = String.valueOf(nextMessage++);
		m.uid = user.uid;
		m.type = type;
		m.info = info;
		m.add_time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
		user.messages.add(0, m);
		user.unread++;
	}

	public static long now() {
		return System.currentTimeMillis() / 1000;
	}

	public User user(String uid) {
		return users.get(uid);
	}

	/** The user of a WeChat unionid, registered on first sign-in. */
	public User login(String unionid, String nickname, int sex, String headimg) {
		for (User user : users.values()) {
			if (user.unionid.equals(unionid)) {
				user.nickname = nickname;
				user.headimg = headimg;
				return user;
			}
		}
		User user = new User();
		user.uid = String.valueOf(nextUid++);
		user.unionid = unionid;
		user.nickname = nickname;
		user.sex = sex;
		user.headimg = headimg;
		users.put(user.uid, user);
		credit(user, "newuser", "新用户奖励", Api.NEWUSER_POINTS);
		message(user, "3", "欢迎来到应用工厂，快去制作你的第一个应用吧");
		return user;
	}

	public void credit(User user, String source, String tinfo, int integral) {
		user.ledger.add(new Points(source, tinfo, integral, now(), null));
	}

	/** Points earned through one of the user's apps. */
	public void credit(App app, String source, String tinfo, int integral) {
		user(app.uid).ledger.add(new Points(source, tinfo + " " + app.appname, integral, now(), app.appid));
	}
}
