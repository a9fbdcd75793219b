/*
 * Shows the material categories in a grid and opens the contents of the chosen category. initView
 * attaches the adapter and asks for the category list. The success callback keeps the parsed
 * response in the material field and hands its data to the adapter. The item click listener reads
 * that same field, so a tap only navigates once a status 200 response has arrived; it then passes
 * the category id and name to FragmentMaterialInfo as arguments.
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

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.adapter.MaterialAdapter;
import com.elvania.mobile.appfactory.annotation.ViewInject;
import com.elvania.mobile.appfactory.annotation.util.ViewHelper;
import com.elvania.mobile.appfactory.model.Material;
import com.elvania.mobile.appfactory.network.NetworkManager;
import com.elvania.mobile.appfactory.network.SimpleRequestCallback;
import com.elvania.mobile.appfactory.util.FragmentUtils;
import com.elvania.mobile.appfactory.util.JsonUtils;
import com.elvania.mobile.appfactory.util.ToastUtils;
import com.elvania.mobile.appfactory.widget.ActionBar;

import java.util.List;

public class FragmentMaterial extends Fragment implements View.OnClickListener {

	@ViewInject(id = R.id.action_bar)
	private ActionBar actionBar;
	@ViewInject(id = R.id.grid_view_mate)
	private GridView gridView;

	private MaterialAdapter adapter;

	/**
	 * Last parsed category response, shared by the network callback and the click listener. Grid
	 * positions are used directly as indexes into its data list.
	 */
	private Material material;

	public static Fragment instance() {
		return new FragmentMaterial();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_material, container,
				false);
		ViewHelper.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		actionBar.setTitleText(R.string.fodder_centre);
		actionBar.addLeftImageView(R.drawable.img_back);
		actionBar.setLeftViewListener(this);
		initView();
	}

	private void initView() {
		adapter = new MaterialAdapter(getActivity());
		gridView.setAdapter(adapter);
		// A transparent selector stops the default highlight from being drawn behind a pressed
		// grid cell.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new ItemClickListener());
		getMaterialInfo(false);
	}

	/**
	 * @功能：获取 素材分类 信息
	 */
	public void getMaterialInfo(boolean to) {
		NetworkManager.getMaterial(new SimpleRequestCallback<String>(true,
				getActivity()) {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				// Replaces the shared field even when parsing gives null or a status other than
				// 200, and that turns item clicks off until a good response arrives.
				material = JsonUtils.getObject(responseInfo.result,
						Material.class);
				if (material != null
						&& material.status == 200) {
					adapter.addHeaderItems(material.data);
				} else if (material != null
						&& material.status == 100) {
					ToastUtils.toastShort(R.string.data_not);
				} else {
					ToastUtils.toastShort(R.string.data_failure);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Only calls the base handler; the grid keeps whatever it already showed.
				super.onFailure(error, msg);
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

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Clicks made before a successful load, or after a failed one, do nothing.
			if (material != null
					&& material.status == 200) {
				List<Material.Data> list = material.data;
				Bundle bundle = new Bundle();
				// "cateid" and "name" are the keys that FragmentMaterialInfo reads in its
				// initView.
				bundle.putInt("cateid", list.get(position).cateid);
				bundle.putString("name", list.get(position).name);
				FragmentUtils.addFragment(getActivity(),
						FragmentMaterialInfo.instance(), true, bundle);
			}
		}
	}

}
