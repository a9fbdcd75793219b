package com.elvania.mobile.appfactory.util;

import android.content.Context;

import com.elvania.mobile.appfactory.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 内置安装包
 */
public class InstallUtils {

	/** 把 assets 中的安装包复制到下载目录，失败时返回 null */
	public static File prepareApk(Context context, String assetName) {
		File apk = new File(PreferenceManager.getAppDown() + assetName);
		try {
			PreferenceManager.fileMkdirs(PreferenceManager.appDownload);
			InputStream in = context.getAssets().open(assetName);
			OutputStream out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			return apk;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
