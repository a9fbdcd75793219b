/*
 * ImageView that clips its content to a rounded rectangle whose radius is given in dp through
 * setRectAdius; with radius 0 it draws as a plain ImageView.
 */
package com.elvania.mobile.appfactory.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片，圆角半径以 dp 计
 */
public class RoundImageView extends ImageView {
	private float radius;
	private final Path path = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRectAdius(float radiusDp) {
		// Converted to pixels once here: 8 dp at density 2.0 becomes 16 px.
		radius = radiusDp * getResources().getDisplayMetrics().density;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Radius starts at 0, so no clip is applied until setRectAdius gets a positive value.
		if (radius > 0) {
			path.reset();
			path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
			canvas.clipPath(path);
		}
		super.onDraw(canvas);
	}
}
