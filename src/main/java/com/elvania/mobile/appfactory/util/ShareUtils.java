/*
 * Share helpers: a static slot for the AppInfo.Data being shared, a check for installed packages,
 * loading a bitmap from a local path or the image cache, and PNG-encoding a bitmap into bytes.
 */
package com.elvania.mobile.appfactory.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.elvania.mobile.appfactory.model.AppInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 分享用到的数据与图片
 */
public class ShareUtils {
	/**
	 * Package name constant meant for isInstall checks.
	 */
	public static final String WX_PACKAGE_NAME = "com.tencent.mm";
	/** 正在推广的应用 */
	private static AppInfo.Data data;

	public static boolean isInstall(String packageName) {
		return DeviceInfoUtils.isInstall(packageName);
	}

	public static void setData(AppInfo.Data data) {
		ShareUtils.data = data;
	}

	public static AppInfo.Data getData() {
		return data;
	}

	/** 本地文件，或图片地址在缓存中的文件 */
	public static Bitmap readBitmapFromFile(String pathOrUrl) {
		File file = new File(pathOrUrl);
		// A string that is not an existing file is treated as an image URL and looked up in the
		// image loader's disk cache.
		if (!file.exists()) {
			file = FileHelper.getImagePath(pathOrUrl);
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Encoding happens before recycle, since a recycled bitmap can no longer be compressed.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (needRecycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}
}
