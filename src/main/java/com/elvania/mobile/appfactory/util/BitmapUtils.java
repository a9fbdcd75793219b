/*
 * Static bitmap helpers: resolving an image Uri to a file path through the media store, decoding
 * files, wrapping a bitmap in a Drawable with the application context's resources, scaling,
 * clipping to rounded corners, rendering a view, and compressing to a file. The PNG and JPEG save
 * methods share one private routine. It creates parent folders, writes the compressed image and
 * reports success to an optional Task callback.
 */
package com.elvania.mobile.appfactory.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.elvania.mobile.appfactory.App;
import com.elvania.mobile.appfactory.listener.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片读取、缩放、圆角与保存
 */
public class BitmapUtils {

	/** 图片 uri 对应的文件路径，取不到时为 null */
	public static String getUriPath(Context context, Uri uri) {
		// A file Uri already carries the path, so no query is needed; other schemes are looked up
		// in the media store's DATA column.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first row is read and an empty result gives null; the finally block closes
			// the cursor on both outcomes.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public static Bitmap getBitmapByPath(String path) {
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap readBitmapByPath(String path) {
		return getBitmapByPath(path);
	}

	public static Drawable bitmapToDrawableByBD(Bitmap bitmap) {
		return bitmap == null ? null : new BitmapDrawable(App.getAppContext().getResources(), bitmap);
	}

	public static Bitmap createBitmapBySize(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/** 圆角，pixels 为圆角半径 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as a mask; SRC_IN then keeps only the bitmap pixels
		// inside it, so the corners stay transparent in the ARGB_8888 output.
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** 把控件画成图片 */
	public static Bitmap convertViewToBitmap(View view) {
		// Math.max(1, ...) keeps createBitmap from getting a zero size when the view has not been
		// laid out; such a view yields a 1x1 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static void savePNG_After(Bitmap bitmap, String path, int quality, Task<Boolean> task) {
		save(bitmap, path, Bitmap.CompressFormat.PNG, quality, task);
	}

	public static void saveJPGE_After(Bitmap bitmap, String path, int quality, Task<Boolean> task) {
		save(bitmap, path, Bitmap.CompressFormat.JPEG, quality, task);
	}

	private static void save(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality, Task<Boolean> task) {
		boolean saved = false;
		try {
			File file = new File(path);
			// Folders must exist before the stream opens, or the FileOutputStream constructor
			// throws for a missing directory.
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			// compress returns false if encoding fails; that value, or false after an IOException,
			// is what the task receives. PNG ignores quality because it is lossless.
			saved = bitmap.compress(format, quality, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The callback runs on the caller's thread, right after the write attempt.
		if (task != null) {
			task.run(saved);
		}
	}
}
