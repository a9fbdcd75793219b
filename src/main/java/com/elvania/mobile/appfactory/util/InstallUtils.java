/*
 * Copies a bundled asset into the folder given by PreferenceManager.getAppDown() and returns the
 * copied file, or null when opening the asset or copying fails.
 */
package com.elvania.mobile.appfactory.util;

import android.content.Context;

import com.elvania.mobile.appfactory.preference.PreferenceManager;

import java.io.File;
import java.io.IOException;

/**
 * 内置安装包
 */
public class InstallUtils {

	/** 把 assets 中的安装包复制到下载目录，失败时返回 null */
	public static File prepareApk(Context context, String assetName) {
		// The path is plain concatenation, so getAppDown() has to end with a separator for the
		// file to land inside that folder.
		File apk = new File(PreferenceManager.getAppDown() + assetName);
		try {
			return FileHelper.copy(context.getAssets().open(assetName), apk.getPath()) ? apk : null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
