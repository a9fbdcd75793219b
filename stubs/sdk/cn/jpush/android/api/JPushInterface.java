/* Stand-in for JPush (cn.jpush.android.api), which can't be had here: the constant the app reads. */
package cn.jpush.android.api;

public class JPushInterface {
	/** Broadcast when the user opens a pushed notification. */
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
}
