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
		public String source;
		public String tinfo;
		public int integral;
		public long time;

		Points(String source, String tinfo, int integral, long time) {
			this.source = source;
			this.tinfo = tinfo;
			this.integral = integral;
			this.time = time;
		}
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
		return user;
	}

	public void credit(User user, String source, String tinfo, int integral) {
		user.ledger.add(new Points(source, tinfo, integral, now()));
	}
}
