/*
 * Writes a string to a file as UTF-8, creating missing parent folders and replacing earlier
 * contents. I/O errors are printed and swallowed, so callers get no failure signal.
 */
package com.elvania.mobile.appfactory.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 读写存储卡上的文本文件
 */
public class FileAccessUtils {

	/** 用 UTF-8 写入文本，替换原有内容 */
	public static void writeFileSdcard(String fileName, String message) {
		try {
			File file = new File(fileName);
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// A null message writes an empty file.
			out.write((message == null ? "" : message).getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
