package com.elvania.mobile.appfactory.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.annotation.ViewInject;
import com.elvania.mobile.appfactory.annotation.util.ViewHelper;
import com.elvania.mobile.appfactory.listener.OnCallBack;
import com.elvania.mobile.appfactory.listener.Task;
import com.elvania.mobile.appfactory.preference.PreferenceManager;
import com.elvania.mobile.appfactory.util.BitmapUtils;
import com.elvania.mobile.appfactory.util.FileUtils;
import com.elvania.mobile.appfactory.util.FragmentUtils;
import com.elvania.mobile.appfactory.util.ToastUtils;

public class FragmentCropper extends Fragment implements View.OnClickListener {
	
    public static final String TAG = FragmentCropper.class.getSimpleName();
    
    /**
     * Chooses both the crop ratio in initView and the output size and path in selectBitmap. A
     * value with no case, such as -1 when there are no arguments, produces no bitmap.
     */
    private int FLAG; //单标志位
    
	@ViewInject(id = R.id.CropImageView)
	private CropImageView cropImageView;
	
	@ViewInject(click = true, id = R.id.tv_cancel)
	private TextView tvCancel;
	
	@ViewInject(click = true, id = R.id.tv_save)
	private TextView tvSave;
	
	@ViewInject(click = true, id = R.id.cb_gaoqing)
	private CheckBox cb_gaoqing;//高清/普通过滤 false <--> 普通 ；true <---> 高清
	
	/**
	 * This is the source bitmap loaded from imagePath. It is recycled after a save and again in
	 * onDestroy.
	 */
	private Bitmap bm;
	private static final int ROTATE_NINETY_DEGREES = 90;
	
	/**
	 * This field is static, so the last setTask call wins for every instance until onDestroy
	 * clears it.
	 */
	private static Task<String> task;
	/** Receives the cropped bitmap, or null; cleared in onDestroy like task. */
	private static OnCallBack<Bitmap> callBack;

	public static Fragment instance() {
		return new FragmentCropper();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_cropper, container,
				false);
		ViewHelper.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		Bundle bundle = getArguments();
		String path = bundle != null ? bundle.getString("imagePath") : null;
        // If arguments exist but have no "flag", getInt gives 0, which also matches no case in
        // selectBitmap.
        FLAG = bundle != null ? bundle.getInt("flag") : -1;
        cb_gaoqing.setChecked(PreferenceManager.isHD());
		if (!TextUtils.isEmpty(path)) {
			if (FileUtils.isFileExists(path)){
				bm = BitmapUtils.getBitmapByPath(path);
				if (bm != null) {
					cropImageView.setImageBitmap(bm);
					// The aspect ratio is always locked. Flags 3 and 7 get a portrait 10:17 frame,
					// flag 6 a landscape 17:10 frame, and other flags keep the view's default
					// ratio.
					cropImageView.setFixedAspectRatio(true);
					if (FLAG == 3 || FLAG == 7) {
						  cropImageView.setAspectRatio(10, 17);
					} else if (FLAG == 6) {
						  cropImageView.setAspectRatio(17, 10);
					}
				} else {
					// On any load failure the screen stays open with only a toast.
					ToastUtils.toastShort(R.string.uri_path_fail);
				}
			} else {
				ToastUtils.toastShort(R.string.uri_path_fail);
			}
		} else {
			ToastUtils.toastShort(R.string.uri_path_fail);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cb_gaoqing:
			// The preference is written on every tap. initView reads it back into the box the next
			// time a cropper opens.
			PreferenceManager.setHD();
			break;
		case R.id.tv_cancel:
			FragmentUtils.removeFragment(getActivity());
			break;
		case R.id.tv_save:
			selectBitmap();
			break;
		default:
			break;
		}

	}

	private void selectBitmap() {
		Bitmap mBitmap = null;
		switch (FLAG) {
		case 1: //头像
			// HD saves a 200x200 image, otherwise 144x144, with corners rounded at radius 2, as a
			// PNG at quality 100.
			mBitmap = BitmapUtils.toRoundCorner(BitmapUtils.createBitmapBySize(cropImageView.getCroppedImage(), cb_gaoqing.isChecked()? 200 : 144, cb_gaoqing.isChecked()? 200 : 144), 2);
			BitmapUtils.savePNG_After(mBitmap, PreferenceManager.getUpIconImagePath(), 100, null);
			break;
		case 2: //封面风格	
				mBitmap = BitmapUtils.createBitmapBySize(cropImageView.getCroppedImage(),cb_gaoqing.isChecked()? 400 : 200, cb_gaoqing.isChecked()? 400 : 200);
				BitmapUtils.saveJPGE_After(mBitmap, PreferenceManager.getUpStylePath(), 100, null);
			break;
		case 3://封面主题
			mBitmap = BitmapUtils.createBitmapBySize(cropImageView.getCroppedImage(),480 , 800);
			BitmapUtils.saveJPGE_After(mBitmap, PreferenceManager.getUpThemePath(), 100, null);
			break;
		case 4:
			mBitmap = cropImageView.getCroppedImage();
			BitmapUtils.savePNG_After(mBitmap, PreferenceManager.getUpVisualizePath(), 100, null);
			break;
		case 6://用户中心头部
			mBitmap = BitmapUtils.createBitmapBySize(cropImageView.getCroppedImage(), 800 , 480);
			// This header image is the only output saved at JPEG quality 30.
			BitmapUtils.saveJPGE_After(mBitmap, PreferenceManager.getUpUserDressimgPath(), 30, null);
			break;
		case 7://欢迎页
			mBitmap = BitmapUtils.createBitmapBySize(cropImageView.getCroppedImage(), 480 , 800);
			BitmapUtils.saveJPGE_After(mBitmap, PreferenceManager.getUpWelcomeImagePath(), 100, null);
			break;
		default:
			break;
		}
		if (mBitmap != null) {
			String path = null;
			// This must map each flag to the same path the first switch saved to, because task is
			// given this path as the file's location.
			switch (FLAG) {
			case 1: //头像
				 path = PreferenceManager.getUpIconImagePath();
				break;
			case 2: //封面风格
				 path = PreferenceManager.getUpStylePath();
				break;
			case 3: //封面主题
				 path = PreferenceManager.getUpThemePath();
				break;
			case 4:
				 path = PreferenceManager.getUpVisualizePath();
				break;
			case 6: //用户中心头部
				 path = PreferenceManager.getUpUserDressimgPath();
				break;
			case 7://欢迎页
				 path = PreferenceManager.getUpWelcomeImagePath();
				break;
			default:
				break;
			}
			// On success, callBack gets the bitmap before the source is recycled, and task then
			// gets the file URL.
			if (callBack != null) {
				callBack.callback(mBitmap);
			}
			recycle();
			if (task != null) {
				task.run("file://" + path);
			}
		} else {
			recycle();
			if (task != null) {
				task.run(null);
			}
			if (callBack != null) {
				callBack.callback(null);
			}
		}
		// The screen closes whether or not a bitmap was produced.
		FragmentUtils.removeFragment(getActivity());
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		recycle();
		// Clearing the static listeners keeps a later cropper from calling this fragment's
		// listeners and stops them being held past this fragment's life.
		task = null;
		callBack = null;
		cropImageView = null;
	}
	
	private void recycle() {
		// If no bitmap was loaded, bm is null. The exception from isRecycled is caught and only
		// logged.
		try {
			if (!bm.isRecycled()) {
				bm.recycle();
				// System.gc only asks the runtime to collect, now that the bitmap's memory is
				// released.
				System.gc();
			}
		} catch (Exception e) {
			Log.e("TAG","recycle:");
		}
	}

	/**
	 * Must be set before the user saves, since selectBitmap reads it then.
	 */
	public static void setTask(Task<String> t) {
		FragmentCropper.task = t;
	}

	public static void setCallBack(OnCallBack<Bitmap> c) {
		FragmentCropper.callBack = c;
	}
}
