/*
 * Tracks app package downloads: it keeps them in a local database, runs them through the HTTP
 * download library, installs finished packages and announces list changes by broadcast. On
 * construction the manager loads every stored DownloadInfo into download and splits it by state
 * into downloadingList (anything not SUCCESS) and downloadedList (SUCCESS). Each started or
 * resumed transfer gets a ManagerCallBack. On every library event it copies the handler's state
 * into the DownloadInfo, persists it and forwards the event to the caller's callback. After a
 * success it starts the installer and re-splits the lists.
 */
package com.quavanor.download;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.quavanor.util.File_Utils;
import com.quavanor.util.ToolUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.converter.ColumnConverter;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.ColumnDbType;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager implements DbUtils.DbUpgradeListener {
	/**
	 * Every known entry, as loaded from the database plus later additions; downloadingList and
	 * downloadedList are built as a partition of it by setlist.
	 */
	private List<DownloadInfo> download;
	/**
	 * Pool size given to each new HttpUtils in the add and resume methods, so a change only
	 * affects transfers started afterwards.
	 */
	private int maxDownloadThread = 3;
	private List<DownloadInfo> downloadingList; // 下载中
	private List<DownloadInfo> downloadedList; // 已下载，待安装
	private Context mContext;
	private final String dbname = "appfactory";
	/**
	 * Stays null if creation in the constructor throws; select's catch then leaves download null
	 * and setlist substitutes an empty list.
	 */
	private DbUtils db;

	DownloadManager(Context context) {
		// Registered before the database is opened so that HttpHandler.State fields of
		// DownloadInfo are stored as integer columns by HttpHandlerStateConverter.
		ColumnConverterFactory.registerColumnConverter(
				HttpHandler.State.class, new HttpHandlerStateConverter());
		mContext = context;
		try {
			int version = ToolUtils.getAppVersionCode(mContext);
			// The schema version is the app's version code, so onUpgrade runs when the installed
			// app's version code differs from the one the database was created with.
			db = DbUtils.create(mContext, dbname, version, this);
			db.configAllowTransaction(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		select();
	}

	/**
	 * 查询所有数据
	 */

	public void select() {
		try {
			// Replaces download wholesale; any in-memory entry not yet saved is dropped, and the
			// following setlist rebuilds both sub-lists from the result.
			download = db.findAll(Selector.from(DownloadInfo.class));
		} catch (Exception e) {
			LogUtils.e(e.getMessage(), e);
		}
		setlist();
	}

	// 这里为回调函数，数據庫版本升级后，该回调函数就触发了
	@Override
	public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
		// Reloads and re-splits the lists, then broadcasts so listeners refresh their counts.
		select();
		System.out.println("onUpgrade" + db.getDatabase().getVersion());
		sendBroadcast();
	}

	/**
	 * down分类
	 */

	public void setlist() {
		// Fresh lists are created on each call, so earlier references handed out, or lists set
		// with the setters, are no longer updated. An entry goes to downloadedList only when its
		// state is exactly SUCCESS; FAILURE, CANCELLED, LOADING and the rest all count as
		// downloading.
		downloadingList = new ArrayList<DownloadInfo>();
		downloadedList = new ArrayList<DownloadInfo>();

		if (download != null) {
			for (int i = 0; i < download.size(); i++) {
				HttpHandler.State state = download.get(i).getState();
				if (state == HttpHandler.State.SUCCESS) {
					downloadedList.add(download.get(i));
				} else {
					downloadingList.add(download.get(i));
				}
			}
		} else {
			// Ensures later add and remove calls never see a null download list.
			download = new ArrayList<DownloadInfo>();
		}
	}

	public int getDownloadingCount() {
		return downloadingList.size();
	}

	public int getDownloadedCount() {
		return downloadedList.size();
	}

	public int getDownloadCount() {

		// Equals the size of download only while the two sub-lists remain a partition of it.
		return downloadingList.size() + downloadedList.size();
	}

	/**
	 * New downloads are inserted at index 0, so position 0 is the most recently added entry.
	 */
	public DownloadInfo getDownloading(int i) {
		return downloadingList.get(i);
	}

	public DownloadInfo getDownloaded(int i) {
		return downloadedList.get(i);
	}

	/**
	 * 获取下载中的 DownloadInfo
	 */

	public DownloadInfo getDownloading(String appid) {
		if (downloadingList != null) {
			if (downloadingList.size() > 0) {
				for (int i = 0; i < downloadingList.size(); i++) {
					// appid must be non-null because equals is called on it; the first match wins
					// if the same appid appears more than once.
					if (appid.equals(downloadingList.get(i).getAppid())) {
						return downloadingList.get(i);
					}
				}
			}
		}
		return null;
	}

	/**
	 * 获取 DownloadInfo，先找下载中，再找已下载
	 */

	public DownloadInfo getDownloadInfo(String appid) {
		// A downloading entry takes precedence over a finished one with the same appid; null means
		// neither list has it.
		DownloadInfo downloadInfo = getDownloading(appid);
		if (downloadInfo == null) {
			downloadInfo = getDownloaded(appid);
		}
		return downloadInfo;
	}

	/**
	 * 获取已下载的 DownloadInfo
	 */

	public DownloadInfo getDownloaded(String appid) {
		if (downloadedList != null) {
			if (downloadedList.size() > 0) {
				for (int i = 0; i < downloadedList.size(); i++) {
					if (appid.equals(downloadedList.get(i).getAppid())) {
						return downloadedList.get(i);

					}
				}
			}
		}
		return null;
	}

	/**
	 * @param downloadUrl
	 *            下载连接
	 * @param appid
	 *            软件appid
	 * @param autoResume
	 *            断点续传
	 * @param autoRename
	 *            自动重命名文件
	 */
	public void addNewDownload(Context context, String downloadUrl,
			final String appid, final String packagename, final String log,
			String fileName, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callback)
			throws DbException {
		final String imis = ToolUtils.getImis(context);
		// Parameters are appended with "&", so the given URL is expected to already carry a query
		// string.
		downloadUrl += "&phone_code=" + imis + "&appid=" + appid;
		// Keeps the text after the last ">", for example "Games>Chess" gives "Chess". With no ">"
		// lastIndexOf returns -1, +1 gives 0, and the whole name is kept.
		final String appName = fileName.substring(fileName.lastIndexOf(">")+1);

		// The parameter is reused for the on-disk name, for example
		// "com.example.app_1700000000000.apk". The millisecond stamp keeps repeated downloads of
		// one package from sharing a file.
		fileName = packagename + "_" + System.currentTimeMillis() + ".apk";

		final String target = File_Utils.get_apk().getAbsolutePath() + "/"
				+ fileName;
		final DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setDownloadUrl(downloadUrl);
		downloadInfo.setAppid(appid);
		downloadInfo.setPackagename(packagename);
		downloadInfo.setLogimg(log);
		downloadInfo.setAutoRename(autoRename);
		downloadInfo.setAutoResume(autoResume);
		downloadInfo.setFileName(appName);
		downloadInfo.setFileSavePath(target);
		// A new HttpUtils per download; the handler it returns is the only way to cancel or query
		// this transfer later.
		HttpUtils http = new HttpUtils();
		http.configRequestThreadPoolSize(maxDownloadThread);
		HttpHandler<File> handler = http.download(downloadUrl, target,
				autoResume, autoRename, new ManagerCallBack(downloadInfo,
						callback));
		downloadInfo.setHandler(handler);
		// Records the handler's state right after the transfer is queued, before any callback has
		// updated it.
		downloadInfo.setState(handler.getState());
		// Added at the front of both lists so the newest download appears first; the
		// position-based methods depend on this ordering.
		download.add(0, downloadInfo);
		downloadingList.add(0, downloadInfo);
		// Inserts the row and writes the generated id back into downloadInfo, which later
		// saveOrUpdate and delete calls rely on.
		db.saveBindingId(downloadInfo);
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", appName);
		// Reports an analytics event carrying the display name.
		MobclickAgent.onEventValue(context, "download", map,
				Integer.MAX_VALUE);
		// Sent only after the entry is in both lists and the database, so receivers see the new
		// count.
		sendBroadcast();
	}

	/**
	 * Same steps as addNewDownload, but no list-change broadcast is sent here; ManagerCallBack
	 * still broadcasts on its later events.
	 */
	public void addNewDownloadWithoutBroadcast(Context context, String downloadUrl,
			final String appid, final String packagename, final String log,
			String fileName, final boolean autoResume,
			final boolean autoRename, final RequestCallBack<File> callback)
			throws DbException {
		final String imis = ToolUtils.getImis(context);
		downloadUrl += "&phone_code=" + imis + "&appid=" + appid;
		final String appName = fileName.substring(fileName.lastIndexOf(">")+1);
		
		fileName = packagename + "_" + System.currentTimeMillis() + ".apk";
		final String target = File_Utils.get_apk().getAbsolutePath() + "/"
				+ fileName;
		final DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setDownloadUrl(downloadUrl);
		downloadInfo.setAppid(appid);
		downloadInfo.setPackagename(packagename);
		downloadInfo.setLogimg(log);
		downloadInfo.setAutoRename(autoRename);
		downloadInfo.setAutoResume(autoResume);
		downloadInfo.setFileName(appName);
		downloadInfo.setFileSavePath(target);
		HttpUtils http = new HttpUtils();
		http.configRequestThreadPoolSize(maxDownloadThread);
		HttpHandler<File> handler = http.download(downloadUrl, target,
				autoResume, autoRename, new ManagerCallBack(downloadInfo,
						callback));
		downloadInfo.setHandler(handler);
		downloadInfo.setState(handler.getState());
		download.add(0, downloadInfo);
		downloadingList.add(0, downloadInfo);
		db.saveBindingId(downloadInfo);
		Map<String, String> map = new HashMap<String, String>();
		map.put("name", appName);
		MobclickAgent.onEventValue(context, "download", map,
				Integer.MAX_VALUE);
	}

	/**
	 * 断点下载 通过传入position 下载位置,
	 * 
	 */
	public void resumeDownload(int position, RequestCallBack<File> callback)
			throws DbException {
		// Position indexes downloadingList, so it must come from the current downloading list.
		DownloadInfo downloadInfo = downloadingList.get(position);
		resumeDownload(downloadInfo, callback);
	}

	/**
	 * 断点下载 通过下载位置DownloadInfo,
	 * 
	 */
	public void resumeDownload(DownloadInfo downloadInfo,
			RequestCallBack<File> callback) throws DbException {
		HttpUtils http = new HttpUtils();
		http.configRequestThreadPoolSize(maxDownloadThread);
		HttpHandler<File> handler = null;
		// Both branches issue the same download request with the stored URL, path and resume and
		// rename flags, so a failed entry is restarted like any other.
		if (downloadInfo.getState() == HttpHandler.State.FAILURE) {
			handler = http.download(downloadInfo.getDownloadUrl(),
					downloadInfo.getFileSavePath(), downloadInfo.isAutoResume(),
					downloadInfo.isAutoRename(), new ManagerCallBack(
							downloadInfo, callback));
		} else {
			handler = http.download(downloadInfo.getDownloadUrl(),
					downloadInfo.getFileSavePath(), downloadInfo.isAutoResume(),
					downloadInfo.isAutoRename(), new ManagerCallBack(
							downloadInfo, callback));
		}
		downloadInfo.setHandler(handler);
		downloadInfo.setState(handler.getState());
		// Persists the new state; the entry stays where it is in the lists.
		db.saveOrUpdate(downloadInfo);
		sendBroadcast();
	}

	/**
	 * 删除未安装
	 */
	public void removeDownloading(int position, boolean deletefile,
			boolean restDownloadList) throws DbException {
		DownloadInfo downloadInfo = downloadingList.get(position);
		final String file = downloadInfo.getFileSavePath();
		if (deletefile) {
			// File removal runs off the calling thread, and the list and database removal below
			// does not wait for it.
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					File_Utils.deletefile(file);
				}
			});
			thread.start();
		}
		// restDownloadList is passed through unchanged.
		removeDownloading(downloadInfo, restDownloadList);

	}

	/**
	 * 删除所有未安装
	 */
	public void removeAllDownloading(boolean deletefile) throws DbException {
		final List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		// The copy is taken before the field is replaced, so the delete and the background thread
		// work on a stable snapshot.
		list.addAll(downloadingList);
		downloadingList = new ArrayList<DownloadInfo>();
		db.deleteAll(list);
		// removeAll matches by equals, so entries equal to any snapshot item are removed from the
		// master list.
		download.removeAll(list);
		sendBroadcast();
		if (deletefile) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < list.size(); i++) {
						final String file = list.get(i).getFileSavePath();
						File_Utils.deletefile(file);
					}
				}
			});
			thread.start();
		}
	}

	/**
	 * 删除已安装
	 */
	public void removeDownloaded(int position, boolean deletefile,
			boolean restDownloadList) throws DbException {
		// Position indexes downloadedList, whose newest finished entries sit at the front after
		// setlist or moveToDownloaded.
		DownloadInfo downloadInfo = downloadedList.get(position);
		final String file = downloadInfo.getFileSavePath();
		if (deletefile) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					File_Utils.deletefile(file);
				}
			});
			thread.start();
		}
		removeDownloaded(downloadInfo, restDownloadList);

	}

	/**
	 * 删除所有已安装
	 */
	public void removeAllDownloaded(boolean deletefile) throws DbException {
		final List<DownloadInfo> list = new ArrayList<DownloadInfo>();
		list.addAll(downloadedList);
		// Rows are deleted before the in-memory lists change; if deleteAll throws, the lists are
		// left untouched.
		db.deleteAll(list);
		download.removeAll(list);
		downloadedList = new ArrayList<DownloadInfo>();
		sendBroadcast();
		if (deletefile) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					for (int i = 0; i < list.size(); i++) {
						final String file = list.get(i).getFileSavePath();
						File_Utils.deletefile(file);
					}
				}
			});
			thread.start();
		}
	}

	/**
	 * 删除 通过appid
	 */
	public void removeDownload(String appid, boolean deletefile)
			throws DbException {
		// Looks in downloadingList first, then falls back to downloadedList, and removes the entry
		// from whichever list it was found in.
		DownloadInfo downloadInfo = getDownloading(appid);
		if (downloadInfo == null) {
			downloadInfo = getDownloaded(appid);
			removeDownloaded(downloadInfo, true);
		} else {
			removeDownloading(downloadInfo, true);
		}
		sendBroadcast();
		// The path is read after removal; removal only affects the lists and database row, not the
		// DownloadInfo object itself.
		final String file = downloadInfo.getFileSavePath();
		if (deletefile) {
			Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					File_Utils.deletefile(file);
				}
			});
			thread.start();
		}

	}

	/**
	 * 删除 通过downloadinfo
	 */
	public void removeDownloading(DownloadInfo downloadInfo,
			boolean restDownloadList) throws DbException {
		// A live transfer is cancelled before the entry disappears, so its callback still holds
		// the DownloadInfo but the entry is no longer listed.
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		}
		// Removes from the master list, the downloading list and the database, so a later select
		// will not bring the entry back.
		download.remove(downloadInfo);
		downloadingList.remove(downloadInfo);
		db.delete(downloadInfo);

	}

	/**
	 * 删除 通过downloadinfo
	 */
	public void removeDownloaded(DownloadInfo downloadInfo,
			boolean restDownloadList) throws DbException {
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		}
		download.remove(downloadInfo);
		downloadedList.remove(downloadInfo);
		db.delete(downloadInfo);
	}

	/**
	 * 把未安装的移入已安装
	 */

	public void moveToDownloaded(int i) {
		// Only the in-memory sub-lists change; the entry's state and database row are untouched,
		// so a later setlist or select puts it back by state.
		downloadedList.add(0, downloadingList.get(i));
		downloadingList.remove(i);
	}

	/**
	 * 停止下载 传入位置
	 * 
	 */
	public void stopDownload(int position) throws DbException {
		DownloadInfo downloadInfo = downloadingList.get(position);
		stopDownload(downloadInfo);
	}

	/**
	 * 停止下载 传入DownloadInfo
	 */
	public void stopDownload(DownloadInfo downloadInfo) throws DbException {
		// A live handler is cancelled and its state is left to the handler; CANCELLED is written
		// directly only when there is no handler or it is already cancelled.
		HttpHandler<File> handler = downloadInfo.getHandler();
		if (handler != null && !handler.isCancelled()) {
			handler.cancel();
		} else {
			downloadInfo.setState(HttpHandler.State.CANCELLED);
		}
		db.saveOrUpdate(downloadInfo);
	}

	/**
	 * 停止所有下载
	 */
	public void stopAllDownload() throws DbException {
		// The same per-entry rule as stopDownload(DownloadInfo), followed by a single batch save
		// of the whole downloading list.
		for (DownloadInfo downloadInfo : downloadingList) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null && !handler.isCancelled()) {
				handler.cancel();
			} else {
				downloadInfo.setState(HttpHandler.State.CANCELLED);
			}
		}
		db.saveOrUpdateAll(downloadingList);
	}

	/**
	 * 备份下载
	 */
	public void backupDownloadInfoList() throws DbException {
		// Copies each live handler's current state onto its entry without cancelling anything,
		// then saves all downloading entries so the states can be reloaded by select.
		for (DownloadInfo downloadInfo : downloadingList) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				downloadInfo.setState(handler.getState());
			}
		}
		db.saveOrUpdateAll(downloadingList);
	}

	public int getMaxDownloadThread() {
		return maxDownloadThread;
	}

	public void setMaxDownloadThread(int maxDownloadThread) {
		this.maxDownloadThread = maxDownloadThread;
	}

	/**
	 * 发送广播，update下载和未下载个数
	 */
	public void sendBroadcast() {
		// Sent after list-changing operations so receivers can refresh the downloading and
		// downloaded counts.
		if (mContext != null) {
			Intent intent = new Intent();
			intent.setAction("com.quavanor.assistant.type");
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * 发送广播，update下载
	 */
	public void sendDownloadUpdateBroadcast() {
		// A separate action from sendBroadcast.
		if (mContext != null) {
			Intent intent = new Intent();
			intent.setAction("com.quavanor.assistant.type2");
			mContext.sendBroadcast(intent);
		}
	}

	/**
	 * 安装
	 */
	public void anzhuang(final DownloadInfo info) {
		// File checks and the install launch run on a new thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(info.getFileSavePath());
				if (file != null && file.exists() && file.isFile()
						&& file.length() > 0) {
					boolean istrue = installNormal(mContext,
							info.getFileSavePath());
					if (!istrue) {
						// A non-UI thread needs its own Looper before a toast can be shown;
						// Looper.loop then keeps this thread alive processing messages.
						Looper.prepare();
						ToolUtils.showToast(mContext, "安装失败~！");
						Looper.loop();
					}
				} else {
					Looper.prepare();
					ToolUtils.showToast(mContext, "文件不存在~");
					Looper.loop();
				}
			}
		});
		thread.start();
	}

	/**
	 * 安装
	 */
	public static boolean installNormal(Context context, String filename) {
		// Returns true only when the path names an existing, non-empty regular file; otherwise no
		// activity is started and false is returned.
		Intent i = new Intent(Intent.ACTION_VIEW);
		boolean istrue = false;
		File file = new File(filename);
		if (file != null && file.exists() && file.isFile() && file.length() > 0) {
			istrue = true;
			i.setDataAndType(Uri.parse("file://" + filename),
					"application/vnd.android.package-archive");
			// The flag is needed because the context may not be an Activity, for example the
			// context held by the manager.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		}
		return istrue;
	}

	/**
	 * 打开
	 */
	public void dakai(String packagename) {
		if (mContext != null) {
			try {
				// Any exception from the lookup or the launch is caught and reported to the user
				// as a toast.
				Intent intent = mContext.getPackageManager()
						.getLaunchIntentForPackage(packagename);
				mContext.startActivity(intent);
			} catch (Exception e) {
				ToolUtils.showToast(mContext, "打开失败~");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Maps HttpHandler.State to an INTEGER column through the state's numeric value, and back
	 * again when rows are read.
	 */
	private class HttpHandlerStateConverter implements
			ColumnConverter<HttpHandler.State> {

		@Override
		public HttpHandler.State getFieldValue(Cursor cursor, int index) {
			// Reads the stored integer and converts it with the state's own int lookup.
			return HttpHandler.State.valueOf(cursor.getInt(index));
		}

		@Override
		public HttpHandler.State getFieldValue(String fieldStringValue) {
			if (fieldStringValue == null)
				return null;
			// String input is resolved by enum constant name, with null passed through as null.
			return HttpHandler.State.valueOf(fieldStringValue);
		}

		@Override
		public Object fieldValue2ColumnValue(HttpHandler.State fieldValue) {
			// fieldValue must be non-null here, because value() is called on it directly.
			return fieldValue.value();
		}

		@Override
		public ColumnDbType getColumnDbType() {
			return ColumnDbType.INTEGER;
		}
	}

	public void setDownloadingList(List<DownloadInfo> downloadingList) {
		this.downloadingList = downloadingList;
	}

	public void setDownloadedList(List<DownloadInfo> downloadedList) {
		this.downloadedList = downloadedList;
	}

	/**
	 * Wraps the caller's callback so every download event updates and persists the DownloadInfo
	 * before the caller hears about it. The user tag is delegated to the wrapped callback.
	 */
	public class ManagerCallBack extends RequestCallBack<File> {
		public RequestCallBack<File> getBaseCallBack() {
			return baseCallBack;
		}

		public void setBaseCallBack(RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
		}

		private RequestCallBack<File> baseCallBack;
		private DownloadInfo downloadInfo;

		private ManagerCallBack(DownloadInfo downloadInfo,
				RequestCallBack<File> baseCallBack) {
			this.baseCallBack = baseCallBack;
			this.downloadInfo = downloadInfo;
		}

		@Override
		public Object getUserTag() {
			// The tag lives in the wrapped callback; with none wrapped, get returns null and set
			// does nothing.
			return baseCallBack == null ? null : baseCallBack.getUserTag();
		}

		@Override
		public void setUserTag(Object userTag) {
			if (baseCallBack == null)
				return;
			baseCallBack.setUserTag(userTag);
		}

		@Override
		public void onStart() {
			// The handler is set on downloadInfo after http.download returns, so an early event
			// can find it still null; the state is then left unchanged.
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				downloadInfo.setState(handler.getState());
			}
			try {
				db.saveOrUpdate(downloadInfo);
			} catch (Exception e) {
				LogUtils.e(e.getMessage(), e);
			}
			if (baseCallBack != null)
				baseCallBack.onStart();
			sendBroadcast();
		}

		@Override
		public void onCancelled() {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null) {
				downloadInfo.setState(handler.getState());
			}
			try {
				db.saveOrUpdate(downloadInfo);
			} catch (Exception e) {
				LogUtils.e(e.getMessage(), e);
			}
			if (baseCallBack != null)
				baseCallBack.onCancelled();
			sendBroadcast();
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// 服务器返回的长度大于已记录的长度时，删除旧文件并重新计算进度
			if (downloadInfo.getFileLength() > 0
					&& downloadInfo.getFileLength() < total) {
				// For example a recorded length of 1000 and a reported total of 1500 deletes the
				// saved file, stores length 1500 and reports progress 0.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						File_Utils.deletefile(downloadInfo.getFileSavePath());
					}
				});
				thread.start();
				// Only the value reported here and stored as progress is reset; the library's own
				// transfer is not restarted.
				current = 0;
			}
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null)
				downloadInfo.setState(handler.getState());
			// Saving runs on every progress event, but no broadcast is sent here.
			downloadInfo.setFileLength(total);
			downloadInfo.setProgress(current);
			try {
				db.saveOrUpdate(downloadInfo);
			} catch (Exception e) {
				LogUtils.e(e.getMessage(), e);
			}

			if (baseCallBack != null)
				baseCallBack.onLoading(total, current, isUploading);
		}

		/**
		 * Order matters: state is saved first, then the caller is told, the installer starts, and
		 * setlist moves the entry to downloadedList because its state is now SUCCESS.
		 */
		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null)
				downloadInfo.setState(handler.getState());
			try {
				db.saveOrUpdate(downloadInfo);
			} catch (Exception e) {
				LogUtils.e(e.getMessage(), e);
			}
			if (baseCallBack != null)
				baseCallBack.onSuccess(responseInfo);
			anzhuang(downloadInfo);
			// Rebuilds the sub-lists from download, so indexes the caller held for either list may
			// now point at different entries.
			setlist();
			sendBroadcast();
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// The failure state is persisted, so resumeDownload can later restart the transfer
			// from the stored URL and path.
			HttpHandler<File> handler = downloadInfo.getHandler();
			if (handler != null)
				downloadInfo.setState(handler.getState());
			try {
				db.saveOrUpdate(downloadInfo);
			} catch (Exception e) {
				LogUtils.e(e.getMessage(), e);
			}

			if (baseCallBack != null)
				baseCallBack.onFailure(error, msg);
			sendBroadcast();
		}
	}

}
