package com.quavanor.util;

import android.content.Context;

import com.elvania.mobile.appfactory.preference.PreferenceManager;
import com.elvania.mobile.appfactory.util.DeviceInfoUtils;

import java.io.File;

/**
 * 文件与安装工具
 */
public class File_Utils {

	public static void deletefile(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}

	/** 安装包下载目录 */
	public static File get_apk() {
		PreferenceManager.fileMkdirs(PreferenceManager.appDownload);
		return PreferenceManager.appDownload;
	}

	/** 字节数转为 KB 或 MB 文本 */
	public static String bytetoKb(long bytes) {
		if (bytes >= 1024 * 1024) {
			return String.format("%.1fMB", bytes / 1024f / 1024f);
		}
		return String.format("%.1fKB", bytes / 1024f);
	}

	/** 已下载的百分比 */
	public static String bytesize(long total, long current) {
		return (total > 0 ? current * 100 / total : 0) + "%";
	}

	/** 是否已安装 */
	public static boolean isanzhuang(Context context, String packageName) {
		return DeviceInfoUtils.isInstall(packageName);
	}
}
