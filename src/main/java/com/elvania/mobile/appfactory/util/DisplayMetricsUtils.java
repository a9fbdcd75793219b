/*
 * Converts dip to pixels with the display density, and reads screen width and height from the
 * application context's display metrics.
 */
package com.elvania.mobile.appfactory.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.elvania.mobile.appfactory.App;

/**
 * 屏幕尺寸与 dip 换算
 */
public class DisplayMetricsUtils {

	public static int dip2px(float dipValue) {
		return dip2px(App.getAppContext(), dipValue);
	}

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to nearest: 3 dip at density 1.5
		// is 4.5, plus 0.5 gives 5.
		return (int) (dipValue * scale + 0.5f);
	}

	public static int getWidthPixels() {
		return metrics().widthPixels;
	}

	public static int getHeightPixels() {
		return metrics().heightPixels;
	}

	private static DisplayMetrics metrics() {
		return App.getAppContext().getResources().getDisplayMetrics();
	}
}
