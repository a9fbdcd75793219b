/* Stand-in for ShareSDK (cn.sharesdk), which can't be had here: only what the app calls. */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return new Platform();
	}
}
