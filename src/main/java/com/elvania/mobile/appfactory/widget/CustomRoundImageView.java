/*
 * RoundImageView preset to an 8 dp corner radius at construction; the parent's setter converts it
 * to pixels.
 */
package com.elvania.mobile.appfactory.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 应用图标：8dp 圆角
 */
public class CustomRoundImageView extends RoundImageView {
	public CustomRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setRectAdius(8);
	}
}
