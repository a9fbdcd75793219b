/* Stand-in for xUtils 2 (com.lidroid.xutils), which is not served: image display handed on to
 * universal-image-loader, which App configures; the cache sizes and path given here are its own. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class BitmapUtils {
	private int loading, failed;
	private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
	private boolean showOriginal;

	/**
	 * All four arguments are ignored; xUtils uses the path and sizes for its own caches.
	 */
	public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
	}

	/**
	 * The size is ignored; xUtils sizes its image-loading thread pool with it.
	 */
	public BitmapUtils configThreadPoolSize(int size) {
		return this;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		loading = resId;
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		failed = resId;
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		bitmapConfig = config;
		return this;
	}

	public BitmapUtils configDefaultShowOriginal(boolean showOriginal) {
		this.showOriginal = showOriginal;
		return this;
	}

	public void display(ImageView container, String uri) {
		ImageLoader.getInstance().displayImage(uri, container, options());
	}

	public void display(final ImageView container, String uri, final BitmapLoadCallBack<ImageView> callBack) {
		final BitmapDisplayConfig config = new BitmapDisplayConfig();
		// universal-image-loader shows the image even when a callback is given; in xUtils a custom
		// callback's onLoadCompleted must set the bitmap itself.
		ImageLoader.getInstance().displayImage(uri, container, options(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				callBack.onLoadStarted(container, imageUri, config);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
				if (bitmap == null) {
					callBack.onLoadFailed(container, imageUri, container.getDrawable());
				} else {
					callBack.onLoadCompleted(container, imageUri, bitmap, config, BitmapLoadFrom.URI);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				callBack.onLoadFailed(container, imageUri, container.getDrawable());
			}
		});
	}

	private DisplayImageOptions options() {
		return new DisplayImageOptions.Builder().showImageOnLoading(loading).showImageOnFail(failed)
				.showImageForEmptyUri(failed).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(bitmapConfig)
				.imageScaleType(showOriginal ? ImageScaleType.NONE : ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
	}
}
