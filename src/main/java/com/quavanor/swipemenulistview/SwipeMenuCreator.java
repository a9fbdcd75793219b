/*
 * Callback SwipeMenuListView calls once per new row view to fill that row's SwipeMenu.
 */
package com.quavanor.swipemenulistview;

/**
 * 为每一行生成侧滑菜单
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
