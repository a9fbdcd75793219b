/*
 * Shows the details page for one app, whose id arrives in the fragment arguments.
 * onActivityCreated reads the arguments, binds the views and starts an HTTP request. A successful
 * response is stored in data, and setinfo fills the description, tags, screenshot strip, developer
 * fields and recommended-app list from it. setvisibility switches between the loading, content and
 * retry states, and tapping a screenshot opens a full-screen pager popup. A broadcast receiver
 * registered on the activity refreshes the recommended list, but only while isshow and the
 * user-visible hint are both true.
 */
package com.quavanor.frament;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.quavanor.adapter.MyPagerAdapter;
import com.quavanor.adapter.Tab_List_Adapter;
import com.quavanor.bean.App_brean;
import com.quavanor.bean.AppinfoBean;
import com.quavanor.download.DownloadManager;
import com.quavanor.download.DownloadService;
import com.quavanor.util.IntentUtils;
import com.quavanor.util.ToolUtils;
import com.quavanor.util.UrlUtils;
import com.quavanor.view.CircleNavigationBar;
import com.quavanor.view.ListViewForScrollView;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.util.LogUtils;
import com.elvania.mobile.appfactory.App;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.network.HttpManager;
import com.elvania.mobile.appfactory.network.SimpleRequestCallback;
import com.elvania.mobile.appfactory.util.BitmapHelper;
import com.elvania.mobile.appfactory.util.JsonUtils;
import com.elvania.mobile.appfactory.widget.RoundImageView;

public class App_info_Fragment extends Fragment implements  View.OnClickListener
{
	private String appid; 
	private boolean xiazai;
	/**
	 * The id and flag are stored under the keys "App_info_Fragment" and "xiazai", and
	 * onActivityCreated reads them back with the same keys, so both places must change together.
	 */
	public static App_info_Fragment newInstance(String apk,boolean xiazai) {
		App_info_Fragment fragment = new App_info_Fragment();
		Bundle args = new Bundle();
		args.putString("App_info_Fragment", apk);
		args.putBoolean("xiazai", xiazai);
		fragment.setArguments(args);
		return fragment;
	}
	private LinearLayout appinfo_ivll,appinfo_tag;
	private TextView appinfo_tvjianjie,appinfo_gengxin,appinfo_yaoqiu,appinfo_banben,appinfo_wangzhan,appinfo_quanxian,appinfo_quanxiantv;
	private ListViewForScrollView appinflist;
	private View chongxinjiazai,appinfoll,list_pb;
	private PullToRefreshScrollView appinfosv;
	private App_brean app_brean;
	private PopupWindow popupWindow;
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.appinfo, container, false);
		downloadManager= DownloadService.getDownloadManager(getActivity());
		return view;
	}
	private DownloadManager downloadManager;
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
    	// Requires the fragment to have been built through newInstance, since getArguments()
    	// returns null otherwise.
    	appid = getArguments().getString("App_info_Fragment");
    	xiazai = getArguments().getBoolean("xiazai",false);
    	// init must run before setmyr; init binds the views and fires the request whose callbacks
    	// write into those views.
    	init();
    	 setmyr();
	}
	/**
	 * Calls getView(), so it is only valid after onCreateView has returned a view. set_url runs
	 * last because its callbacks use every view bound above.
	 */
	private void init() {
		list_pb = getView().findViewById(R.id.list_pb);
		chongxinjiazai = getView().findViewById(R.id.chongxinjiazai);
		 appinfoll = getView().findViewById(R.id.appinfoll);
		chongxinjiazai.setOnClickListener(this);
		appinflist = (ListViewForScrollView) getView().findViewById(R.id.appinflist);
		appinfosv = (PullToRefreshScrollView) getView().findViewById(R.id.appinfosv);
		// Pull-to-refresh is turned off, so the widget acts only as a scroll container that
		// onClick scrolls to the bottom.
		appinfosv.setMode(PullToRefreshBase.Mode.DISABLED);
		appinfo_ivll = (LinearLayout) getView().findViewById(R.id.appinfo_ivll);
		appinfo_tag = (LinearLayout) getView().findViewById(R.id.appinfo_tag);
		appinfo_tvjianjie = (TextView) getView().findViewById(R.id.appinfo_tvjianjie);
		appinfo_gengxin = (TextView) getView().findViewById(R.id.appinfo_gengxin);
		appinfo_yaoqiu = (TextView) getView().findViewById(R.id.appinfo_yaoqiu);
		appinfo_banben = (TextView) getView().findViewById(R.id.appinfo_banben);
		appinfo_wangzhan = (TextView) getView().findViewById(R.id.appinfo_wangzhan);
		appinfo_quanxian = (TextView) getView().findViewById(R.id.appinfo_quanxian);
		appinfo_quanxiantv = (TextView) getView().findViewById(R.id.appinfo_quanxiantv);
		appinfo_quanxian.setText(Html.fromHtml("<u>"+getResources().getString(R.string.chakanquanxianxiangqing)+"<u/>"));
		appinfo_quanxian.setOnClickListener(this);
		set_url();
	}
	 /**
	  * Also serves as the retry action for chongxinjiazai. It shows the spinner, then moves to
	  * state 3 on network failure or on an unusable response.
	  */
	 private void set_url() {
		 setvisibility(2);
		 String url = UrlUtils.getAppInfo(getActivity(), appid);
		 HttpManager.get(null, url, new SimpleRequestCallback<String>(){
			@Override
			public void onFailure(HttpException error,
					String msg) {
				super.onFailure(error, msg);
				setvisibility(3);
			}
			@Override
			public void onSuccess(
					ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				AppinfoBean appinfoBean = JsonUtils.getObject(responseInfo.result, AppinfoBean.class);
				  // A null parse result, or any status other than the string "200", is treated the
				  // same as a network failure.
				  if (appinfoBean!=null&&"200".equals(appinfoBean.getStatus())) {
					  // data is shared state that setinfo, every set_* method, the list click
					  // listener and showpopup read later.
					  data = appinfoBean.getData();
					  // Copies the response into an App_brean, passing null, 0 or false where this
					  // response supplies no value.
					  app_brean = new App_brean(data.getAppid(), data.getIs_update(), data.getAppname(), data.getApplogo(), data.getAppnum(), data.getAppsize(), data.getAppurl(), data.getTagline(), null, 0, data.getGenre(), null, data.getPaystatus(), data.getPackagename(), data.getScore(), data.getRenew_status(),data.getIs_install(), false, false);
					  setinfo(); 
				      }else  setvisibility(3);
			}
		});
	}
    private AppinfoBean.AppInfo data;
	private void setinfo() {
		  // The response can arrive after the fragment is detached. At that point getActivity()
		  // and the resources used below would not be available.
		  if (isAdded()) {
			 setvisibility(1); 
		             
			appinfo_tvjianjie.setText(data.getDescription());
			set_biaoqian();
			set_info_ivll();
			setkaifa();
			set_relevant();
		}
	}
	private Tab_List_Adapter adapter;
	/**
	 * A missing or empty recommendation list leaves any earlier adapter untouched. The first load
	 * creates the adapter, and later loads hand it the new list.
	 */
	private void set_relevant() { 
		if (data.getData_recom()!=null&&data.getData_recom().size()>0) {
			if (adapter==null) {
				adapter = new Tab_List_Adapter(getActivity(), data.getData_recom(),true,appinflist);
				appinflist.setAdapter(adapter);
			}else {
				adapter.notifyDataSetChanged(data.getData_recom());
			}
			appinflist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) { 
					// position indexes data.getData_recom() at click time, so a click uses the
					// most recent response.
					IntentUtils.getApp_info(getActivity(), data.getData_recom().get(position).getPaystatus(), data.getData_recom().get(position).getGenre(), data.getData_recom().get(position).getAppid(), false);
				}
			});
		} 
	}
	private void setkaifa() {
		appinfo_gengxin.setText(data.getUpdate_time());
		appinfo_yaoqiu.setText(data.getTel_request());
		appinfo_banben.setText(data.getVersion());
		appinfo_wangzhan.setText(data.getFromweb());
		// The permission details start hidden on every load, and the appinfo_quanxian click
		// toggles them.
		appinfo_quanxiantv.setVisibility(View.GONE);
		appinfo_quanxiantv.setText(data.getSeeauth());
	}
	private void set_info_ivll() {
		// Clearing first keeps a retry or reload from duplicating the screenshots. getAppimg()
		// must not be null because size() is called on it.
		appinfo_ivll.removeAllViews();
        for (int i = 0; i < data.getAppimg().size(); i++) {
			View view = View.inflate(getActivity(), R.layout.app_info_ivitem, null);
			View app_info_item_ll = view.findViewById(R.id.app_info_item_ll);
			RoundImageView iv = (RoundImageView) view.findViewById(R.id.app_info_item_iv);
			iv.setRectAdius(2f);
			LinearLayout.LayoutParams param_iv = (LinearLayout.LayoutParams) iv.getLayoutParams();
			// Each tile is half the screen width after subtracting ToolUtils.dip2px(…, 30), with
			// an 800:480 height ratio. If that subtraction is 90 px on a 1080 px screen, width =
			// (1080-90)/2 = 495 and height = 495*800/480 = 825.
			param_iv.width = (int) ((App.widthPixels-ToolUtils.dip2px(getActivity(), 30))/2f);
			param_iv.height = (int) (((App.widthPixels-ToolUtils.dip2px(getActivity(), 30))/2f)*800f/480f);
			iv.setLayoutParams(param_iv);
			BitmapHelper.getBitmapUtils().display(iv, data.getAppimg().get(i),new BitmapHelper.My_BitmapLoadCallBack(getActivity(), iv));
	        // The loop index is kept as a string tag so the shared click listener can parse it
	        // back and open the popup at that image.
	        view.setTag(i+"");
	        view.setClickable(true);
	        view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showpopup(Integer.parseInt(v.getTag().toString()));
				}
			});
	        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
	        		ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
	        // Every tile gets a 10 dp left margin, and only the last one also gets a right margin,
	        // so the strip has equal padding at both ends.
	        param.leftMargin = ToolUtils.dip2px(getActivity(), 10);
	        if (i==(data.getAppimg().size()-1)) {
	        	param.rightMargin = ToolUtils.dip2px(getActivity(), 10);
	        }
	        app_info_item_ll.setLayoutParams(param);
	        appinfo_ivll.addView(view);
		}
	}
	/**
	 * Builds a pager over the same image list as the strip. The popup is sized to the screen
	 * height minus the status bar and anchored at the bottom of appinfo_main. setCurrentItem runs
	 * last so the pager opens on the tapped image.
	 */
	public void showpopup(int index) {
		View viewpager = View.inflate(getActivity(), R.layout.viewpager, null);
		ViewPager mPager= (ViewPager)viewpager.findViewById(R.id.tab_qiehuan_vp);
		final CircleNavigationBar tab_bar = (CircleNavigationBar) viewpager.findViewById(R.id.tab_bar);
		MyPagerAdapter adapter = new MyPagerAdapter(data.getAppimg(), getActivity(), this);
		mPager.setAdapter(adapter);
		tab_bar.setContentViewPager(data.getAppimg().size());
		ViewGroup.LayoutParams params = tab_bar.getLayoutParams();
        // Each dot reserves three radii of width, and the height equals one diameter. For example,
        // 4 images with a radius of 10 give 120 by 20.
        params.width = data.getAppimg().size()*tab_bar.getCircleRadius()*3;
        params.height = tab_bar.getCircleRadius()*2;
        tab_bar.setLayoutParams(params);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				tab_bar.scrollToPosition(position, 2000f);
			} 
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
			@Override public void onPageScrollStateChanged(int state) { }
		});
		View view = getView().findViewById(R.id.appinfo_main);
		popupWindow = new PopupWindow(viewpager,ViewGroup.LayoutParams.MATCH_PARENT,(int)(App.heightPixels-ToolUtils.getStatusBarHeight(getActivity()))); 
        popupWindow.setFocusable(true);   
        // A non-null background lets a focusable PopupWindow be dismissed by the back key or an
        // outside touch on older platform versions.
        popupWindow.setBackgroundDrawable( new BitmapDrawable()); 
        popupWindow.showAtLocation(
        		view, Gravity.BOTTOM, 0,0);
		mPager.setCurrentItem(index);
	}
	private void set_biaoqian() {
		appinfo_tag.removeAllViews();
		// Tags are one comma-separated string, and a null or empty value hides the row entirely.
		if (data.getTags()==null||"".equals(data.getTags())) {
			appinfo_tag.setVisibility(View.GONE);
		}else {
			// For example, "a,b" gives two chips. String.split drops trailing empty pieces, but an
			// inner ",," still produces an empty chip.
			String[] tag = data.getTags().split(",");
			appinfo_tag.setVisibility(View.VISIBLE);
			for (int j = 0; j < tag.length; j++) {
				View ll = View.inflate(getActivity(), R.layout.tag_tv, null);
				TextView tv = (TextView) ll.findViewById(R.id.tag_tv);
				tv.setText(tag[j]);
				appinfo_tag.addView(ll);
			}
		}
	}
	
	/**
	 * Receives the action registered in setmyr. It redraws the recommended list only while the
	 * fragment is resumed and is the visible page, so hidden pages are not redrawn.
	 */
	public class Myreceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) { 
			if (isshow) {
				if (adapter!=null&&getUserVisibleHint()) {
			     adapter.notifyDataSetChanged();
				}
			}
		} 
   }
    private void getdowload(App_brean app_brean) {
		try {  
		 downloadManager.addNewDownload(getActivity(), app_brean.getAppurl(), app_brean.getAppid(),
				 app_brean.getPackagename(), app_brean.getApplogo(), app_brean.getAppname(), true,
          false, null);
		} catch (DbException e) { LogUtils.e(e.getMessage(), e); }
	}
    /**
     * 1 shows the content, 2 shows the spinner, and 3 shows the retry view and a network toast.
     * Any other value changes nothing.
     */
    private void setvisibility(int type) {
    	switch (type) {
		case 1:  
        	appinfoll.setVisibility(View.VISIBLE);
        	chongxinjiazai.setVisibility(View.GONE);
        	list_pb.setVisibility(View.GONE);
			break;
		case 2:
        	appinfoll.setVisibility(View.GONE);
        	chongxinjiazai.setVisibility(View.GONE);
        	list_pb.setVisibility(View.VISIBLE);
			break;
		case 3:
        	appinfoll.setVisibility(View.GONE);
        	chongxinjiazai.setVisibility(View.VISIBLE);
        	list_pb.setVisibility(View.GONE);
			ToolUtils.showToast(getActivity(), R.string.wangluo);
			break;
		default:
			break;
		}
	}
    
    /**
     * Set true in onResume and false in onPause, and it also mirrors the visible hint. This lets
     * the receiver skip pages that are off-screen inside a ViewPager.
     */
    private boolean isshow = false;
    @Override
	public void onResume() 
    {
    	super.onResume();
    	isshow = true;
    	if (getUserVisibleHint()&&isshow) 
    	{
    		// adapter is null until the first successful load with recommendations.
    		if (adapter!=null) 
    		{
    		   adapter.notifyDataSetChanged();
    		}
    	}
	}
    @Override
    public void onPause() 
    {
    	isshow = false;
    	super.onPause();
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) 
    {
    	super.setUserVisibleHint(isVisibleToUser);
    	// A pager can call this before or after onResume, so the flag follows whichever call came
    	// last.
    	isshow = isVisibleToUser;
    	if (isVisibleToUser) 
    	{
    		if (adapter!=null) 
    		{
    		   adapter.notifyDataSetChanged();
    		}
    	}
    };
	@Override
	public void onClick(View v) {
		// Any click handled here first closes an open screenshot popup.
		if (popupWindow!=null&&popupWindow.isShowing()) { 
		popupWindow.dismiss();
		}
		switch (v.getId()) {
		case R.id.chongxinjiazai:
			set_url();
			break;
		case R.id.appinfo_quanxian:
			if (appinfo_quanxiantv.getVisibility()==View.VISIBLE) {
				appinfo_quanxiantv.setVisibility(View.GONE);
				appinfo_quanxian.setText(Html.fromHtml("<u>"+getResources().getString(R.string.chakanquanxianxiangqing)+"<u/>"));
			} else {
				appinfo_quanxiantv.setVisibility(View.VISIBLE);
				appinfo_quanxian.setText(Html.fromHtml("<u>"+getResources().getString(R.string.shouqiquanxianxiangqing)+"<u/>"));
				// Posting delays the scroll until the newly visible text has been laid out.
				// Scrolling immediately would stop at the old content height.
				appinfosv.post(new Runnable() {
					        @Override 
					        public void run() { 
					            // 主动滚动  
							    appinfosv.getRefreshableView().fullScroll(View.FOCUS_DOWN); 
					        } 
				 	}); 
			}
			break; 
		}
		
	}
	private Myreceiver myreceiver;
	private void setmyr() {
		// The null check means the receiver is registered at most once per instance; onDestroy
		// unregisters it.
		if (myreceiver==null) {
			myreceiver = new Myreceiver();
			IntentFilter filter = new IntentFilter("com.quavanor.assistant.type");
			getActivity().registerReceiver(myreceiver, filter);
		}
	}
	@Override
	public void onDestroy() { 
		if (popupWindow!=null&&popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		// Runs before super.onDestroy(), while getActivity() still returns the activity the
		// receiver was registered on.
		if (myreceiver!=null) getActivity().unregisterReceiver(myreceiver);
		super.onDestroy();
	}
}
