/*
 * Service that owns the process-wide DownloadManager. The first getDownloadManager call creates it
 * and starts this service; later calls return the same instance. When the service is destroyed it
 * asks the manager to back up its download list, logging any DbException.
 */
package com.quavanor.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;

/**
 * 下载服务：持有唯一的 DownloadManager，服务结束时保存下载进度
 */
public class DownloadService extends Service {
	private static DownloadManager DOWNLOAD_MANAGER;

	public static DownloadManager getDownloadManager(Context appContext) {
		if (DOWNLOAD_MANAGER == null) {
			// The application context is used so the static field never holds an Activity.
			DOWNLOAD_MANAGER = new DownloadManager(appContext.getApplicationContext());
			appContext.startService(new Intent(appContext, DownloadService.class));
		}
		return DOWNLOAD_MANAGER;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		if (DOWNLOAD_MANAGER != null) {
			try {
				DOWNLOAD_MANAGER.backupDownloadInfoList();
			} catch (DbException e) {
				LogUtils.e(e.getMessage(), e);
			}
		}
		super.onDestroy();
	}
}
