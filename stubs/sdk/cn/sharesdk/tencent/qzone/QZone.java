/* Stand-in for ShareSDK (cn.sharesdk), which can't be had here: only what the app calls. */
package cn.sharesdk.tencent.qzone;

public class QZone {
	public static final String NAME = "QZone";
}
