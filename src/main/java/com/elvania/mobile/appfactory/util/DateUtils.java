/*
 * Formats epoch milliseconds with a SimpleDateFormat pattern in the default locale and time zone;
 * getSysDate applies yyyy-MM-dd to the current time.
 */
package com.elvania.mobile.appfactory.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化
 */
public class DateUtils {

	/** 今天，yyyy-MM-dd */
	public static String getSysDate() {
		return getFromat("yyyy-MM-dd", System.currentTimeMillis());
	}

	public static String getFromat(String pattern, long millis) {
		return new SimpleDateFormat(pattern).format(new Date(millis));
	}
}
