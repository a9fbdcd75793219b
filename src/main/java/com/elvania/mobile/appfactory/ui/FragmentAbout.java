package com.elvania.mobile.appfactory.ui;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.annotation.ViewInject;
import com.elvania.mobile.appfactory.annotation.util.ViewHelper;
import com.elvania.mobile.appfactory.util.FragmentUtils;
import com.elvania.mobile.appfactory.util.PackageUtil;
import com.elvania.mobile.appfactory.widget.ActionBar;

public class FragmentAbout extends Fragment implements View.OnClickListener {

	/**------------------------titlebar---------------------**/
	@ViewInject(id = R.id.action_bar)
	private ActionBar actionBar;
	
	@ViewInject(id = R.id.iv_logo_center)
	private ImageView iv_logo_center;
	
	@ViewInject(id = R.id.tv_version)
	private TextView  tv_version;
	
	
	public static Fragment instance() {
		return new FragmentAbout();
	}		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_about, container, false);
		// Fills the @ViewInject fields from rootView. They are null until this runs, and
		// onActivityCreated, which uses them, comes after onCreateView.
		ViewHelper.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actionBar.setTitleText(R.string.about);
		actionBar.addLeftImageView(R.drawable.img_back);
		actionBar.setLeftViewListener(this);
		initView();
	}
	
	
	private void initView() {
		
		Drawable da = iv_logo_center.getDrawable();
		// Integer math truncates here. For example, a 201x101 drawable gets 201*4/5 = 160 by
		// 101*4/5 = 80. The LinearLayout.LayoutParams type matches a LinearLayout parent.
		LinearLayout.LayoutParams li = new LinearLayout.LayoutParams(da.getIntrinsicWidth()*4/5, da.getIntrinsicHeight()*4/5);
		iv_logo_center.setLayoutParams(li);
		// Shows the numeric version code from PackageUtil, not a version name.
		tv_version.setText("©gongchang.2015 V" + PackageUtil.getAppVersionCode(getActivity()));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The action bar reports the back image's clicks under this id.
		case R.id.actionbar_left_view_click:
			FragmentUtils.removeFragment(getActivity());
			break;
		default:
			break;
		}
	}


}
