package com.elvania.mobile.appfactory.model;

import com.elvania.mobile.appfactory.R;

/**
 * 各模板的预设内容：描述文字与可视化背景
 */
public class AppConstant {
	/** 应用商店描述：手电筒、手机防盗、天气、其他 */
	public static final int[] FLASHIGHT_DESCRIPTION = { R.string.description_flashlight_1,
			R.string.description_flashlight_2, R.string.description_flashlight_3 };
	public static final int[] ALARM_DESCRIPTION_TEXT = { R.string.description_alarm_1, R.string.description_alarm_2,
			R.string.description_alarm_3 };
	public static final int[] WEATHER_DESCRIPTION = { R.string.description_weather_1, R.string.description_weather_2,
			R.string.description_weather_3 };
	public static final int[] MAP_DESCRIPTION_TEXT = { R.string.description_map_1, R.string.description_map_2,
			R.string.description_map_3 };
	/** 可视化背景 */
	public static final int[] VISUALIZE = { R.drawable.visualize_1, R.drawable.visualize_2, R.drawable.visualize_3 };
}
