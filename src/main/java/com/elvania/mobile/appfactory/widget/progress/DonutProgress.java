/*
 * View that draws a full background ring, a coloured arc for the current percentage starting at
 * the top, and the percentage as centred text. setProgress clamps the value and invalidates.
 * onDraw reuses one ring paint, switching its colour from resources on each draw.
 */
package com.elvania.mobile.appfactory.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.util.DisplayMetricsUtils;

/**
 * 环形进度，中间显示百分比
 */
public class DonutProgress extends View {
	private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private int progress;

	public DonutProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		ring.setStyle(Paint.Style.STROKE);
		ring.setStrokeWidth(DisplayMetricsUtils.dip2px(context, 6));
		text.setTextAlign(Paint.Align.CENTER);
		text.setTextSize(DisplayMetricsUtils.dip2px(context, 18));
		text.setColor(getResources().getColor(R.color.text));
	}

	/** 0 到 100 */
	public void setProgress(int progress) {
		// Clamped so the sweep stays within one turn: 150 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = ring.getStrokeWidth() / 2;
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		ring.setColor(getResources().getColor(R.color.text_cc));
		canvas.drawArc(bounds, 0, 360, false, ring);
		ring.setColor(getResources().getColor(R.color.green));
		// -90 degrees is the top; each percent is 3.6 degrees, so 25 sweeps 90 degrees clockwise
		// to the right-hand side.
		canvas.drawArc(bounds, -90, progress * 3.6f, false, ring);
		// Ascent is negative, so subtracting half of descent+ascent moves the baseline down and
		// centres the glyphs vertically.
		canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (text.descent() + text.ascent()) / 2, text);
	}
}
