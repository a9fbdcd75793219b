/*
 * Screen for building an app from one category. It reads "selection" from its arguments, loads
 * that category's templates into a grid, and collects an app name and an icon. It then uploads
 * them and reports the result to FragmentDevelop. initView prepares the views and calls
 * getCategory, whose callbacks drive setgrid and setbut. Tapping confirm goes through login if
 * needed, then startSubmit validates with isContent, shows a progress dialog and, after a delay,
 * calls submit. submit passes a successful response to isAppStatus. isPic is shared between the
 * icon picker callback and validation.
 */
package com.elvania.mobile.appfactory.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavanor.view.MyGridView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvania.mobile.appfactory.App;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.adapter.ModelAdapter;
import com.elvania.mobile.appfactory.annotation.ViewInject;
import com.elvania.mobile.appfactory.annotation.util.ViewHelper;
import com.elvania.mobile.appfactory.bean.AppStatusInfo;
import com.elvania.mobile.appfactory.bean.ItemSelection;
import com.elvania.mobile.appfactory.dialog.FailureDialog;
import com.elvania.mobile.appfactory.listener.MyTextWatcher;
import com.elvania.mobile.appfactory.listener.OnCallBack;
import com.elvania.mobile.appfactory.listener.Task;
import com.elvania.mobile.appfactory.network.NetworkManager;
import com.elvania.mobile.appfactory.network.SimpleRequestCallback;
import com.elvania.mobile.appfactory.util.FragmentUtils;
import com.elvania.mobile.appfactory.util.InputMethodUtils;
import com.elvania.mobile.appfactory.util.JsonUtils;
import com.elvania.mobile.appfactory.util.MatchesUtils;
import com.elvania.mobile.appfactory.util.SelectPicUtils;
import com.elvania.mobile.appfactory.util.ToastUtils;
import com.elvania.mobile.appfactory.widget.ActionBar;
import com.elvania.mobile.appfactory.widget.CustomRoundImageView;
import com.elvania.mobile.appfactory.widget.loading.LoadingView;
import com.elvania.mobile.appfactory.widget.progress.DonutProgress;

/**
 * 制作模版
 * 
 */
public class FragmentFactory extends BaseFragment implements
		View.OnClickListener, View.OnTouchListener {

	@ViewInject(id = R.id.action_bar)
	private ActionBar actionBar;

	@ViewInject(id = R.id.ll_parent)
	private LinearLayout ll_parent;

	@ViewInject(id = R.id.grid_view)
	private MyGridView gridView;
	@ViewInject(id = R.id.sv_parent)
	private ScrollView sv_parent;

	@ViewInject(click = true, id = R.id.iv_add)
	private CustomRoundImageView iv_add;// 添加头像

	@ViewInject(id = R.id.et_app_name)
	private EditText et_app_name;// 应用名称
	@ViewInject(click = true, id = R.id.iv_app_name)
	private ImageView iv_app_name;

	@ViewInject(click = true, id = R.id.tv_affirm)
	private TextView tv_affirm;
	@ViewInject(id = R.id.ll_loadView)
	private LinearLayout ll_loadView;
	@ViewInject(id = R.id.loadingView)
	private LoadingView loadingView;
	@ViewInject(click = true, id = R.id.tv_failure)
	private TextView tv_failure;

	/**
	 * 1-based category index taken from the "selection" argument. It defaults to 1 when no
	 * arguments were set, and it is reused for retries after a failed load.
	 */
	private int selection;// 选择的分类

	private View progressView;
	private DonutProgress donutProgress;
	private TextView tv_progress_hint;

	private ImageLoader imageLoader;

	private ModelAdapter adapter;
	private InputMethodManager manager;
	/**
	 * Set to true only when the cropper returns a non-null path, and nothing in this class sets it
	 * back to false. isContent refuses submission while it is false.
	 */
	private boolean isPic;
	
	public static Fragment instance() {
		return new FragmentFactory();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_factory_layout, container, false);
		ViewHelper.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actionBar.addLeftImageView(R.drawable.img_back);
		actionBar.setLeftViewListener(this);
		initView();
	}

	private void initView() {
		manager = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
		// Touching the background or the scroll view hides the keyboard through onTouch. onTouch
		// returns false, so scrolling and other touch handling still proceed.
		ll_parent.setOnTouchListener(this);
		sv_parent.setOnTouchListener(this);
		// 分类加载完成前隐藏确认按钮
		tv_affirm.setVisibility(View.INVISIBLE);
		
		Bundle bundle = getArguments();
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		// The selection must lie between 1 and the length of home_name. For example, selection 3
		// picks home_name[2] for the title, while 0 or an out-of-range value throws when the title
		// is built.
		selection = bundle != null ? bundle.getInt("selection") : 1;
		actionBar.setTitleText(String.format(getResources().getString(R.string.create_production),
				getResources().getStringArray(R.array.home_name)[selection - 1]));

		et_app_name.setHint(R.string.hint_flashlight1);
		et_app_name.addTextChangedListener(new MyTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				super.onTextChanged(s, start, before, count);
				// The clear button next to the name field is visible only while the field holds
				// text.
				if (et_app_name.getText().toString().length() == 0) {
					iv_app_name.setVisibility(View.INVISIBLE);
				} else {
					iv_app_name.setVisibility(View.VISIBLE);
				}
			}
		});
		et_app_name.requestFocus();
		et_app_name.setFocusable(true);
		LinearLayout.LayoutParams lpAdd = (LinearLayout.LayoutParams) iv_add.getLayoutParams();
		// The icon picker is a square with a side of screen height / 5.5, so a 1920 px tall screen
		// gives 349 px.
		lpAdd.width = (int) (App.heightPixels / 5.5);
		lpAdd.height = (int) (App.heightPixels / 5.5);
		adapter = new ModelAdapter(getActivity());
		gridView.setAdapter(adapter);
		// 设置GRIDVIEW的ITEM的点击时，背景色为透明
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		//加载数据
		getCategory(selection);

		// The progress layout is inflated once here and reused as the dialog content for every
		// submit attempt.
		progressView = View.inflate(getActivity(), R.layout.progress, null);
		donutProgress = (DonutProgress) progressView.findViewById(R.id.donut_progress);
		tv_progress_hint = (TextView) progressView.findViewById(R.id.tv_progress_hint);
	
	}
	// 获取分类
	private void getCategory(final int i){
		// Shows the loading state at once, and the category request runs 1000 ms later.
		setgrid(1);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				NetworkManager.getCategory(String.valueOf(i), new SimpleRequestCallback<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						ItemSelection status = JsonUtils.getObject(responseInfo.result, ItemSelection.class);
						if (status != null && status.status==200) {
							// Sets hot to 0 on the first returned item and to -1 on every other
							// item before the items are handed to the adapter.
							for (int j = 0; j < status.data.size(); j++) {
								status.data.get(j).hot=j==0?0:-1;
							}
							adapter.addItems(status.data);
							setgrid(2);
						} else {
							setgrid(3);
						}
						// The confirm button is updated after both success and failure, so it
						// reflects whatever the adapter holds.
						setbut();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						setbut();
						setgrid(3);

					}
				});

			}
		}, 1000);
	
	}
	private void setgrid(int i) {
		tv_failure.setVisibility(i==3?View.VISIBLE:View.GONE);
		ll_loadView.setVisibility(i==1?View.VISIBLE:View.GONE);
		loadingView.setVisibility(i==1?View.VISIBLE:View.GONE);
		gridView.setVisibility(i==2?View.VISIBLE:View.INVISIBLE);

	}
	/**
	 * With more than one template, the button is enabled and shows produce_app2. With exactly one,
	 * it is visible but disabled with zantingkaifa. With none, it stays invisible, as it was set
	 * in initView.
	 */
	public void setbut(){
		tv_affirm.setEnabled(adapter.getCount()>1);
		tv_affirm.setText(adapter.getCount()>1?R.string.produce_app2:R.string.zantingkaifa);
		tv_affirm.setVisibility(adapter.getCount()>0?View.VISIBLE:View.INVISIBLE);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_view_click: // 返回键
			FragmentUtils.removeFragment(getActivity());
			InputMethodUtils.hideSoftInput(getActivity());
			break;
		case R.id.tv_affirm:
			// With no user id, login is shown first, and its static callback starts the submit
			// once login finishes.
			if (TextUtils.isEmpty(App.getUserId_2())) {
				FragmentUtils.addFragment(getActivity(), FragmentLogin.instance(), true);
				FragmentLogin.setOnCallBack(new OnCallBack<Boolean>(){
					@Override
					public void callback(Boolean t) {
						startSubmit();
					}});
			} else {
				startSubmit();
			}
			break;
		case R.id.iv_app_name:
			et_app_name.setText(null);
			break;
		case R.id.iv_add:
			// Opens the photo picker with request code 1. The chosen image comes back through the
			// static task set right after on FragmentCropper, and a null path shows the
			// image_failure toast instead.
			SelectPicUtils.openPhoto(FragmentFactory.this, 1);
			FragmentCropper.setTask(new Task<String>(){
				@Override
				public void run(String filePath) {
					if(filePath!=null){
						isPic=true;
						imageLoader.displayImage(filePath, iv_add);
					}else {
						ToastUtils.toastShort(R.string.image_failure);
					}
				}
	
			});
			break;
		case R.id.tv_failure:
			getCategory(selection);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 开始提交数据到服务器
	 */
	private void startSubmit() {
		// Nothing is shown or sent unless every check in isContent passes.
		if(isContent()){
			tv_progress_hint.setText("上传你的素材，请稍等");
			showRequestCallbackDialog(progressView);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// Uploads after a 1500 ms delay, while the progress dialog is already showing.
					submit();
				}
			}, 1500);
		}
	}
	
	/**
	 * 提交应用
	 */
	private void submit() {
		// Posts the adapter's template items together with the trimmed app name.
		NetworkManager.postUpApp(adapter.getItems(), et_app_name.getText().toString().trim(), new SimpleRequestCallback<String>() {
			@Override
			public void onStart() {
				super.onStart();
				tv_progress_hint.setText("上传进度");
				donutProgress.setProgress(0);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				if (total > 0) {
					// current * 100 is computed in long before the division, so large files cannot
					// overflow. For example, total 2,000,000 and current 500,000 give 25.
					int progress =(int) ((current * 100) / (total));
					donutProgress.setProgress(progress);
					if(progress>=100){
						tv_progress_hint.setText("上传完成，获取应用制作详情");
					}
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				isAppStatus(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				// On upload failure, the progress dialog is closed and the screen stays as it was,
				// so the user can submit again.
				cancelRequestCallbackDialog();
			}
		});
	}
	
	/**
	 * 获取应用制作详情
	 */
	private void isAppStatus(final String result){
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// The dialog closes 1000 ms after a successful upload, before the response is
				// parsed.
				cancelRequestCallbackDialog();
				AppStatusInfo status = JsonUtils.getObject(result, AppStatusInfo.class);
				if (status != null && status.data != null && status.status==200) {
					Bundle bundle=new Bundle();
					bundle.putString("appName", et_app_name.getText().toString().trim());
					bundle.putString("id", status.data.id);
					bundle.putString("appid", status.data.appid);
					bundle.putInt("make_count", status.data.make_count);
					bundle.putInt("make_status", status.data.make_status);
					bundle.putInt("make_appcate", status.data.make_appcate);
					bundle.putInt("surplus_time", status.data.surplus_time);
					// Sends action 4 with the app details to FragmentDevelop.onOperate, which
					// opens FragmentAppStatus with this bundle.
					FragmentUtils.notifyAction(getActivity(),FragmentDevelop.class, 4,bundle);
				} else {
					// Status 102 shows the server's info text in a FailureDialog. Any other
					// failure, including unparseable JSON, shows the generic app_submit_failure
					// toast.
					if (status != null && status.status==102) {
						new FailureDialog(getActivity(), status.info).show();
					} else {
						ToastUtils.toastShort(R.string.app_submit_failure);
					}
				}
			}
		}, 1000);

	}
	
	/**
	 * 检测上传内容
	 */
	private boolean isContent() {
		// The checks run in order: non-empty name, MatchesUtils.isChina, at most 7 characters,
		// then an icon chosen. Only the first failing check shows its toast. For example, an
		// 8-character name that passes isChina gets the app_name_nickname message.
		if (TextUtils.isEmpty(et_app_name.getText().toString().trim())) {
			ToastUtils.toastShort(R.string.please_app_nickname);
		} else if (!MatchesUtils.isChina(et_app_name.getText().toString().trim())) {
			ToastUtils.toastShort(R.string.error_name);
		} else if (et_app_name.getText().toString().trim().length() > 7) {
			ToastUtils.toastShort(R.string.app_name_nickname);
		} else if (!isPic) {
			ToastUtils.toastLong("请选择应用图标");
		} else {
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 隐藏键盘
		if (getActivity().getCurrentFocus() != null && getActivity().getCurrentFocus().getWindowToken() != null) {
			manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return false;
	}
	
}
