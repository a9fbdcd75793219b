/*
 * Shows the user's withdrawal records in a list, loading them a page at a time from the server.
 * getWithdrawRecord requests the current page, appends the parsed records on status 200 and moves
 * the page counter forward. Both pull callbacks call it the same way. Pulling starts disabled and
 * switches to pull-from-end only once the list holds more than 20 rows.
 */
package com.elvania.mobile.appfactory.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.adapter.RecordAdapter;
import com.elvania.mobile.appfactory.annotation.ViewInject;
import com.elvania.mobile.appfactory.annotation.util.ViewHelper;
import com.elvania.mobile.appfactory.model.Exchange;
import com.elvania.mobile.appfactory.network.NetworkManager;
import com.elvania.mobile.appfactory.network.SimpleRequestCallback;
import com.elvania.mobile.appfactory.util.FragmentUtils;
import com.elvania.mobile.appfactory.util.JsonUtils;
import com.elvania.mobile.appfactory.util.ToastUtils;
import com.elvania.mobile.appfactory.widget.ActionBar;

// 提现记录
public class FragmentWithdrawRecord extends Fragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(id = R.id.action_bar)
	private ActionBar actionBar;
	@ViewInject(id = R.id.list_view)
	private PullToRefreshListView listView;
	/**
	 * Next page to request; it starts at 1, grows by one for each successful page and is never
	 * reset.
	 */
	private int page = 1;
	private RecordAdapter adapter;

	public static Fragment instance() {
		return new FragmentWithdrawRecord();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_income_table, container,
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
		actionBar.setTitleText(R.string.withdraw_record);
		actionBar.addLeftImageView(R.drawable.img_back);
		actionBar.setLeftViewListener(this);
		adapter = new RecordAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnRefreshListener(this);
		getWithdrawRecord();
	}

	// 获取提取记录
	private void getWithdrawRecord() {
		NetworkManager.getWithdrawRecord(page,
				new SimpleRequestCallback<String>(true, getActivity()) {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						Exchange bean = JsonUtils.getObject(
								responseInfo.result, Exchange.class);
						// Status 100 shows the data_not message, and a null parse result or any
						// other status shows the generic failure toast. In neither case does page
						// advance, so the same page is requested next time.
						if (bean != null && bean.status == 200) {
							adapter.addHeaderItems(bean.data);
							page++;
						} else if (bean != null && bean.status == 100) {
							ToastUtils.toastShort(R.string.data_not);
						} else {
							ToastUtils.toastShort(R.string.data_failure);
						}
						// Counts every row the adapter holds, not just this page: 20 rows keeps
						// pulling disabled and 21 enables pull from the end. No shown branch
						// switches it back.
						if (adapter.getCount() > 20) {
							listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						}
						listView.onRefreshComplete();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						// Only ends the pull animation; page stays as it was, so a later pull asks
						// for the same page.
						listView.onRefreshComplete();
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			FragmentUtils.removeFragment(getActivity());
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down does not restart at page 1; it requests the next page exactly as a pull-up
		// does.
		getWithdrawRecord();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getWithdrawRecord();
	}
}
