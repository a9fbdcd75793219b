/*
 * Lists system messages page by page from the server, with pull-to-refresh at both ends once the
 * first load has answered. getSystemInfo sends the request. On a normal load its callback appends
 * the returned page and advances PAGE; on a refresh it hands the result to adapter.remove and
 * resets PAGE. Pull-down calls it with page 1 and pull-up with the current PAGE. After each
 * successful page the main placeholder fragment is notified, and the right action bar text opens
 * the feedback screen.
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
import com.elvania.mobile.appfactory.MainActivity;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.adapter.MySystemAdapter;
import com.elvania.mobile.appfactory.annotation.ViewInject;
import com.elvania.mobile.appfactory.annotation.util.ViewHelper;
import com.elvania.mobile.appfactory.model.SystemMessage;
import com.elvania.mobile.appfactory.network.NetworkManager;
import com.elvania.mobile.appfactory.network.SimpleRequestCallback;
import com.elvania.mobile.appfactory.util.FragmentUtils;
import com.elvania.mobile.appfactory.util.JsonUtils;
import com.elvania.mobile.appfactory.util.ToastUtils;
import com.elvania.mobile.appfactory.widget.ActionBar;
import com.elvania.mobile.appfactory.widget.LoadRelativeLayout;

/**
 * 系统消息
 */
public class FragmentSystem extends Fragment implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	@ViewInject(id = R.id.action_bar)
	private ActionBar actionBar;
	@ViewInject(id = R.id.listView)
	private PullToRefreshListView listView;
	@ViewInject(id = R.id.load_rl)
	private LoadRelativeLayout load_rl;
	private MySystemAdapter adapter;

	/**
	 * Next page to request. It starts at 1, goes up by one after each appended page, and is set to
	 * 2 after a refresh because the refresh has just loaded page 1.
	 */
	private int PAGE = 1;

	public static Fragment instance() {
		return new FragmentSystem();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_app_list, container,
				false);
		ViewHelper.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actionBar.setTitleText(R.string.title_system);
		actionBar.addLeftImageView(R.drawable.img_back);
		actionBar.setLeftViewListener(this);
		actionBar.addRightTextView(R.string.consult_back);
		actionBar.setRightTextListener(this);
		initDate();
	}

	private void initDate() {
		adapter = new MySystemAdapter(getActivity());
		listView.setAdapter(adapter);
		// Pulling stays disabled until the first response arrives, so a pull cannot start another
		// request while the first load is pending.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		listView.setOnRefreshListener(this);
		getSystemInfo(false, PAGE);
	}

	/**
	 * 获取列表
	 * 
	 * @param to
	 *            true--表示删除以前的数据 false--表示不删除以前的数据
	 */
	private void getSystemInfo(final boolean to, int page) {
		// Trace: the first load asks for page 1, and success makes PAGE 2. A pull-up then asks for
		// 2 and PAGE becomes 3. A pull-down asks for 1 and PAGE goes back to 2.
		NetworkManager.getSystemInfo(page,
				new SimpleRequestCallback<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						// The loading overlay is hidden and both pull directions are enabled on
						// every response, whatever its status.
						load_rl.setVisibility(View.GONE);
						listView.setMode(PullToRefreshBase.Mode.BOTH);
						SystemMessage list = JsonUtils.getObject(
								responseInfo.result, SystemMessage.class);

						// Status 200 carries data and 100 shows the data_sys message; a null parse
						// result or any other status shows the generic failure toast.
						if (list != null && list.status == 200) {
							if (to) {
								adapter.remove(list.data);
								PAGE = 2;
							} else {
								adapter.addHeaderItems(list.data);
								PAGE++;
							}
							// Runs only on status 200 and passes 1 with no payload to
							// MainActivity's placeholder fragment.
							FragmentUtils.notifyAction(getActivity(),
									MainActivity.PlaceholderFragment.class, 1, null);
						} else if (list != null && list.status == 100) {
							ToastUtils.toastShort(R.string.data_sys);
						} else {
							ToastUtils.toastShort(R.string.data_failure);
						}
						// Ends the pull animation in all three status branches.
						listView.onRefreshComplete();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						// On a network failure the same cleanup runs as on success, so the list is
						// not left spinning or locked. PAGE is unchanged, so the next pull-up asks
						// for the same page again.
						listView.onRefreshComplete();
						load_rl.setVisibility(View.GONE);
						listView.setMode(PullToRefreshBase.Mode.BOTH);
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			FragmentUtils.removeFragment(getActivity());
			break;
		case R.id.actionbar_right_text_click:
			FragmentUtils.addFragment(getActivity(),
					FeedbackFragment.instance(), true);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getSystemInfo(true, 1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getSystemInfo(false, PAGE);
	}
}
