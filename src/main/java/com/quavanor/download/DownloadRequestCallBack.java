/*
 * xUtils file-download callback that refreshes the list row held in userTag on start, progress,
 * success, failure and cancel. userTag must be null or a WeakReference to a
 * DownloadItemViewHolder; the weak reference lets a discarded row be collected, and a cleared
 * reference just skips the refresh.
 */
package com.quavanor.download;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.quavanor.bean.DownloadItemViewHolder;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 下载进度回调：刷新 userTag 指向的列表行
 */
public class DownloadRequestCallBack extends RequestCallBack<File> {

	@SuppressWarnings("unchecked")
	private void refreshListItem() {
		if (userTag == null) {
			return;
		}
		// Any other userTag type makes this cast throw ClassCastException.
		DownloadItemViewHolder holder = ((WeakReference<DownloadItemViewHolder>) userTag).get();
		if (holder != null) {
			holder.refresh();
		}
	}

	@Override
	public void onStart() {
		refreshListItem();
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
		refreshListItem();
	}

	@Override
	public void onSuccess(ResponseInfo<File> responseInfo) {
		refreshListItem();
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		refreshListItem();
	}

	@Override
	public void onCancelled() {
		refreshListItem();
	}
}
