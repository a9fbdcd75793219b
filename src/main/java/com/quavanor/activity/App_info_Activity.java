/*
 * Shows one app's details: a header card bound to a DownloadItemViewHolder, above two swipeable
 * pages from App_info_Fragment and CommentListFragment. init reads appid, genre and xiazai from
 * the launching intent, binds the header views, requests the app data and builds the pages. A
 * "200" response becomes app_brean. setinfo shows the card, and draws it from the download
 * manager's record for appid only when app_brean exists and the screen is visible. A broadcast
 * receiver redraws the card from the current download state while the screen is visible, and the
 * right title button opens a dialog that either starts the package IntentUtils.ASSISTANT_PACKAGE
 * or prepares its install.
 */
package com.quavanor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavanor.bean.App_brean;
import com.quavanor.bean.AppinfoBean;
import com.quavanor.bean.DownloadItemViewHolder;
import com.quavanor.dialog.DeleteDialog;
import com.quavanor.download.DownloadInfo;
import com.quavanor.download.DownloadManager;
import com.quavanor.download.DownloadService;
import com.quavanor.frament.App_info_Fragment;
import com.quavanor.frament.CommentListFragment;
import com.quavanor.util.Constants;
import com.quavanor.util.File_Utils;
import com.quavanor.util.IntentUtils;
import com.quavanor.util.UrlUtils;
import com.quavanor.view.ActionBar;
import com.quavanor.view.ColumnHorizontalScrollView;
import com.quavanor.view.MyViewPager;
import com.quavanor.view.PingfenView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.umeng.analytics.MobclickAgent;
import com.elvania.mobile.appfactory.App;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.adapter.MyPagerAdapter;
import com.elvania.mobile.appfactory.network.HttpManager;
import com.elvania.mobile.appfactory.network.SimpleRequestCallback;
import com.elvania.mobile.appfactory.util.BitmapHelper;
import com.elvania.mobile.appfactory.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 详情
 * 
 */
public class App_info_Activity extends FragmentActivity {
	private ColumnHorizontalScrollView horizontalScrollView;
	private MyViewPager vPager;
	private ActionBar actionBar;
	private List<Fragment> list = null;
	/**
	 * Passed to App_info_Fragment; read from the "xiazai" intent extra, which defaults to false.
	 */
	private boolean xiazai;
	private String appid;
	/**
	 * True only between onResume and onPause; setinfo and the receiver draw the card only while it
	 * is set.
	 */
	private boolean isshow = false;
	private Myreceiver myreceiver;
	/**
	 * Read from the "genre" extra, which defaults to 1. It is passed to CommentListFragment, while
	 * the card's genre check uses app_brean's own genre.
	 */
	private int genre;
	private View tab_list_tab2;
	private DownloadItemViewHolder holder;
	private DownloadManager downloadManager;
	private App_brean app_brean;
	private DeleteDialog deleteDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab2);
		init();
	}

	private void init() {
		downloadManager = DownloadService.getDownloadManager(this);
		vPager = (MyViewPager) findViewById(R.id.vPager);
		tab_list_tab2 = findViewById(R.id.tab_list_tab2);
		// Cleared so the header card stays hidden until a successful response builds it.
		app_brean = null;
		tab_list_tab2.setVisibility(View.GONE);
		genre = getIntent().getIntExtra("genre", 1);
		appid = getIntent().getStringExtra("appid");
		xiazai = getIntent().getBooleanExtra("xiazai", false);
		// settitle must run before initFragment, which uses the horizontalScrollView that settitle
		// fetches.
		settitle();
		setview();
		set_url();
		initFragment();
		setmyr();
	}

	private void setview() {
		// The holder's download-list row fields are pointed at this screen's header views, so
		// holder.update draws the card the same way it draws a list row.
		holder = new DownloadItemViewHolder(this, BitmapHelper.getBitmapUtils());
		holder.download_list_item_iv = (ImageView) findViewById(R.id.app_iv);
		holder.download_list_item_name = (TextView) findViewById(R.id.app_name);
		holder.download_list_pingfenView = (PingfenView) findViewById(R.id.app_pinfen);
		holder.download_list_item_size = (TextView) findViewById(R.id.app_renshu);
		holder.download_list_item_time = (TextView) findViewById(R.id.app_brief);
		holder.download_list_item_xziv = (TextView) findViewById(R.id.app_xziv);
		holder.download_item_xiazai_tv = (TextView) findViewById(R.id.app_xiazai_tv);
		holder.download_app_rmtv = (TextView) findViewById(R.id.app_rmtv);
	}

	private void set_url() {
		String url = UrlUtils.getApplys(this, appid);
		HttpManager.get(null, url,
				new SimpleRequestCallback<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						super.onFailure(error, msg);
						// On failure app_brean stays null, so setinfo hides the card.
						setinfo();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						AppinfoBean appinfoBean = JsonUtils.getObject(
								responseInfo.result, AppinfoBean.class);
						// Only status "200" builds app_brean; any other status or an unparsable
						// body leaves it null and the card hidden.
						if (appinfoBean != null
								&& "200".equals(appinfoBean.getStatus())) {
							AppinfoBean.AppInfo data = appinfoBean.getData();
							app_brean = new App_brean(data.getAppid(),
									data.getIs_update(), data.getAppname(),
									data.getApplogo(), data.getAppnum(),
									data.getAppsize(), data.getAppurl(),
									data.getTagline(), null, 0,
									data.getGenre(), null,
									data.getPaystatus(), data
											.getPackagename(), data
											.getScore(), data
											.getRenew_status(), data
											.getIs_install(), false, false);
						}
						setinfo();
					}
				});

	}

	/**
	 * Runs from both the network callback and onResume, because either may come first. If the
	 * response arrives while the screen is paused, the card becomes visible but is drawn only on
	 * the next onResume. Genre 2 passes false as update's last argument; every other genre passes
	 * true.
	 */
	private void setinfo() {
		if (app_brean != null) {
			tab_list_tab2.setVisibility(View.VISIBLE);
			if (isshow) {
				if (app_brean != null && app_brean.getGenre()==2) {
					holder.update(downloadManager.getDownloadInfo(appid)
							, 0, app_brean,false);
				}else {
					holder.update(downloadManager.getDownloadInfo(appid)
							, 0, app_brean,true);
				}
				
			}
		} else {
			tab_list_tab2.setVisibility(View.GONE);
		}
	}

	public void settitle() {

		actionBar = (ActionBar) findViewById(R.id.actionbar);
		horizontalScrollView = actionBar.getTitleColumnHorizontalScrollView(0);
		actionBar.setLeftDrawable(R.drawable.back);
		actionBar.setRightDrawable(R.drawable.fenxiang);
	}

	/***
	 * 初始化frament
	 */
	private void initFragment() {
		list = new ArrayList<Fragment>();
		// Each of the two tabs takes half the screen width.
		int w = (int) App.widthPixels / 2;
		list.add(App_info_Fragment.newInstance( appid,xiazai));
		list.add(CommentListFragment.newInstance( appid,genre));
		horizontalScrollView.set_view(w, 2, Constants.getAppinfo(),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Relies on each tab view carrying its page index as its tag.
						int index = Integer.parseInt(v.getTag().toString());
						vPager.setCurrentItem(index);
						horizontalScrollView.selectTab(index);
					}
				});
		MyPagerAdapter pagerAdapter = new MyPagerAdapter(
				getSupportFragmentManager(), list);
		vPager.setAdapter(pagerAdapter);
		vPager.setOnPageChangeListener(pageListener);

		// With only two pages, a limit of 3 keeps both fragments alive while swiping.
		vPager.setOffscreenPageLimit(3);
	}

	// 点击事件
	public void onclick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_rightf:
			if (deleteDialog == null) {
				deleteDialog = new DeleteDialog(this);
			}
			deleteDialog.setview(null,
					getResources().getString(R.string.xuqianwang), null,
					getResources().getString(R.string.lijiqianwang), null);
			deleteDialog.setmyOnClickListener(new DeleteDialog.MyOnClickListener() {

				@Override
				public void myOnClick(boolean c) {
					boolean b = File_Utils.isanzhuang(
							App_info_Activity.this,
							IntentUtils.ASSISTANT_PACKAGE);
					if (b) {
						IntentUtils.startAssistant(
								App_info_Activity.this, 1, appid, 2,
								false);
					} else {
						new Thread(new Runnable() {
							@Override
							public void run() {
								File_Utils.setusetid("1:" + appid);
								File_Utils.prepareApk(
										App_info_Activity.this,
										"assistant", true);
							}
						}).start();
					}
				}
			});
			deleteDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * viewpager滚动监听
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The tab highlight follows swipes only when the pager's isNoScroll is false.
			if (!vPager.isNoScroll()) {
				vPager.setCurrentItem(position);
				horizontalScrollView.selectTab(position);
			}
		}
	};

	/* 初始化显示内容 */
	@Override
	protected void onResume() {
		super.onResume();
		isshow = true;
		MobclickAgent.onResume(this);
		setinfo();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with setmyr, which registers the receiver at most once.
		if (myreceiver != null) {
			unregisterReceiver(myreceiver);
		}
		app_brean = null;
	}

	@Override
	public void onPause() {
		super.onPause();
		isshow = false;
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Index 1 is the CommentListFragment added in initFragment, so every activity result is
		// forwarded to it.
		list.get(1).onActivityResult(requestCode, resultCode, data);
	}

	private void setmyr() {
		if (myreceiver == null) {
			myreceiver = new Myreceiver();
			IntentFilter intentFilter = new IntentFilter("com.quavanor.assistant.type");
			registerReceiver(myreceiver, intentFilter);
		}
	}

	public class Myreceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Uses getDownloading rather than setinfo's getDownloadInfo. The redraw is skipped
			// when that returns null or the screen is hidden, and genre 2 again passes false to
			// update.
			DownloadInfo downloadInfo = downloadManager.getDownloading(appid);
			if (isshow && downloadInfo != null) {
				if (app_brean != null && app_brean.getGenre()==2) {
					holder.update(downloadInfo, 0, app_brean,false);
				}else {
					holder.update(downloadInfo, 0, app_brean,true);
				}
				
			}
		}
	}
}
