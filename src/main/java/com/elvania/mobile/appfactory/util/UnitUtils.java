/*
 * Passes both dip2px overloads unchanged to DisplayMetricsUtils, so results match it exactly,
 * including its round-to-nearest step.
 */
package com.elvania.mobile.appfactory.util;

import android.content.Context;

/**
 * 单位换算，见 DisplayMetricsUtils
 */
public class UnitUtils {

	public static int dip2px(float dipValue) {
		return DisplayMetricsUtils.dip2px(dipValue);
	}

	public static int dip2px(Context context, float dipValue) {
		return DisplayMetricsUtils.dip2px(context, dipValue);
	}
}
