/*
 * ProgressBar forced into indeterminate mode, so it shows a continuous busy animation instead of a
 * fill level.
 */
package com.elvania.mobile.appfactory.widget.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 加载中动画
 */
public class LoadingView extends ProgressBar {
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setIndeterminate(true);
	}
}
