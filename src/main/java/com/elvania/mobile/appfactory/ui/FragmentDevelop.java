/*
 * Home screen that shows a header image and a grid of categories, fetches the category list from
 * the server, and routes grid taps to login, activities or other fragments. onCreateView inflates
 * the layout and fills the annotated fields, then onActivityCreated runs initView, which sizes the
 * views, wires the grid listener, loads the user head image and starts getCategory. setgrid
 * switches the screen between loading, grid and failure states, and tapping the failure text
 * retries the fetch. onOperate reacts to action code 4, sent from FragmentFactory after an app is
 * submitted, by opening FragmentAppStatus with the received bundle.
 */
package com.elvania.mobile.appfactory.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavanor.activity.AppWorksList;
import com.quavanor.activity.NoviceActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.elvania.mobile.appfactory.App;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.adapter.HomeAdapter;
import com.elvania.mobile.appfactory.annotation.ViewInject;
import com.elvania.mobile.appfactory.annotation.util.ViewHelper;
import com.elvania.mobile.appfactory.bean.ItemSelection;
import com.elvania.mobile.appfactory.listener.OnCallBack;
import com.elvania.mobile.appfactory.listener.OnMyItemClickListener;
import com.elvania.mobile.appfactory.listener.OperatListener;
import com.elvania.mobile.appfactory.network.NetworkManager;
import com.elvania.mobile.appfactory.network.SimpleRequestCallback;
import com.elvania.mobile.appfactory.util.BitmapHelper;
import com.elvania.mobile.appfactory.util.FragmentUtils;
import com.elvania.mobile.appfactory.util.JsonUtils;
import com.elvania.mobile.appfactory.widget.CustomCircleImageView;
import com.elvania.mobile.appfactory.widget.loading.LoadingView;

/**
 * 首页Fragment
 * 
 */
public class FragmentDevelop extends Fragment implements View.OnClickListener,OperatListener {

	@ViewInject(id = R.id.hometop_iv)
	private ImageView hometop_iv;
	@ViewInject(id = R.id.ll_loadView)
	private LinearLayout ll_loadView;
	@ViewInject(click = true, id = R.id.iv_setting)
	private ImageView iv_setting;
	@ViewInject(id = R.id.cci_user_head)
	private CustomCircleImageView cci_user_head;
	@ViewInject(id = R.id.grid_view)
	private GridView gridView;
	@ViewInject(id = R.id.loadingView)
	private LoadingView loadingView;
	@ViewInject(click = true, id = R.id.tv_failure)
	private TextView tv_failure;

	private BitmapUtils bitmapUtils;
	private HomeAdapter adapter;
	
	//代码new初始化
	public static Fragment instance() {
		return new FragmentDevelop();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home, container, false);
		// Fills every @ViewInject field from the inflated view; the two fields marked click = true
		// are the ids that onClick handles.
		ViewHelper.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView runs here because it needs getActivity() for the adapter, and the injected
		// views already exist by this point.
		initView();
	}

	private void initView() {
		bitmapUtils = BitmapHelper.getBitmapUtilsCustom(R.drawable.logout,
				R.drawable.logout);

		// hometop_iv
		ViewGroup.LayoutParams lpTop = hometop_iv.getLayoutParams();
		lpTop.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// The header height is 5/12 of the screen width, so a 1080 px wide screen gives 450 px.
		lpTop.height = (int) (App.widthPixels / 12.0 * 5.0);

		// gridView
		ViewGroup.LayoutParams lp = gridView.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// The grid is as tall as the screen is wide plus 2 px, so a 1080 px screen gives a 1082 px
		// grid.
		lp.height = (int) (App.widthPixels + 2.0F);

		adapter = new HomeAdapter(getActivity());
		gridView.setAdapter(adapter);
		// 设置GRIDVIEW的ITEM的点击时，背景色为透明
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new OnMyItemClickListener() {
			@Override
			public void onMyItemClick(AdapterView<?> parent, View view, int position, long id) {
				super.onMyItemClick(parent, view, position, id);
				// Positions 0 to 2 are fixed actions, and positions 3 to 8 open the template
				// screen. Any other position does nothing.
				switch (position) {
				case 0:
					// An empty user id means login is required first. The callback registered on
					// FragmentLogin refreshes the head image and then opens the works list, and it
					// ignores the Boolean it receives.
					if (TextUtils.isEmpty(App.getUserId_2())) {
						FragmentUtils.addFragment(getActivity(), FragmentLogin.instance(), true);
						FragmentLogin.setOnCallBack(new OnCallBack<Boolean>(){
							@Override
							public void callback(Boolean t) {
								initUserHead();
								startActivity(AppWorksList.class);
							}});
					} else {
						startActivity(AppWorksList.class);
					}
					break;
				case 1:
					startActivity(NoviceActivity.class);
					break;
				case 2:
					FragmentUtils.addFragment(getActivity(), FragmentWelfareNew.instance(), true);
					break;
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
					// The adapter item at these positions must be a numeric string, because it is
					// parsed and used as the category selection read by FragmentFactory.
					setZhizuo(Integer.parseInt(adapter.getItems(position)));
					break;
				}
			}

		});

		initUserHead();
		
		getCategory();
	}

	/**
	 * 获取分类
	 */
	 private void getCategory(){
			// Shows the loading state at once, and the request itself is sent 1000 ms later from a
			// Handler on the current thread.
			setgrid(1);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					NetworkManager.getCategory(String.valueOf(-1), new SimpleRequestCallback<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							ItemSelection status = JsonUtils.getObject(responseInfo.result, ItemSelection.class);
							if (status != null && status.status==200) {
								adapter.addItems(status.data);
								setgrid(2);
							} else {
								setgrid(3);
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							setgrid(3);
						}
					});
				}
			}, 1000);
	
	 }
	 
	 /**
	  * Codes: 1 is loading, 2 is the grid, and 3 is the failure text. The grid becomes INVISIBLE
	  * rather than GONE, so it keeps its laid-out space. Any other code hides everything.
	  */
	 private void setgrid(int i) {
			tv_failure.setVisibility(i==3?View.VISIBLE:View.GONE);
			ll_loadView.setVisibility(i==1?View.VISIBLE:View.GONE);
			loadingView.setVisibility(i==1?View.VISIBLE:View.GONE);
			gridView.setVisibility(i==2?View.VISIBLE:View.INVISIBLE);
		}


	/**
	 * 初始化用户头像
	 */
	public void initUserHead() {
		bitmapUtils.display(cci_user_head, App.getUserHeadimg());
	}

	/**
	 * Overload that builds an explicit Intent for the given class and starts it with the
	 * fragment's own startActivity(Intent).
	 */
	private void startActivity(Class<?> cls) {
		Intent intent = new Intent(getActivity(), cls);
		startActivity(intent);
	}


	/**
	 * 制作应用页面
	 */
	private void setZhizuo(int i) {
		Bundle bundle = new Bundle();
		// FragmentFactory.initView reads the "selection" key and uses it as a 1-based index into
		// the home_name array.
		bundle.putInt("selection", i);
		FragmentUtils.addFragment(getActivity(), FragmentFactory.instance(),true,bundle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_failure:
			getCategory();
			break;
		case R.id.iv_setting:
			FragmentUtils.addFragment(getActivity(), FragmentSetting.instance(), true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onOperate(int actionCode, Bundle data) {
		// Code 4 comes from FragmentFactory.isAppStatus through FragmentUtils.notifyAction. This
		// removes a fragment, then adds FragmentAppStatus with the app details bundle unchanged.
		switch (actionCode) {
		case 4:
			FragmentUtils.removeFragment(getActivity());
			FragmentUtils.addFragment(getActivity(), FragmentAppStatus.instance(), true,data);
			break;
	default:
		break;
		}
	}
}
