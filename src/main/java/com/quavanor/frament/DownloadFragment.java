/*
 * Lists downloads from the shared DownloadManager in a swipe-menu list whose only menu item
 * deletes an entry. Index "2" lists finished downloads and any other index lists ongoing ones.
 * Every refresh goes through the handler, which builds the matching adapter on first use and
 * otherwise notifies it. Resuming, becoming visible and each broadcast of the registered action
 * all post to the handler. The entry chosen for deletion is kept in downloadInfo between the swipe
 * click and the dialog's answer.
 */
package com.quavanor.frament;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavanor.adapter.Dowload_List_Adapter;
import com.quavanor.adapter.Dowload_List_Adapter2;
import com.quavanor.dialog.DeleteDialog;
import com.quavanor.download.DownloadInfo;
import com.quavanor.download.DownloadManager;
import com.quavanor.download.DownloadService;
import com.quavanor.swipemenulistview.SwipeMenu;
import com.quavanor.swipemenulistview.SwipeMenuCreator;
import com.quavanor.swipemenulistview.SwipeMenuItem;
import com.quavanor.swipemenulistview.SwipeMenuListView;
import com.quavanor.util.ToolUtils;
import com.lidroid.xutils.exception.DbException;
import com.elvania.mobile.appfactory.R;

public class DownloadFragment extends Fragment {

	private SwipeMenuListView mListView;
	private DownloadManager downloadManager;
	private Dowload_List_Adapter adapter;
	private Dowload_List_Adapter2 adapter2;

	private PopupWindow popupWindow;

	private String index;

	private DeleteDialog deleteDialog;

	/**
	 * Bound to the looper of the thread that constructs the fragment, and the message content is
	 * never read.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Until onActivityCreated sets index, "2".equals(null) is false and the
			// ongoing-download branch is taken.
			if ("2".equals(index)) {
				if (adapter2 == null) {
					adapter2 = new Dowload_List_Adapter2(getActivity(),
							mListView);
					mListView.setAdapter(adapter2);
				} else {
					adapter2.notifyDataSetChanged();
				}
			} else {
				if (adapter == null) {
					adapter = new Dowload_List_Adapter(getActivity());
					mListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * The index is stored under the key "DownloadFragment", and "2" selects finished downloads.
	 */
	public static DownloadFragment newInstance(String index) {
		DownloadFragment fragment = new DownloadFragment();
		Bundle args = new Bundle();
		args.putString("DownloadFragment", index);
		fragment.setArguments(args);
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.download_list, container, false);
		mListView = (SwipeMenuListView) v.findViewById(R.id.xlist);
		TextView download_tv = (TextView) v
				.findViewById(R.id.download_tv);
		download_tv.setText("去首页看看好玩的内容~！");
		// Shown in place of the list whenever the adapter is empty.
		mListView.setEmptyView(download_tv);

		downloadManager = DownloadService.getDownloadManager(getActivity());
		// create a MenuCreator
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create the delete item
				SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				// set item width
				openItem.setWidth(ToolUtils.dip2px(getActivity(), 75));
				// set item title
				openItem.setTitle("删除");
				// set item title fontsize
				openItem.setTitleSize(15);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);
			}
		};
		mListView.setMenuCreator(creator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				if (deleteDialog == null) {
					deleteDialog = new DeleteDialog(getActivity());
				}
				// The qualified field is needed because the callback's own int parameter index
				// shadows it. The position indexes the same list the adapter shows.
				if ("2".equals(DownloadFragment.this.index)) {
					downloadInfo = downloadManager.getDownloaded(position);
				} else {
					downloadInfo = downloadManager.getDownloading(position);
				}
				deleteDialog
						.setview(
								"删除",
								"删除"
										+ downloadInfo.getFileName(), getResources()
										.getString(R.string.shanchuwenjian),
								getResources().getString(R.string.queding),
								getResources().getString(R.string.quxiao));
				deleteDialog
						.setmyOnClickListener(new DeleteDialog.MyOnClickListener() {

							@Override
							public void myOnClick(boolean c) {
								// The dialog's boolean is passed to removeDownload as its second
								// argument.
								deleteDownload(c);
							}
						});
				deleteDialog.show();
			}
		});
		setmyr();
		return v;
	}

	/**
	 * Set by the swipe-menu click and read when the dialog answers, so a later swipe replaces it.
	 */
	private DownloadInfo downloadInfo = null;

	public void deleteDownload(boolean b) {
		try {
			// Removal is keyed by the app id. A DbException is only printed, and no refresh
			// follows.
			downloadManager.removeDownload(downloadInfo.getAppid(), b);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		// Replaces any adapter the handler created earlier with a fresh one for the chosen list.
		super.onActivityCreated(savedInstanceState);
		index = getArguments().getString("DownloadFragment");
		if ("2".equals(index)) {
			adapter2 = new Dowload_List_Adapter2(getActivity(), mListView);
			mListView.setAdapter(adapter2);
		} else {
			adapter = new Dowload_List_Adapter(getActivity());
			mListView.setAdapter(adapter);
		}
	}

	private void setmyr() {
		// Registered once on the activity from onCreateView and unregistered in onDestroy.
		if (myreceiver == null) {
			myreceiver = new Myreceiver();
			IntentFilter intentFilter = new IntentFilter("com.quavanor.assistant.type");
			getActivity().registerReceiver(myreceiver, intentFilter);
		}
	}

	private Myreceiver myreceiver;

	public class Myreceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any "com.quavanor.assistant.type" broadcast just triggers a list refresh through the
			// handler.
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onDestroy() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		if (myreceiver != null) {
			getActivity().unregisterReceiver(myreceiver);
		}
		super.onDestroy();
	}

	private boolean isshow = false;

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes on every resume, which picks up changes made while the fragment was away.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only becoming visible triggers a refresh; being hidden does nothing.
		if (isVisibleToUser) {
			handler.sendEmptyMessage(1);
		}
	}
	
	
}
