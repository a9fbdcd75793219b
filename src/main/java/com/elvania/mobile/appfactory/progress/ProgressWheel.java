/*
 * Custom view that draws a 270-degree stroked arc and, once spin() is called, rotates it by
 * redrawing itself on a timer. Each onDraw moves the start angle on by 10 degrees and posts
 * another invalidate 30 ms later, so the loop goes on only while the view is VISIBLE. After it
 * stops, another spin() or invalidate is needed to resume. setCircleRadius changes the measured
 * size, and the paint setters change stroke colour and width.
 */
package com.elvania.mobile.appfactory.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 旋转的进度圈
 */
public class ProgressWheel extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int circleRadius = 60;
	private boolean spinning;
	private float angle;

	public ProgressWheel(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(8);
	}

	public void setBarColor(int color) {
		paint.setColor(color);
	}

	public void setBarWidth(int width) {
		paint.setStrokeWidth(width);
	}

	public void setCircleRadius(int radius) {
		circleRadius = radius;
		requestLayout();
	}

	public void spin() {
		spinning = true;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Diameter plus one stroke width, so the half-stroke on each side fits: radius 60 with
		// stroke 8 gives 128 px.
		int size = (int) (circleRadius * 2 + paint.getStrokeWidth());
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Insetting by half the stroke keeps the arc's outer edge inside the view.
		float inset = paint.getStrokeWidth() / 2;
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(bounds, angle, 270, false, paint);
		if (spinning && getVisibility() == VISIBLE) {
			// Modulo keeps the angle in 0..350; one full turn is 36 steps, about 1.1 s at 30 ms a
			// frame.
			angle = (angle + 10) % 360;
			postInvalidateDelayed(30);
		}
	}
}
