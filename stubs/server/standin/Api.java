/* Routes of the stand-in backend (see StandInServer). */
package standin;

import static standin.StandInServer.json;

final class Api {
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
	}
}
