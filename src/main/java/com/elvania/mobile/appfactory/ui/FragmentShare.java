/*
 * Shows a paged list fetched with NetworkManager.getAppInfo in a pull-to-refresh list view, with
 * PAGE holding the next page to request. The first load asks for page 1 with pulling disabled; its
 * response, success or failure, hides the loading view and enables both pull directions. Pull-down
 * refetches page 1 and resets PAGE to 2, while pull-up requests PAGE and increments it on success.
 * A status of 100 means no data, which shows the empty-state views if the adapter is empty and a
 * "no more" toast otherwise.
 */
package com.elvania.mobile.appfactory.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.elvania.mobile.appfactory.MainActivity;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.adapter.ShareAdapter;
import com.elvania.mobile.appfactory.annotation.ViewInject;
import com.elvania.mobile.appfactory.annotation.util.ViewHelper;
import com.elvania.mobile.appfactory.dialog.HintDialog;
import com.elvania.mobile.appfactory.model.AppInfo;
import com.elvania.mobile.appfactory.network.NetworkManager;
import com.elvania.mobile.appfactory.network.SimpleRequestCallback;
import com.elvania.mobile.appfactory.preference.PreferenceManager;
import com.elvania.mobile.appfactory.util.FragmentUtils;
import com.elvania.mobile.appfactory.util.InputMethodUtils;
import com.elvania.mobile.appfactory.util.JsonUtils;
import com.elvania.mobile.appfactory.util.ToastUtils;
import com.elvania.mobile.appfactory.widget.ActionBar;
import com.elvania.mobile.appfactory.widget.LoadRelativeLayout;

public class FragmentShare extends Fragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {
	@ViewInject(id = R.id.action_bar)
	private ActionBar actionBar;
	@ViewInject(id = R.id.listView)
	private PullToRefreshListView listView;
	@ViewInject(id = R.id.tv_no_app)
	private TextView tv_no_app;
	@ViewInject(click = true, id = R.id.tv_not_app)
	private TextView tv_not_app;
	@ViewInject(id = R.id.ll_loading_parent)
	private LinearLayout ll_loading_parent;
	@ViewInject(id = R.id.load_rl)
	private LoadRelativeLayout load_rl;
	private ShareAdapter adapter;
	/**
	 * Only the most recent request is kept, so onDetach can cancel just that one.
	 */
	private HttpHandler<String> httpHandler;
	/**
	 * Next page number for pull-up loading; it starts at 1 for the initial load.
	 */
	private int PAGE = 1;

	public static Fragment instance() {
		return new FragmentShare();
	}

	private HintDialog hintDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_app_list, container,
				false);
		ViewHelper.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		// 初始化ShareSDK
		ShareSDK.initSDK(getActivity());
		actionBar.setTitleText(R.string.new_user);
		actionBar.addLeftImageView(R.drawable.img_back);
		actionBar.setLeftViewListener(this);
		adapter = new ShareAdapter(getActivity());
		listView.setAdapter(adapter);
		// Pulling stays disabled until the first response, so no refresh can start while the
		// initial load is running.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnRefreshListener(this);
		getAppListData(false, PAGE);
	}

	/**
	 * 获取应用列表数据
	 * 
	 * @param clear
	 *            true表示清除掉以前的缓存数据
	 */
	private void getAppListData(boolean clear, int page) {
		httpHandler = NetworkManager.getAppInfo(page,new SimpleRequestCallback<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						load_rl.setVisibility(View.GONE);
						// Both pull directions are enabled on the first response whatever its
						// status, so paging and refreshing become available from then on.
						listView.setMode(PullToRefreshBase.Mode.BOTH);
						AppInfo list = JsonUtils.getObject(responseInfo.result,AppInfo.class);
						if (list != null
								&& list.status == 200) {
							// Example: the initial load of page 1 sets PAGE to 2, a pull-up loads
							// 2 and sets 3, and a pull-down loads 1 and resets PAGE to 2. On a
							// clear, data goes to adapter.remove; otherwise it goes to
							// addHeaderItems.
							if (clear) {
								adapter.remove(list.data);
								PAGE = 2;
							} else {
								adapter.addHeaderItems(list.data);
								PAGE++;
							}
						} else if (list != null
								&& list.status == 100) {// 如果没有数据
							// The empty-state views replace the list only when nothing has been
							// loaded yet.
							if (adapter.getCount() == 0) {
								listView.setVisibility(View.GONE);
								ll_loading_parent.setVisibility(View.VISIBLE);
								tv_no_app.setVisibility(View.VISIBLE);
								tv_no_app.setText(R.string.no_app_share_hint);
								ToastUtils.toastShort(R.string.data_not_app);
							} else {
								ToastUtils.toastShort(R.string.data_not_more);
							}
						} else {
							ToastUtils.toastShort(R.string.data_failure);
						}
						// The refresh indicator is ended after every status branch as well as in
						// onFailure.
						listView.onRefreshComplete();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						listView.onRefreshComplete();
						load_rl.setVisibility(View.GONE);
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					}
				});

	}

	/**
	 * 是否显示dialog
	 */
	private void isDialog() {
		// Shows the hint at most once per fragment instance, and only while the share-hint
		// preference is unset; when it is set, hintDialog stays null and the check repeats on each
		// call.
		if (hintDialog == null) {
			if (!PreferenceManager.isShareHint()) {
				hintDialog = new HintDialog(getActivity());
				hintDialog.setCancelable(false);
				hintDialog.show();
			}
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cancels the pending request so its callback does not touch views after the fragment is
		// detached.
		if (httpHandler != null) {
			httpHandler.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			InputMethodUtils.hideSoftInput(getActivity());
			FragmentUtils.removeFragment(getActivity());
			break;
		case R.id.tv_not_app:
			// Notifies MainActivity's placeholder fragment with argument 2, then closes this
			// screen.
			FragmentUtils.notifyAction(getActivity(),MainActivity.PlaceholderFragment.class, 2, null);
			FragmentUtils.removeFragment(getActivity());
			break;
		default:
			break;
		}
	}

	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always reloads page 1 with clear set to true, whatever PAGE holds.
		getAppListData(true, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getAppListData(false, PAGE);
	}

}
