/* Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), not served: the ListView
 * variant; the labels sit in the list's header and footer, as in the library, so item positions
 * count the header. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected void addViews(ListView listView) {
		FrameLayout header = new FrameLayout(getContext());
		header.addView(headerLabel);
		listView.addHeaderView(header, null, false);
		FrameLayout footer = new FrameLayout(getContext());
		footer.addView(footerLabel);
		listView.addFooterView(footer, null, false);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		return list.getChildCount() == 0 || list.getFirstVisiblePosition() <= 1 && list.getChildAt(0).getTop() >= 0;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int count = list.getChildCount();
		return count == 0 || list.getLastVisiblePosition() >= list.getCount() - 2
				&& list.getChildAt(count - 1).getBottom() <= list.getHeight();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	/**
	 * The view is only handed to the ListView; the library also moves the empty view into its own
	 * layout and makes it clickable, so here it must already sit in a layout.
	 */
	public void setEmptyView(View emptyView) {
		getRefreshableView().setEmptyView(emptyView);
	}
}
