/*
 * ListView that wraps every row from the caller's adapter in a RowLayout holding the row content
 * plus a hidden menu built by the SwipeMenuCreator. onTouchEvent records the down point and row.
 * On release, a mostly horizontal swipe past the touch slop closes any open menu and, if it went
 * left, shows the touched row's menu; openRow tracks the one open row. Tapping a menu button
 * closes the menu and reports row position, menu and button index to the listener. Menus are built
 * once per RowLayout, so setMenuCreator must come before rows are created.
 */
package com.quavanor.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可侧滑的列表：向左滑动一行露出它的菜单，点菜单项回报所在行与项的序号
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private float downX, downY;
	/**
	 * Adapter position under the finger at ACTION_DOWN, or INVALID_POSITION when the touch began
	 * outside any row.
	 */
	private int downPosition = INVALID_POSITION;
	/**
	 * The one row whose menu is showing, or null.
	 */
	private RowLayout openRow;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// After wrapping, getAdapter returns the MenuAdapter, not the adapter passed in.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			break;
		case MotionEvent.ACTION_UP:
			float dx = event.getX() - downX;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// A swipe counts only if horizontal travel beats both the slop and the vertical
			// travel: with slop 16, dx -40 and dy 10 opens a menu, while dx -40 and dy 50 goes on
			// to ListView.
			if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
				// Subtracting the first visible position turns the adapter position into a child
				// index; an invalid position gives an out-of-range index, getChildAt returns null
				// and only closeMenu runs.
				View row = getChildAt(downPosition - getFirstVisiblePosition());
				closeMenu();
				// A right swipe only closes the open menu.
				if (dx < 0 && row instanceof RowLayout) {
					openRow = (RowLayout) row;
					openRow.menuView.setVisibility(VISIBLE);
				}
				// The swipe is consumed, so ListView does not also turn the release into an item
				// click.
				return true;
			}
			break;
		}
		return super.onTouchEvent(event);
	}

	private void closeMenu() {
		if (openRow != null) {
			openRow.menuView.setVisibility(GONE);
			openRow = null;
		}
	}

	/** 一行：内容与其后的菜单，菜单平时隐藏 */
	private class RowLayout extends LinearLayout {
		final LinearLayout menuView;
		final SwipeMenu menu = new SwipeMenu();
		View content;
		int position;

		/**
		 * The creator runs once per new row view; recycled rows keep their menu, so a later
		 * creator affects only rows created afterwards.
		 */
		RowLayout(Context context) {
			super(context);
			menuView = new LinearLayout(context);
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			for (int i = 0; i < menu.items.size(); i++) {
				final SwipeMenuItem item = menu.items.get(i);
				// index is fixed per button, while position is the row field read at click time,
				// so a recycled row reports the position getView last gave it.
				final int index = i;
				TextView title = new TextView(context);
				title.setGravity(Gravity.CENTER);
				title.setText(item.title);
				title.setTextSize(item.titleSize);
				title.setTextColor(item.titleColor);
				title.setBackgroundDrawable(item.background);
				title.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						closeMenu();
						if (onMenuItemClickListener != null) {
							onMenuItemClickListener.onMenuItemClick(position, menu, index);
						}
					}
				});
				// Each button gets the item's width in pixels and the full row height.
				menuView.addView(title, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
			}
			menuView.setVisibility(GONE);
		}

		void setContent(View view) {
			// Children are rebuilt only when the adapter returns a different content view; a
			// reused content view keeps its place with the menu after it.
			if (content != view) {
				removeAllViews();
				content = view;
				// Width 0 with weight 1 gives the content all the width the menu leaves free.
				addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			}
		}
	}

	/** 把每一行包进 RowLayout */
	private class MenuAdapter implements ListAdapter {
		private final ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The wrapped adapter gets the row's previous content view as convertView, so its own
			// view reuse keeps working.
			RowLayout row = convertView instanceof RowLayout ? (RowLayout) convertView : new RowLayout(getContext());
			row.setContent(adapter.getView(position, row.content, row));
			row.position = position;
			// A recycled row may still show a menu from earlier; hiding it leaves only openRow's
			// menu visible.
			if (row != openRow) {
				row.menuView.setVisibility(GONE);
			}
			return row;
		}

		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		public void registerDataSetObserver(DataSetObserver observer) {
			adapter.registerDataSetObserver(observer);
		}

		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		public int getCount() {
			return adapter.getCount();
		}

		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		public int getItemViewType(int position) {
			// Every row is a RowLayout, so one view type is reported whatever types the wrapped
			// adapter has.
			return 0;
		}

		public int getViewTypeCount() {
			return 1;
		}

		public boolean isEmpty() {
			return adapter.isEmpty();
		}
	}
}
