/*
 * Builds the final alarm design preview: a background theme image, the chosen style in two
 * circular images, and the app name, all sized to App.viewWidth by App.viewHeight. The host
 * fragment cycles presets from AppConstant.THEME, passes in style changes and custom style bitmaps
 * from the style page, and sets user theme images. It reads themeSelected and themeCustom to
 * describe the design. getCreateView returns the sized frame so the host can save it as the PNG
 * that is uploaded.
 */
package com.elvania.mobile.appfactory.ui.alarm;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvania.mobile.appfactory.App;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.annotation.ViewInject;
import com.elvania.mobile.appfactory.annotation.util.ViewHelper;
import com.elvania.mobile.appfactory.listener.Task;
import com.elvania.mobile.appfactory.model.AppConstant;
import com.elvania.mobile.appfactory.util.ToastUtils;
import com.elvania.mobile.appfactory.util.UnitUtils;
import com.elvania.mobile.appfactory.widget.CircleImageView;
import com.elvania.mobile.appfactory.widget.RoundImageView;

public class FragmentAlarmTheme extends Fragment {

	@ViewInject(id = R.id.fl_theme_parent)
	private FrameLayout fl_theme_parent;
	@ViewInject(id = R.id.civ_theme_style_top)
	private CircleImageView civ_theme_style_top;
	@ViewInject(id = R.id.civ_theme_style_bottom)
	private CircleImageView civ_theme_style_bottom;
	@ViewInject(id = R.id.iv_flashlight_theme)
	public RoundImageView iv_flashlight_theme;

	/**
	 * Index into THEME. initView advances it once, so the first theme shown is index 1 when there
	 * is more than one.
	 */
	private int themeSelected;// 主题

	@ViewInject(id = R.id.tv_flashlight_nickname)
	public TextView tv_flashlight_nickname;
	@ViewInject(id = R.id.tv_left)
	private TextView tv_left;

	/**
	 * Set by customThemeSkin and cleared by changeThemeSkin; reported to the host as the theme's
	 * custom flag.
	 */
	private boolean themeCustom;

	public static Fragment instance(String appName) {
		FragmentAlarmTheme fragment = new FragmentAlarmTheme();
		Bundle args = new Bundle();
		args.putString("appName", appName);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_alarm_theme, container, false);
		ViewHelper.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	/**
	 * 提供一个view，外面获取设计图
	 */
	public View getCreateView() {
		// This frame was resized in initView, so the saved image has the preview's dimensions.
		return fl_theme_parent;
	}

	private void initView() {
		tv_left.setVisibility(View.VISIBLE);
		Bundle args = getArguments();
		String appName = args != null ? args.getString("appName") : getResources().getString(R.string.app_name_failure);
		// 设置视图大小
		LinearLayout.LayoutParams parentParams = (LinearLayout.LayoutParams) fl_theme_parent.getLayoutParams();
		parentParams.width = App.viewWidth;
		parentParams.height = App.viewHeight;
		//昵称部分
		LinearLayout.LayoutParams nicknameParams = (LinearLayout.LayoutParams) tv_flashlight_nickname.getLayoutParams();
		// The pixel height of 45 dp is scaled from full-screen size to preview size by the ratio
		// viewHeight / sHeight. A preview half the screen height gets half that pixel height.
		nicknameParams.height = (int) (UnitUtils.dip2px(45.0F) / App.sHeight * App.viewHeight);// 高度
		tv_flashlight_nickname.setLayoutParams(nicknameParams);
		tv_flashlight_nickname.setText(appName);
		tv_flashlight_nickname.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tv_flashlight_nickname.getPaint().setFakeBoldText(true);
		// Text sizes use the same ratio, so 18 becomes 9 when the preview is half the screen
		// height.
		tv_flashlight_nickname.setTextSize(18f / App.sHeight * App.viewHeight);
		FrameLayout.LayoutParams leftParams = (FrameLayout.LayoutParams) tv_left.getLayoutParams();
		leftParams.height = (int) (UnitUtils.dip2px(45.0F) / App.sHeight * App.viewHeight);// 高度
		tv_left.setTextSize(14f / App.sHeight * App.viewHeight);
		changeThemeSkin(null);
		// Index 1 matches the first preset the style page shows after its own initView, which
		// keeps the two previews in step.
		changeStyleSkin(1);
	}

	/**
	 * 换一换,用于刷新主题部分的样式
	 */
	public void changeStyleSkin(int styleSelected) {
		// The index comes from the style page's cycling over the same ALARM_STYLE array, or is 1
		// when called from initView.
		civ_theme_style_top.setImageResource(AppConstant.ALARM_STYLE[styleSelected]);
		civ_theme_style_bottom.setImageResource(AppConstant.ALARM_STYLE[styleSelected]);
		civ_theme_style_bottom.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
	}

	/**
	 * 自定义样式
	 */
	public void customStyleSkin(Bitmap styleBitmap) {
		try {
			if (styleBitmap != null) {
				civ_theme_style_top.setImageBitmap(styleBitmap);
				civ_theme_style_bottom.setImageBitmap(styleBitmap);
				// The gray multiply filter is applied again so the lower circle stays darker than
				// the upper one.
				civ_theme_style_bottom.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
			} else {
				ToastUtils.toastShort(R.string.image_failure);
			}
		} catch (Exception e) {
			ToastUtils.toastShort(R.string.image_failure);
		}
	}

	/**
	 * 换一换
	 */
	public void changeThemeSkin(Task<Integer> task) {
		themeCustom = false;
		// Uses the same wrap-around as the style page: past the last THEME index it returns to 0.
		themeSelected = ++themeSelected <= AppConstant.THEME.length - 1 ? themeSelected : 0;
		iv_flashlight_theme.setImageResource(AppConstant.THEME[themeSelected]);
		if (task != null) task.run(themeSelected);
	}

	/**
	 * 自定义主题
	 */
	public void customThemeSkin(Bitmap squareSignBitmap, Task<Boolean> task) {
		try {
			if (squareSignBitmap != null) {
				themeCustom = true;
				iv_flashlight_theme.setImageBitmap(squareSignBitmap);
				// The task runs only after the bitmap is set; FragmentAlarm passes null here.
				if (task != null) task.run(true);
			} else {
				ToastUtils.toastShort(R.string.image_failure);
			}
		} catch (Exception e) {
			ToastUtils.toastShort(R.string.image_failure);
		}
	}

	/**
	 * 是否使用自定义主题
	 */
	public Boolean getThemeSkinCustom() {
		return themeCustom;
	}

	/**
	 * 获取选择的主题
	 */
	public int getThemeSkinSelected() {
		return themeSelected;
	}
}
