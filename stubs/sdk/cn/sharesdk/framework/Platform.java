/* Stand-in for ShareSDK (cn.sharesdk), which can't be had here. A platform plays its app too: a
 * share is reported complete at once. */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_SHARE = 9;

	public static class ShareParams {
		private final HashMap<String, Object> values = new HashMap<String, Object>();

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setTitleUrl(String url) {
			values.put("titleUrl", url);
		}

		public void setImageUrl(String url) {
			values.put("imageUrl", url);
		}
	}

	private PlatformActionListener listener;

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>(params.values));
		}
	}
}
