/*
 * Lets the user choose which life-index tiles go into the weather app, keeping one boolean per
 * tile for tiles 0–8, all selected by default. Tile 9 is fixed and only answers taps with a toast.
 * Each tap flips that tile's flag and repaints it, while refresh repaints all nine tiles from the
 * flags. getIndexResult turns the flags into an underscore-joined string, which FragmentWeather
 * writes into the app's XML when publishing.
 */
package com.elvania.mobile.appfactory.ui.weather;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvania.mobile.appfactory.App;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.annotation.ViewInject;
import com.elvania.mobile.appfactory.annotation.util.ViewHelper;
import com.elvania.mobile.appfactory.util.ToastUtils;
import com.elvania.mobile.appfactory.widget.IndexLayout;

/**
 * 生活指数选择页面
 * 
 */
public class FragmentWeatherIndex extends Fragment implements View.OnClickListener {

	@ViewInject(id = R.id.ll_weather_index_parent)
	private LinearLayout ll_weather_index_parent;// 布局

	@ViewInject(click = true, id = R.id.index_0)
	private IndexLayout index_0;

	@ViewInject(click = true, id = R.id.index_1)
	private IndexLayout index_1;

	@ViewInject(click = true, id = R.id.index_2)
	private IndexLayout index_2;

	@ViewInject(click = true, id = R.id.index_3)
	private IndexLayout index_3;

	@ViewInject(click = true, id = R.id.index_4)
	private IndexLayout index_4;

	@ViewInject(click = true, id = R.id.index_5)
	private IndexLayout index_5;

	@ViewInject(click = true, id = R.id.index_6)
	private IndexLayout index_6;

	@ViewInject(click = true, id = R.id.index_7)
	private IndexLayout index_7;

	@ViewInject(click = true, id = R.id.index_8)
	private IndexLayout index_8;

	@ViewInject(click = true, id = R.id.index_9)
	private IndexLayout index_9;

	// 是否选中
	private boolean index00 = true;
	/**
	 * The flags index00 through index08 map one-to-one to tiles index_0–index_8 and to digits 0–8
	 * in getIndexResult; index_9 has no flag.
	 */
	private boolean index01 = true;
	private boolean index02 = true;
	private boolean index03 = true;
	private boolean index04 = true;
	private boolean index05 = true;
	private boolean index06 = true;
	private boolean index07 = true;
	private boolean index08 = true;

	public FragmentWeatherIndex() {

	}

	public static Fragment instance() {
		return new FragmentWeatherIndex();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_weather_index, container,
				false);
		ViewHelper.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initView();
	}

	private void initView() {
		// 设置大小
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) ll_weather_index_parent
				.getLayoutParams();
		// The root is sized to App.viewWidth by App.viewHeight by editing its existing layout
		// params before the first layout, and then the tiles are painted from the default flags.
		lp.width = App.viewWidth;
		lp.height = App.viewHeight;

		refresh();
	}

	/**
	 * 选中为高亮颜色，否则为浅色
	 */
	public void refresh() {
		// A selected flag gets the highlighted background and an unselected one the plain
		// background; index_9 is not touched here, so its background comes from the layout.
		index_0.setBackgroundResource(index00 ? R.drawable.bg_index_click : R.drawable.bg_index);
		index_1.setBackgroundResource(index01 ? R.drawable.bg_index_click : R.drawable.bg_index);
		index_2.setBackgroundResource(index02 ? R.drawable.bg_index_click : R.drawable.bg_index);
		index_3.setBackgroundResource(index03 ? R.drawable.bg_index_click : R.drawable.bg_index);
		index_4.setBackgroundResource(index04 ? R.drawable.bg_index_click : R.drawable.bg_index);
		index_5.setBackgroundResource(index05 ? R.drawable.bg_index_click : R.drawable.bg_index);
		index_6.setBackgroundResource(index06 ? R.drawable.bg_index_click : R.drawable.bg_index);
		index_7.setBackgroundResource(index07 ? R.drawable.bg_index_click : R.drawable.bg_index);
		index_8.setBackgroundResource(index08 ? R.drawable.bg_index_click : R.drawable.bg_index);
	}

	/**
	 * 获取选中的指数序号,以下划线连接
	 */
	public String getIndexResult() {
		// The result starts as null, so the first selected digit is added without a separator and
		// each later one is prefixed with "_". For example, with index01 and index03 off the
		// result is "0_2_4_5_6_7_8"; with all nine off it stays null, not an empty string. Digits
		// always appear in ascending order, and tile 9 never appears.
		String indexResult = null;
		for (int i = 0; i < 9; i++) {
			String temp = null;
			switch (i) {
			case 0:
				temp = index00 ? "0" : "";
				break;
			case 1:
				temp = index01 ? "1" : "";
				break;
			case 2:
				temp = index02 ? "2" : "";
				break;
			case 3:
				temp = index03 ? "3" : "";
				break;
			case 4:
				temp = index04 ? "4" : "";
				break;
			case 5:
				temp = index05 ? "5" : "";
				break;
			case 6:
				temp = index06 ? "6" : "";
				break;
			case 7:
				temp = index07 ? "7" : "";
				break;
			case 8:
				temp = index08 ? "8" : "";
				break;
			}

			if (indexResult == null) {
				if (!TextUtils.isEmpty(temp)) {
					indexResult = temp;
				}
			} else {
				if (!TextUtils.isEmpty(temp)) {
					indexResult = indexResult + "_" + temp;
				}
			}
		}
		return indexResult;
	}

	@Override
	public void onClick(View view) {
		// Flips the clicked tile's flag and repaints only that view, using the same rule as
		// refresh.
		switch (view.getId()) {
		case R.id.index_0:
			index00 = !index00;
			view.setBackgroundResource(index00 ? R.drawable.bg_index_click : R.drawable.bg_index);
			break;
		case R.id.index_1:
			index01 = !index01;
			view.setBackgroundResource(index01 ? R.drawable.bg_index_click : R.drawable.bg_index);
			break;
		case R.id.index_2:
			index02 = !index02;
			view.setBackgroundResource(index02 ? R.drawable.bg_index_click : R.drawable.bg_index);
			break;
		case R.id.index_3:
			index03 = !index03;
			view.setBackgroundResource(index03 ? R.drawable.bg_index_click : R.drawable.bg_index);
			break;
		case R.id.index_4:
			index04 = !index04;
			view.setBackgroundResource(index04 ? R.drawable.bg_index_click : R.drawable.bg_index);
			break;
		case R.id.index_5:
			index05 = !index05;
			view.setBackgroundResource(index05 ? R.drawable.bg_index_click : R.drawable.bg_index);
			break;
		case R.id.index_6:
			index06 = !index06;
			view.setBackgroundResource(index06 ? R.drawable.bg_index_click : R.drawable.bg_index);
			break;
		case R.id.index_7:
			index07 = !index07;
			view.setBackgroundResource(index07 ? R.drawable.bg_index_click : R.drawable.bg_index);
			break;
		case R.id.index_8:
			index08 = !index08;
			view.setBackgroundResource(index08 ? R.drawable.bg_index_click : R.drawable.bg_index);
			break;
		// Tile 9 cannot be turned off and is not part of getIndexResult, so a tap only explains
		// that it is a default.
		case R.id.index_9:// 默认指数,不可切换
			ToastUtils.toastShort(R.string.index_default);
			break;
		}
	}
}
