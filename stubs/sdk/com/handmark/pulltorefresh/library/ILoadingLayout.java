/* Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), not served: only what the app calls. */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
	void setRefreshingLabel(CharSequence label);
}
