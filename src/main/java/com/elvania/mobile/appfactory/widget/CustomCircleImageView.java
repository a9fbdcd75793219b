/*
 * CircleImageView subclass that adds nothing beyond the layout constructor.
 */
package com.elvania.mobile.appfactory.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像
 */
public class CustomCircleImageView extends CircleImageView {
	public CustomCircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
