/*
 * Shows one app to be promoted, with its logo, QR code, download count and accumulated points, and
 * lets the user share it through several targets or open a QR code dialog. The app record comes
 * from ShareUtils in onActivityCreated and is stored in the static data field. initView, every
 * share branch of onClick and the dialog all read that field. Views are bound by ViewHelper.inject
 * in onCreateView, which the fragment lifecycle runs before onActivityCreated, so the injected
 * fields are usable there.
 */
package com.elvania.mobile.appfactory.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.annotation.ViewInject;
import com.elvania.mobile.appfactory.annotation.util.ViewHelper;
import com.elvania.mobile.appfactory.dialog.QrCodeDialogNew;
import com.elvania.mobile.appfactory.model.AppInfo;
import com.elvania.mobile.appfactory.network.NetWorkConfig;
import com.elvania.mobile.appfactory.util.BitmapHelper;
import com.elvania.mobile.appfactory.util.FontUtils;
import com.elvania.mobile.appfactory.util.FragmentUtils;
import com.elvania.mobile.appfactory.util.InputMethodUtils;
import com.elvania.mobile.appfactory.util.ShareManager;
import com.elvania.mobile.appfactory.util.ShareUtils;
import com.elvania.mobile.appfactory.widget.ActionBar;

// 要推广的应用
public class FragmentShareApp extends Fragment implements View.OnClickListener {

	@ViewInject(id = R.id.ll_parent)
	private LinearLayout ll_parent;

	@ViewInject(id = R.id.action_bar)
	private ActionBar actionBar;
	@ViewInject(click = true, id = R.id.tv_share_dimension)
	private LinearLayout tv_share_dimension;
	@ViewInject(click = true, id = R.id.tv_share_wxpyq)
	private LinearLayout tv_share_wxpyq;
	@ViewInject(click = true, id = R.id.tv_share_qq)
	private LinearLayout tv_share_qq;
	@ViewInject(click = true, id = R.id.tv_share_wx)
	private LinearLayout tv_share_wx;
	@ViewInject(click = true, id = R.id.tv_share_qzone)
	private LinearLayout tv_share_qzeon;
	@ViewInject(click = true, id = R.id.btn_money)
	private TextView btn_money;

	@ViewInject(id = R.id.tv_center_text)
	private TextView tv_center_text;
	@ViewInject(id = R.id.tv_bottom_text)
	private TextView tv_bottom_text;
	@ViewInject(id = R.id.iv_left)
	private ImageView iv_left;
	@ViewInject(id = R.id.tv_top_text)
	private TextView tv_top_text;
	@ViewInject(id = R.id.iv_share_dimension)
	// 二维码
	ImageView iv_share_dimension;
	// 分享的提示语
	@ViewInject(id = R.id.et_share_chaild)
	private EditText et_share_chaild;

	@ViewInject(id = R.id.bt_right)
	private Button bt_right;
	/**
	 * Static, so every instance of this fragment shares it and it keeps the last record loaded;
	 * each run of onActivityCreated overwrites it.
	 */
	public static AppInfo.Data data;
	private BitmapUtils bitmapUtils;

	/**
	 * Format pattern for the editable share text; initView fills it with the app name.
	 */
	private String share_child_hint;
	/**
	 * Built on first use in showDialog and then reused, so it keeps the record that was current
	 * when it was first created.
	 */
	private QrCodeDialogNew dialog;
	/**
	 * Loaded once in onActivityCreated and played on whichever share view was tapped.
	 */
	private Animation shake;

	public static Fragment instance() {
		return new FragmentShareApp();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_share, container, false);
		ViewHelper.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must come before the title and initView, which both read fields of data.
		data = ShareUtils.getData();
		actionBar.setTitleText(getString(R.string.popularize_app, data.appname));
		actionBar.addLeftImageView(R.drawable.img_back);
		actionBar.setLeftViewListener(this);
		shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
		initView();
	}

	private void initView() {
		// The text field is prefilled with the hint formatted with the app name; the user may edit
		// it, and the share branches read whatever it holds at click time.
		share_child_hint = getResources().getString(R.string.share_child_hint);
		et_share_chaild.setText(String.format(share_child_hint, data.appname));
		// The loading drawable serves as both the placeholder and the failure image for the QR
		// code and the logo below.
		bitmapUtils = BitmapHelper.getBitmapUtils(R.drawable.loading,
				R.drawable.loading);
		bitmapUtils.display(iv_share_dimension, data.qr_code);
		ll_parent.setBackgroundColor(getResources().getColor(R.color.app_bg));
		bitmapUtils.display(iv_left, data.applogo);
		tv_top_text.setText(data.appname);
		// FontUtils gets the label and the value separately; the download count gets a suffix
		// appended here, and the points value gets the integral string.
		FontUtils.setFontColorRED(tv_center_text,
				getString(R.string.total_down), data.appnum + "人");
		FontUtils.setFontColorRED(tv_bottom_text,
				getString(R.string.accumulative_integral), data.integral
						+ getString(R.string.integral));
		// INVISIBLE hides the right button but keeps its space in the layout.
		bt_right.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onClick(View v) {
		// Only the btn_money branch fills this bundle, with the URL and title resource that
		// WebFragment reads from its arguments.
		Bundle b = new Bundle();
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			// The keyboard may still be open from editing the share text, so it is hidden before
			// the fragment is removed.
			InputMethodUtils.hideSoftInput(getActivity());
			FragmentUtils.removeFragment(getActivity());
			break;
		case R.id.btn_money:
			b.putString("WebUrl", NetWorkConfig.WEB_MONEY_STRATEGY);
			b.putInt("title", R.string.money_strategy);
			FragmentUtils.addFragment(getActivity(), WebFragment.instance(),
					true, b);
			break;
		case R.id.tv_share_qq:
			// 提示语
			String ts = et_share_chaild.getText().toString().trim();
			ShareManager.toQQShare(getActivity(), data, ts);
			v.startAnimation(shake);
			break;
		case R.id.tv_share_qzone:
			ts = et_share_chaild.getText().toString().trim();
			ShareManager.toQzoneShare(data, ts);
			v.startAnimation(shake);
			break;
		case R.id.tv_share_wx:
			ts = et_share_chaild.getText().toString().trim();
			// The same ShareManager entry serves this view and tv_share_wxpyq; only the boolean
			// differs, true here and false there.
			ShareManager.toWXEntry(getActivity(), true, data, ts);
			v.startAnimation(shake);
			break;
		case R.id.tv_share_wxpyq:
			ts = et_share_chaild.getText().toString().trim();
			ShareManager.toWXEntry(getActivity(), false, data, ts);
			v.startAnimation(shake);
			break;
		// Unlike the share branches, the QR code branch does not read the text field.
		case R.id.tv_share_dimension:
			v.startAnimation(shake);
			showDialog();
			break;
		}
	}

	/**
	 * Because of lazy creation, a second tap reopens the same dialog instead of building a new
	 * one.
	 */
	private void showDialog() {
		if (dialog == null) {
			dialog = new QrCodeDialogNew(getActivity(), data);
		}
		dialog.show();
	}

}
