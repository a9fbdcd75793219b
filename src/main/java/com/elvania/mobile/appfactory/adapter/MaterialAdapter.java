package com.elvania.mobile.appfactory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.model.Material;
import com.elvania.mobile.appfactory.util.BitmapHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材分类：每格一张图与分类名
 */
public class MaterialAdapter extends BaseAdapter {
	private final List<Material.Data> list = new ArrayList<Material.Data>();
	private final LayoutInflater inflater;
	private final BitmapUtils bitmapUtils;

	public MaterialAdapter(Context context) {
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
			convertView = inflater.inflate(R.layout.adapter_material, parent, false);
		}
		Material.Data data = list.get(position);
		bitmapUtils.display((ImageView) convertView.findViewById(R.id.iv_material), data.img);
		((TextView) convertView.findViewById(R.id.tv_material)).setText(data.name);
		return convertView;
	}

	/** 追加；空数据不处理 */
	public void addHeaderItems(List<Material.Data> datas) {
		if (datas != null && !datas.isEmpty()) {
			list.addAll(datas);
			notifyDataSetChanged();
		}
	}
}
