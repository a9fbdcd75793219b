/*
 * Shows one material image full screen and lets the user save a copy into the app's image cache
 * directory. initView reads the image URL and id from the arguments, displays the image, and
 * changes the button label if a file for that id already exists. The button's text also records
 * whether the image is saved: a click copies the file only while the label reads
 * download_conserve, and a successful copy changes it to download_isConserve. Tapping the image or
 * the back arrow closes the fragment.
 */
package com.elvania.mobile.appfactory.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.annotation.ViewInject;
import com.elvania.mobile.appfactory.annotation.util.ViewHelper;
import com.elvania.mobile.appfactory.preference.PreferenceManager;
import com.elvania.mobile.appfactory.util.BitmapHelper;
import com.elvania.mobile.appfactory.util.FileHelper;
import com.elvania.mobile.appfactory.util.FragmentUtils;
import com.elvania.mobile.appfactory.util.ToastUtils;
import com.elvania.mobile.appfactory.widget.ActionBar;

public class FragmentMaterialDownload extends Fragment implements
		View.OnClickListener {

	@ViewInject(id = R.id.action_bar)
	private ActionBar actionBar;
	/**
	 * Clicks on this button and on the image below both arrive at onClick, which handles both ids.
	 */
	@ViewInject(id = R.id.btn_mate_download, click = true)
	private Button btnDownload;
	@ViewInject(id = R.id.iv_mate_download, click = true)
	private ImageView ivDownload;

	private BitmapUtils bitmapUtils;
	/**
	 * Names the saved copy: with imgId 42 the target is the cache directory path plus
	 * "/factory42.jpg". It is 0 when there are no arguments.
	 */
	private int imgId;
	private String imgPath;

	public static Fragment instance() {
		return new FragmentMaterialDownload();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_material_download,
				container, false);
		ViewHelper.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		actionBar.setBackground(R.color.app_transparent);
		actionBar.setTitleText("");
		actionBar.addLeftImageView(R.drawable.img_back);
		actionBar.setLeftViewListener(this);
		initView();
	}

	private void initView() {
		bitmapUtils = BitmapHelper.getBitmapUtils(R.drawable.loading,
				R.drawable.loading);
		Bundle bundle = getArguments();
		// With no arguments the path is empty and the id is 0.
		imgPath = bundle != null ? bundle.getString("img") : "";
		imgId = bundle != null ? bundle.getInt("imgId") : 0;
		bitmapUtils.display(ivDownload, imgPath);

		// 验证 该图片 是否已保存
		if (FileHelper.isExists(PreferenceManager.appImageCache
				.getAbsolutePath()
				+ "/factory" + imgId + ".jpg")) {
			// Marking an image as already saved here keeps the click handler from copying it
			// again.
			btnDownload.setText(R.string.download_isConserve);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_left_view_click:
			FragmentUtils.removeFragment(getActivity());
			break;
		case R.id.btn_mate_download:
			// The check compares against the localized string rather than a flag, so the two
			// labels must differ in every language.
			if (TextUtils.equals(btnDownload.getText().toString(),
					getString(R.string.download_conserve))) {
				// 先验证该图片是否缓存完成 再进行 复制操作
				boolean result;
				// The source is the local file that FileHelper.getImagePath derives from the URL.
				// If that file does not exist yet, nothing is copied and a failure toast is shown.
				if (FileHelper.isExists(FileHelper.getImagePath(imgPath)
						.toString())) {
					result = FileHelper.copyFile(FileHelper.getImagePath(
							imgPath).toString(),
							PreferenceManager.appImageCache.getAbsolutePath()
									+ "/factory" + imgId + ".jpg");
					if (result) {
						btnDownload.setText(R.string.download_isConserve);
						// Runs only after a successful copy, and uses the same target path that
						// initView checks for.
						FileHelper.saveImageRefresh(
								getActivity(),
								PreferenceManager.appImageCache
										.getAbsolutePath()
										+ "/factory"
										+ imgId
										+ ".jpg");
					} else {
						ToastUtils.toastShort(R.string.save_pic_failure);
					}
				} else {
					ToastUtils.toastShort(R.string.save_pic_failure);
				}
			}
			break;
		case R.id.iv_mate_download:
			// Tapping the image itself also closes the viewer.
			FragmentUtils.removeFragment(getActivity());
			break;
		default:
			break;
		}
	}

}
