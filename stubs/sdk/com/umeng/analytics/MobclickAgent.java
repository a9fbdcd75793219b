/* Stand-in for Umeng analytics (com.umeng.analytics), which can't be had here: the calls the app
 * makes, recording nothing. */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEventValue(Context context, String id, Map<String, String> map, int value) {
	}
}
