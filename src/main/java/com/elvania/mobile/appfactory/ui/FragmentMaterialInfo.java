/*
 * Lists the materials of one category in a grid and opens a full-size view of the item tapped.
 * Arguments from FragmentMaterial supply the category id and name; initView reads them, attaches
 * the adapter and asks for the first page. The parsed response is kept in materialInfo and read
 * again by the click listener, which passes the item's image URL and id to
 * FragmentMaterialDownload.
 */
package com.elvania.mobile.appfactory.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.lidroid.xutils.http.ResponseInfo;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.adapter.MaterialInfoAdapter;
import com.elvania.mobile.appfactory.annotation.ViewInject;
import com.elvania.mobile.appfactory.annotation.util.ViewHelper;
import com.elvania.mobile.appfactory.model.MaterialInfo;
import com.elvania.mobile.appfactory.network.NetworkManager;
import com.elvania.mobile.appfactory.network.SimpleRequestCallback;
import com.elvania.mobile.appfactory.util.FragmentUtils;
import com.elvania.mobile.appfactory.util.JsonUtils;
import com.elvania.mobile.appfactory.util.ToastUtils;
import com.elvania.mobile.appfactory.widget.ActionBar;

public class FragmentMaterialInfo extends Fragment implements View.OnClickListener {
	@ViewInject(id = R.id.action_bar)
	private ActionBar actionBar;

	@ViewInject(id = R.id.grid_view_mate)
	private GridView gridView;

	private MaterialInfoAdapter adapter;

	/**
	 * Category to load. It is -1 when the fragment has no arguments, and that value is still sent.
	 */
	private int cateid;
	private String name;

	/**
	 * Last parsed response; the click listener indexes its data list by grid position.
	 */
	private MaterialInfo materialInfo;

	/**
	 * Page number passed to the request that initView makes.
	 */
	private int PAGE = 1;

	public static Fragment instance() {
		return new FragmentMaterialInfo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the same layout as FragmentMaterial, which is why both fragments share the grid
		// id grid_view_mate.
		View rootView = inflater.inflate(R.layout.fragment_material, container,
				false);
		ViewHelper.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		actionBar.addLeftImageView(R.drawable.img_back);
		actionBar.setLeftViewListener(this);
		initView();
		// name 在 initView 中读取
		actionBar.setTitleText(name);
	}

	private void initView() {
		adapter = new MaterialInfoAdapter(getActivity());
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new gridItemClickListener());
		gridView.setAdapter(adapter);

		Bundle bundle = this.getArguments();
		// A bundle that lacks a key gives a null name and a cateid of 0, not these defaults.
		name = bundle != null ? bundle.getString("name") : "";
		cateid = bundle != null ? bundle.getInt("cateid") : -1;
		getMaterialInfo(false, PAGE);
	}

	/**
	 * @功能：获取 素材 信息
	 */
	public void getMaterialInfo(boolean to, int page) {
		// The category id and page number go into the request, and the callback then stores the
		// parse result in materialInfo.
		NetworkManager.getMaterialInfo(cateid, page,
				new SimpleRequestCallback<String>(true, getActivity()) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						materialInfo = JsonUtils.getObject(responseInfo.result,
								MaterialInfo.class);
						// Status 200 fills the grid, 100 reports no data, and anything else,
						// including a null parse, shows a failure toast.
						if (materialInfo != null
								&& materialInfo.status == 200) {
							adapter.addHeaderItems(materialInfo.data);
						} else if (materialInfo != null
								&& materialInfo.status == 100) {
							ToastUtils.toastShort(R.string.data_not);
						} else {
							ToastUtils.toastShort(R.string.data_failure);
						}

					}

				});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.actionbar_left_view_click:
			FragmentUtils.removeFragment(getActivity());
			break;
		default:
			break;
		}
	}

	/**
	 * 查看详情 点击事件
	 */
	class gridItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Reads the response the callback stored, using position directly as the index into
			// its data list.
			MaterialInfo.Data data = materialInfo.data
					.get(position);
			Bundle bundle = new Bundle();
			// "img" and "imgId" are the keys that FragmentMaterialDownload reads in its initView.
			bundle.putString("img", data.img);
			bundle.putInt("imgId", data.id);
			FragmentUtils.addFragment(getActivity(),
					FragmentMaterialDownload.instance(), true, bundle);
		}
	}
}
