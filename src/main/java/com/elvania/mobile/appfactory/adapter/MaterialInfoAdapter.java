package com.elvania.mobile.appfactory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.model.MaterialInfo;
import com.elvania.mobile.appfactory.util.BitmapHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个分类下的素材：每格一张图
 */
public class MaterialInfoAdapter extends BaseAdapter {
	private final List<MaterialInfo.Data> list = new ArrayList<MaterialInfo.Data>();
	private final LayoutInflater inflater;
	private final BitmapUtils bitmapUtils;

	public MaterialInfoAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		bitmapUtils = BitmapHelper.getBitmapUtils(R.drawable.loading, R.drawable.loading);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_material_info, parent, false);
		}
		bitmapUtils.display((ImageView) convertView.findViewById(R.id.iv_material), list.get(position).img);
		return convertView;
	}

	/** 追加；空数据不处理 */
	public void addHeaderItems(List<MaterialInfo.Data> datas) {
		if (datas != null && !datas.isEmpty()) {
			list.addAll(datas);
			notifyDataSetChanged();
		}
	}
}
