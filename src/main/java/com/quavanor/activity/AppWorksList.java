/*
 * Shows a pull-to-refresh list of the current user's apps, loaded page by page from
 * UrlUtils.getAppWorks, and opens an app's details when a row is tapped. init wires the title bar,
 * the collapsible header and the list, then set_list() builds the adapter and fires the first
 * request. set_list(String) is the one loader for the first page, pull-down, pull-up and the
 * reload button: a null or empty id replaces info, and any other id appends to it. rec_bean keeps
 * the last parsed response so pull-up can find the last item's id. A broadcast receiver and the
 * isshow flag, set in onResume and cleared in onPause, redraw rows only while the screen is
 * visible.
 */
package com.quavanor.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavanor.adapter.Tab_List_Adapter;
import com.quavanor.bean.App_brean;
import com.quavanor.bean.Rec_bean;
import com.quavanor.util.IntentUtils;
import com.quavanor.util.ToolUtils;
import com.quavanor.util.UrlUtils;
import com.quavanor.view.ActionBar;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.elvania.mobile.appfactory.App;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.network.HttpManager;
import com.elvania.mobile.appfactory.network.SimpleRequestCallback;
import com.elvania.mobile.appfactory.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我开发的应用列表
 */
public class AppWorksList extends Activity implements View.OnClickListener {
	private View hot_list_ll1;
	private TextView hot_list_tv;
	private View list_pb;
	private PullToRefreshListView mListView;
	private Tab_List_Adapter adapterlist;
	private Rec_bean rec_bean;
	private List<App_brean> info;
	/**
	 * True only between onResume and onPause; the receiver checks it before redrawing rows.
	 */
	private boolean isshow = false;
	private View chongxinjiazai;
	private Myreceiver myreceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hot_list);
		init();
	}

	private void init() {
		title();
		View hot_list_fl1 = findViewById(R.id.hot_list_fl1);
		hot_list_ll1 = findViewById(R.id.hot_list_ll1);
		hot_list_tv = (TextView) findViewById(R.id.hot_list_tv);
		hot_list_fl1.setVisibility(View.VISIBLE);
		hot_list_fl1.setOnClickListener(this);
		setbt(true);
		mListView = (PullToRefreshListView) findViewById(R.id.xlist);
		chongxinjiazai = findViewById(R.id.chongxinjiazai);
		list_pb = findViewById(R.id.list_pb);
		chongxinjiazai.setOnClickListener(this);
		// While the adapter is empty, the list shows list_pb in its place.
		mListView.setEmptyView(list_pb);
		set_list();

	}

	private void set_pb(boolean b) {
		if (mListView != null) {
			if (b) {
				mListView.setVisibility(View.VISIBLE);
			} else {
				mListView.setVisibility(View.GONE);
			}
		}
	}

	private void set_list() {
		// Starts empty. The first successful load replaces this reference with the response list
		// and hands it to the adapter through notifyDataSetChanged(info).
		info = new ArrayList<App_brean>();
		adapterlist = new Tab_List_Adapter(this, info, false,
				mListView.getRefreshableView());
		mListView.setAdapter(adapterlist);

		mListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						set_list(null);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pages by cursor: the id of the last item in the latest response becomes
						// the next request's id. A failed or empty last response sends no request;
						// it shows the meiyouxiayiye label and stops the refresh instead.
						if (rec_bean != null
								&& "200".equals(rec_bean.getStatus())
								&& rec_bean.getData() != null
								&& rec_bean.getData().size() > 0) {
							set_list(rec_bean.getData().get(
									rec_bean.getData().size() - 1).getId());
						} else {
							mListView
									.getLoadingLayoutProxy(false, true)
									.setRefreshingLabel(
											getResources().getString(
													R.string.meiyouxiayiye));
							mListView.onRefreshComplete();
						}
					}
				});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
		
					// Shifts the list view position down by one so it indexes info; the row at
					// position 1 maps to info.get(0).
					position = position - 1;
					IntentUtils
							.getApp_info(AppWorksList.this, info.get(position).getPaystatus(), info
									.get(position).getGenre(), info.get(position)
									.getAppid(), false);
		
			}
		});
		setmyr();
		// Pulling stays off until a load succeeds or fails, when onSuccess or onFailure picks a
		// mode from the list size.
		mListView.setMode(PullToRefreshBase.Mode.DISABLED);
		set_list(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (myreceiver != null) {
			unregisterReceiver(myreceiver);
		}
	}

	private void setmyr() {
		// The null check registers the receiver at most once per activity; onDestroy unregisters
		// it.
		if (myreceiver == null) {
			myreceiver = new Myreceiver();
			IntentFilter intentFilter = new IntentFilter("com.quavanor.assistant.type");
			registerReceiver(myreceiver, intentFilter);
		}
	}


	public class Myreceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (isshow && adapterlist != null) {
				adapterlist.notifyDataSetChanged();
			}
		}
	}

	/***
	 * 设置title
	 */
	private void title() {
		ActionBar actionbar = (ActionBar) findViewById(R.id.actionbar);
		actionbar.setVisibility(View.VISIBLE);
		actionbar.setTitleText(R.string.wokaifadeyingyong);
		actionbar.setLeftDrawable(R.drawable.back);
		actionbar.setRightDrawable(R.drawable.xiazai);
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.title_rightf).setOnClickListener(this);
	}

	/**
	 * A null or empty id loads the first page and replaces info; any other id appends the next
	 * page. The loading label is reset on each call because an earlier pull-up may have left
	 * meiyouxiayiye in it.
	 */
	private void set_list(String id) {
		set_pb(true);
		mListView
				.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel(
						getResources().getString(
								R.string.xlistview_header_hint_loading));
		String url = UrlUtils.getAppWorks(App.getUserId_2(), id);
		HttpManager.get(null,url, new SimpleRequestCallback<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				mListView.onRefreshComplete();
				// A failure keeps what was already loaded; only an empty list hides the list view.
				if (info != null && info.size() > 0) {
					// Ten or more items enable both pulls so pull-up can fetch more; with 9 items,
					// only pull-down refresh is allowed.
					if (info.size() >= 10) {
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					adapterlist.notifyDataSetChanged(info);
					
				}else {
					set_pb(false);
				}
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				
				rec_bean = JsonUtils.getObject(responseInfo.result,
						Rec_bean.class);
				// For status "200", the first page replaces info and later pages append to it.
				// Status "103" only changes the pull-up label and leaves info as it was.
				if (((id == null || "".equals(id)) && rec_bean != null && "200"
						.equals(rec_bean.getStatus()))) {
					info = rec_bean.getData();
				} else if (rec_bean != null && "200".equals(rec_bean.getStatus()) ) {
					info.addAll(rec_bean.getData());
				}else if (rec_bean != null && "103".equals(rec_bean.getStatus())) {
					mListView
					.getLoadingLayoutProxy(false, true)
					.setRefreshingLabel(
							getResources()
									.getString(R.string.meiyouxiayiye));
				}
					
				if (info != null && info.size() > 0) {
					if (info.size() >= 10) {
						mListView.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					adapterlist.notifyDataSetChanged(info);
					
				}else {
					set_pb(false);
				}
				// Runs last so the refresh indicator stops after the mode and data are updated.
				mListView.onRefreshComplete();
			}
		});
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chongxinjiazai:
			// Disabling pulls during the reload keeps a pull from starting a second request; the
			// empty id takes the first-page path and replaces info.
			mListView.setMode(PullToRefreshBase.Mode.DISABLED);
			set_list("");
			break;
		case R.id.hot_list_fl1:
			if (hot_list_ll1.getVisibility() == View.VISIBLE) {
				setbt(false);
			} else {
				setbt(true);
			}
			break;
		case R.id.title_left:
			finish();
			break;
		case R.id.title_rightf:
			Intent intent = new Intent(this,Download_Activity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	public void setbt(boolean bt) {
		Drawable d;
		if (bt) {
			hot_list_ll1.setVisibility(View.VISIBLE);
			d = getResources().getDrawable(R.drawable.appworks_bon);
		} else {
			hot_list_ll1.setVisibility(View.GONE);
			d = getResources().getDrawable(R.drawable.appworks_top);
		}
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// intrinsic size first; the 5 dp padding is converted to pixels.
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		hot_list_tv
				.setCompoundDrawablePadding(ToolUtils.dip2px(this, 5.0F));
		hot_list_tv.setCompoundDrawables(null, null, d, null);

	}

	@Override
	public void onResume() {
		super.onResume();
		isshow = true;
		if (adapterlist != null) {
			// Redraws rows on return so that changes made while paused show up.
			adapterlist.notifyDataSetChanged();
		}
	}

	@Override
	public void onPause() {
		isshow = false;
		super.onPause();

	}

}
