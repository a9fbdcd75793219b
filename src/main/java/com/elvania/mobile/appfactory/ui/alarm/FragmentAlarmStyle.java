/*
 * Shows the alarm style preview as two circular images of the same picture, with the lower one
 * multiplied with gray. The preview switches between the presets in AppConstant.ALARM_STYLE and a
 * user bitmap. The host fragment reads the selected index and the custom flag when it writes the
 * submission XML.
 */
package com.elvania.mobile.appfactory.ui.alarm;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvania.mobile.appfactory.App;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.annotation.ViewInject;
import com.elvania.mobile.appfactory.annotation.util.ViewHelper;
import com.elvania.mobile.appfactory.listener.Task;
import com.elvania.mobile.appfactory.model.AppConstant;
import com.elvania.mobile.appfactory.util.ToastUtils;
import com.elvania.mobile.appfactory.widget.CircleImageView;

public class FragmentAlarmStyle extends Fragment {

	@ViewInject(id = R.id.ll_alarm_style_parent)
	private LinearLayout ll_alarm_style_parent;
	@ViewInject(id = R.id.civ_style_bottom)
	private CircleImageView civ_style_bottom;
	@ViewInject(id = R.id.civ_style_top)
	private CircleImageView civ_style_top;
	/**
	 * Index into ALARM_STYLE. It starts at 0, but initView advances it, so the first preset shown
	 * is index 1 when the array has more than one entry.
	 */
	private int styleSelected;// 样式
	/**
	 * True while a user bitmap is shown; any preset change clears it.
	 */
	private boolean styleCustom;

	public static Fragment instance() {
		return new FragmentAlarmStyle();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_alarm_style, container, false);
		ViewHelper.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		// 设置视图大小
		LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) ll_alarm_style_parent.getLayoutParams();
		parentParams.width = App.viewWidth;
		parentParams.height = App.viewHeight;
		// 更新数据
		changeStyleSkin(null);
	}
	/**
	 * 换一换
	 */
	public void changeStyleSkin(Task<Integer> task) {
		styleCustom = false;
		// Pre-increments the index and wraps to 0 past the last one: with three styles the
		// sequence is 1, 2, 0, 1.
		styleSelected = ++styleSelected <= AppConstant.ALARM_STYLE.length - 1 ? styleSelected : 0;
		civ_style_top.setImageResource(AppConstant.ALARM_STYLE[styleSelected]);
		civ_style_bottom.setImageResource(AppConstant.ALARM_STYLE[styleSelected]);
		civ_style_bottom.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
		// The new index is handed to the caller, which FragmentAlarm uses to keep the theme page
		// in step.
		if (task != null) task.run(styleSelected);
	}

	/**
	 * 自定义样式
	 */
	public void customStyleSkin(Bitmap styleBitmap, Task<Boolean> task) {
		try {
			if (styleBitmap != null) {
				styleCustom = true;
				civ_style_top.setImageBitmap(styleBitmap);
				civ_style_bottom.setImageBitmap(styleBitmap);
				// The task runs only when the bitmap was set, so the theme page is updated only on
				// success.
				if (task != null) task.run(true);
			} else {
				ToastUtils.toastShort(R.string.image_failure);
			}
		} catch (Exception e) {
			ToastUtils.toastShort(R.string.image_failure);
		}
	}

	/**
	 * 获取选择样式
	 */
	public int getStyleSkinSelected() {
		return styleSelected;
	}

	public boolean getStyleCustom() {
		return styleCustom;
	}
	public int getIconSkinSelected() {
		return styleSelected;
	}
}
