/*
 * File-system helpers: the external storage root as a constant, creating an empty file inside a
 * folder, and existence and delete checks that accept null.
 */
package com.elvania.mobile.appfactory.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 文件操作
 */
public class FileUtils {
	/** 外部存储根目录 */
	public static final String SD = Environment.getExternalStorageDirectory().getAbsolutePath();

	/** 在目录下新建文件，目录不存在时先创建，已有的同名文件被替换 */
	public static File createNewFile(String dir, String name) {
		File folder = new File(dir);
		folder.mkdirs();
		File file = new File(folder, name);
		try {
			// Deleting first means createNewFile yields an empty file even if one with that name
			// existed; errors are printed and the File is still returned.
			file.delete();
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	public static boolean isFileExists(String path) {
		// A null path gives false instead of throwing.
		return path != null && new File(path).exists();
	}

	public static boolean deleteFile(String path) {
		return path != null && new File(path).delete();
	}
}
