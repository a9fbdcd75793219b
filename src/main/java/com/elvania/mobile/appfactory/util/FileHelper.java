/*
 * File helpers for copying a stream into a file, finding an image loader's disk-cache file, and
 * asking the media scanner to index a saved picture. copyFile and the package-private copy share
 * one buffered loop, and InstallUtils feeds an asset stream into copy.
 */
package com.elvania.mobile.appfactory.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 图片缓存与文件复制
 */
public class FileHelper {

	public static boolean isExists(String path) {
		return FileUtils.isFileExists(path);
	}

	/** 图片地址在图片加载器磁盘缓存中的文件 */
	public static File getImagePath(String url) {
		// ShareUtils falls back to this lookup when its argument is not an existing local file.
		return ImageLoader.getInstance().getDiskCache().get(url);
	}

	public static boolean copyFile(String from, String to) {
		try {
			return copy(new FileInputStream(from), to);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 把流写入文件，写完关闭流 */
	static boolean copy(InputStream in, String to) {
		try {
			// Parent folders are created first so the output stream can open in a new directory.
			new File(to).getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(to);
			byte[] buffer = new byte[8192];
			int n;
			// Reads in 8 KB chunks until read returns -1 at end of stream; a 20000-byte input
			// takes reads of 8192, 8192 and 3616.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
			// True once all bytes are written; any IOException is printed and reported as false.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 通知媒体库收录新图片 */
	public static void saveImageRefresh(Context context, String path) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
	}
}
