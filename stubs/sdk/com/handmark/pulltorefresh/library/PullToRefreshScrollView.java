/* Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), not served: the
 * ScrollView variant, with the labels above and below it. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context, attrs);
	}

	@Override
	protected void addViews(ScrollView scrollView) {
		addView(headerLabel);
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerLabel);
	}

	@Override
	protected boolean isReadyForPullStart() {
		return getRefreshableView().getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ScrollView scroll = getRefreshableView();
		// With no child this stub is ready to pull from the end, where the library returns false.
		return scroll.getChildCount() == 0
				|| scroll.getScrollY() >= scroll.getChildAt(0).getHeight() - scroll.getHeight();
	}
}
