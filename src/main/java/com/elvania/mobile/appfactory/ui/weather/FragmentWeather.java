/*
 * Drives a four-step wizard for building a weather app. A ViewPager holds the icon, weather-style,
 * theme and life-index pages, and swiping is blocked, so the bottom and action-bar buttons either
 * move between pages or act on the current one, and changeBootom relabels them for each page.
 * Publishing runs as a fixed chain: the publish dialog's confirm calls startSubmitApp, which
 * writes the weather XML from all four pages' selections. Its task then calls submit, which saves
 * the theme page's view as a PNG and posts the app only if that save succeeds. Leaving from the
 * first page or with the back key goes through a confirmation dialog that removes this fragment.
 */
package com.elvania.mobile.appfactory.ui.weather;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.elvania.mobile.appfactory.MainActivity;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.adapter.MyPagerAdapter;
import com.elvania.mobile.appfactory.annotation.ViewInject;
import com.elvania.mobile.appfactory.annotation.util.ViewHelper;
import com.elvania.mobile.appfactory.dialog.FailureDialog;
import com.elvania.mobile.appfactory.dialog.PublishDialog;
import com.elvania.mobile.appfactory.dialog.RetreatDialog;
import com.elvania.mobile.appfactory.listener.MyOnPageChangeListener;
import com.elvania.mobile.appfactory.listener.OnCallBack;
import com.elvania.mobile.appfactory.listener.Task;
import com.elvania.mobile.appfactory.model.AppConstant;
import com.elvania.mobile.appfactory.model.Status;
import com.elvania.mobile.appfactory.network.NetworkManager;
import com.elvania.mobile.appfactory.network.SimpleRequestCallback;
import com.elvania.mobile.appfactory.preference.PreferenceManager;
import com.elvania.mobile.appfactory.ui.BaseFragment;
import com.elvania.mobile.appfactory.ui.FragmentCropper;
import com.elvania.mobile.appfactory.ui.general.FragmentIcon;
import com.elvania.mobile.appfactory.util.FragmentUtils;
import com.elvania.mobile.appfactory.util.JsonUtils;
import com.elvania.mobile.appfactory.util.SaveUtils;
import com.elvania.mobile.appfactory.util.SelectPicUtils;
import com.elvania.mobile.appfactory.util.ToastUtils;
import com.elvania.mobile.appfactory.util.XmlUtils;
import com.elvania.mobile.appfactory.widget.ActionBar;

import java.util.ArrayList;

/**
 * 天气应用制作页面
 * 
 */
public class FragmentWeather extends BaseFragment implements
		View.OnClickListener, View.OnKeyListener {

	
	@ViewInject(id = R.id.action_bar)
	private ActionBar actionBar;

	@ViewInject(id = R.id.view_pager_factory)
	private ViewPager viewPager;// 滑动页面

	@ViewInject(id = R.id.ll_supernatant)
	private FrameLayout ll_supernatant;

	@ViewInject(click = true, id = R.id.tv_factory_left)
	private TextView tv_factory_left;

	@ViewInject(click = true, id = R.id.tv_factory_right)
	private TextView tv_factory_right;

	@ViewInject(click = true, id = R.id.tv_factory_center)
	private TextView tv_factory_center;

	/**
	 * The order in which pages are added here fixes the indexes 0–3 that changeBootom, onClick,
	 * isRefresh and isSelect switch on.
	 */
	private ArrayList<Fragment> listViews;// Tab页面列表

	private FragmentIcon fragmentIcon;// 更换图标页面
	private FragmentWeatherStyle fragmentWeatherStyle;// 切换天气风格页面
	private FragmentWeatherTheme fragmentWeatherTheme;// 换肤页面
	private FragmentWeatherIndex fragmentWeatherIndex;// 生活指数页面

	/**
	 * Created on the first publish request and reused afterwards, so its confirm listener is bound
	 * only once.
	 */
	private PublishDialog publishDialog = null;// 对话框

	/**
	 * Read once from the arguments in initView, then passed to the icon and theme pages, the
	 * publish dialog and the XML writer.
	 */
	private String appName;

	/**
	 * Fragments need a public no-argument constructor so the system can recreate them; instance()
	 * simply calls it.
	 */
	public FragmentWeather() {

	}

	public static Fragment instance() {
		return new FragmentWeather();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_factory, container,
				false);
		ViewHelper.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Resizes the window when the soft keyboard opens instead of panning the content.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		// 设置背景颜色
		actionBar.setBackground(R.color.app_transparent);
		// 设置页面标题
		actionBar.setTitleText(R.string.create_production);
		// 左边按钮及文字
		actionBar.addLeftTextView(R.string.home_page, R.drawable.icon_home);
		actionBar.setLeftViewListener(this);
		// 右边发布应用按钮
		actionBar.addRightTextView(R.string.produce_app);
		actionBar.setRightTextListener(this);
		// 默认隐藏发布按钮
		actionBar.setRightTextVisibility(false);

		initView();

		// The overlay is drawn at half opacity, set through the nineoldandroids helper instead of
		// View.setAlpha.
		com.nineoldandroids.view.ViewHelper.setAlpha(ll_supernatant, 0.5f);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The root view must be focusable and hold focus for onKey to receive the back key; this
		// is redone on each resume so key events keep arriving after returning to this screen.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(this);
	}

	private void initView() {

		Bundle bundle = getArguments();
		// Without arguments the name falls back to a failure string; arguments that lack "appName"
		// leave it null.
		appName = bundle != null ? bundle.getString("appName") : getResources()
				.getString(R.string.app_name_failure);

		listViews = new ArrayList<Fragment>();
		// 更换图标
		fragmentIcon = (FragmentIcon) FragmentIcon.instance(appName,AppConstant.WEATHER_ICON_SKIN);
		listViews.add(fragmentIcon);
		// 切换天气风格
		fragmentWeatherStyle = (FragmentWeatherStyle) FragmentWeatherStyle
				.instance();
		listViews.add(fragmentWeatherStyle);
		// 换肤
		fragmentWeatherTheme = (FragmentWeatherTheme) FragmentWeatherTheme
				.instance(appName);
		listViews.add(fragmentWeatherTheme);
		// 生活指数
		fragmentWeatherIndex = (FragmentWeatherIndex) FragmentWeatherIndex
				.instance();
		listViews.add(fragmentWeatherIndex);

		// 设置缓存的页面数
		viewPager.setOffscreenPageLimit(4);
		viewPager.setPageMargin(0);
		viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(),
				listViews));

		// 拦截触摸事件,禁止手动滑动切换页面
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// 设置ViewPager切换监听
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				changeBootom(position);
			}
		});

		// ViewPager does not call onPageSelected for the initial page, so the first page's labels
		// are applied directly.
		changeBootom(0);
	}

	/**
	 * 滑动排布动态改变底部栏的文字
	 * 
	 * @param position
	 */
	private void changeBootom(int position) {
		// 重新设置左边显示的按钮和文字
		actionBar.setLeftViewChange(
				viewPager.getCurrentItem() != 0 ? R.string.last_step
						: R.string.home_page,
				viewPager.getCurrentItem() != 0 ? R.drawable.img_back
						: R.drawable.icon_home);
		// 设置页面标题
		actionBar.setTitleText(position == 0 ? R.string.design_icon
				: position == 1 ? R.string.design_style_weather
						: position == 2 ? R.string.design_bg : position == 3 ? R.string.design_index : R.string.create_production);
		// 设置左边按钮显示的文字
		tv_factory_left.setText(position == 0 ? R.string.change_icon
				: position == 1 ? R.string.change_alarm_style
						: R.string.change_bg);
		// The left action-bar item is chosen from the pager's current item: home on page 0,
		// previous step elsewhere. The title maps positions 0–3. The left bottom button reads
		// change icon, change style or change background, and is hidden and disabled on page 3.
		// The right bottom button is hidden on pages 1 and 3, matching isSelect, which acts only
		// on pages 0 and 2. The action-bar publish button appears only on page 3.
		tv_factory_left.setEnabled(position != 3);

		tv_factory_left.setVisibility(position != 3 ? View.VISIBLE
				: View.INVISIBLE);

		tv_factory_left
				.setBackgroundResource(position != 3 ? R.drawable.btn_action_blue_corners_25
						: R.drawable.bg_gray_corners_25);

		tv_factory_right.setEnabled(position != 1 && position != 3 ? true
				: false);

		tv_factory_right
				.setVisibility(position != 1 && position != 3 ? View.VISIBLE
						: View.INVISIBLE);

		tv_factory_right
				.setBackgroundResource(position != 1 && position != 3 ? R.drawable.btn_action_blue_corners_25
						: R.drawable.bg_gray_corners_25);

		actionBar.setRightTextVisibility(position == 3);
	}

	@Override
	public void onClick(View view) {
		int item = viewPager.getCurrentItem();

		switch (view.getId()) {
		case R.id.actionbar_left_view_click:
			// Going back from the first page leaves the wizard, so it asks for confirmation first;
			// any other page steps back by one.
			if (item == 0) {
				backDialog();
			} else {
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			}
			break;
		case R.id.tv_factory_left://自定义 刷新
			isRefresh(item);
			break;
		case R.id.tv_factory_right://选择
			isSelect(item);
			break;
		case R.id.tv_factory_center://下一步 完成
			// Pages 0–2 advance to the next page; on page 3 the same button opens the publish
			// dialog.
			if (item < 3) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			} else {
				isDialog();
			}
			break;
		case R.id.actionbar_right_text_click:
			isDialog();
			break;
		}
	}

	/**
	 * 是否为刷新按钮
	 * 
	 * @param item
	 */
	private void isRefresh(int item) {
		switch (item) {
		case 0:
			fragmentIcon.changeIconSkin(null);
			break;
		case 1:
			// Changing the weather style also switches the theme page to the matching style,
			// through the Integer passed back by the callback.
			fragmentWeatherStyle.changeStyleSkin(new Task<Integer>() {
				@Override
				public void run(Integer params) {
					//对应切换风格
					fragmentWeatherTheme.changeStyle(params);
				}
			});
			break;
		case 2:
			fragmentWeatherTheme.changeThemeSkin(null);
			break;
		}
	}

	/**
	 * 是否为选择按钮
	 * 
	 * @param item
	 */
	private void isSelect(int item) {
		switch (item) {
		case 0:
			customChangeIconSkin();
			break;
		case 2:
			customThemeSkin();
			break;
		}
	}

	/**
	 * 自定义图标
	 */
	private void customChangeIconSkin() {
		// The cropper callback is a single static slot set after the picker opens, so the most
		// recent request (icon or theme) receives the cropped bitmap. A null bitmap shows an error
		// toast instead.
		SelectPicUtils.openPhoto(this, 1);
		
		FragmentCropper.setCallBack(new OnCallBack<Bitmap>() {
			@Override
			public void callback(Bitmap bitmap) {
				if (bitmap != null) {
					fragmentIcon.customIconSkin(bitmap, null);
				} else {
					ToastUtils.toastShort(R.string.image_failure);
				}
			}
		});
	}
	
	/**
	 * 自定义主题
	 */
	private void customThemeSkin(){
		// Same flow as customChangeIconSkin, but with request code 3, and the bitmap is routed to
		// the theme page.
		SelectPicUtils.openPhoto(this, 3);

		FragmentCropper.setCallBack(new OnCallBack<Bitmap>() {
			@Override
			public void callback(Bitmap bitmap) {
				if (bitmap != null) {
					fragmentWeatherTheme.customThemeSkin(bitmap, null);
				} else {
					ToastUtils.toastShort(R.string.image_failure);
				}
			}
		});
	}

	/**
	 * Only the confirm button is handled, and it dismisses the dialog and starts submission. The
	 * dialog is not cancelable, and the isShowing check stops a second show when both publish
	 * buttons are used.
	 */
	private void isDialog() {
		if (publishDialog == null) {
			publishDialog = new PublishDialog(getActivity(), appName,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.tv_confirm:// 确认
								publishDialog.dismiss();
								startSubmitApp();
								break;
							}
						}
					});
		}
		publishDialog.setCancelable(false);
		if (!publishDialog.isShowing()) {
			publishDialog.show();
		}
	}

	/**
	 * The progress dialog opens first, and each outcome below closes it. A custom icon or theme is
	 * written as 999 in place of its selected index; for example, a custom background with style 2
	 * gives style "2" and theme "999". If createWeatherXML returns false the chain stops here;
	 * otherwise its task calls submit and ignores the Boolean argument.
	 */
	private void startSubmitApp() {
		// 显示进度对话框
		showRequestCallbackDialog();
		
		boolean isSaveOpen=XmlUtils.createWeatherXML(PreferenceManager.getAppWeatherXml(), appName, fragmentWeatherIndex.getIndexResult(),
				String.valueOf(fragmentIcon.getIconSkinCustom() ? 999 : fragmentIcon.getIconSkinSelected()),
				String.valueOf(fragmentWeatherStyle.getStyleSkinSelected()),
				String.valueOf(fragmentWeatherTheme.getThemeSkinCustom() ? 999 
						: fragmentWeatherTheme.getThemeSkinSelected()),new Task<Boolean>() {
					@Override
					public void run(Boolean params) {
						submit();
					}
				});
		if(!isSaveOpen){
			cancelRequestCallbackDialog();
			ToastUtils.toastShort(R.string.save_xml_failure);
		}
	}
	
	private void submit(){
		// Renders the view returned by the theme page's getCreateView into a PNG at the upload
		// save path; the request is sent only when the save reports true.
		SaveUtils.savePNG_After(fragmentWeatherTheme.getCreateView(), PreferenceManager.getUpSelectSavePath(), new Task<Boolean>() {
			@Override
			public void run(Boolean params) {
				if(params){
					httpHandler = NetworkManager.postSubmitApp(fragmentIcon.getIconSkinCustom(), fragmentWeatherTheme.getThemeSkinCustom(), false, 5, 
							new SimpleRequestCallback<String>(){
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									super.onSuccess(responseInfo);
									// 取消进度对话框
									cancelRequestCallbackDialog();

									// Status 200 means success: a toast is shown, this fragment is
									// removed and PlaceholderFragment is notified with action 4.
									// Status 102 shows the server's info text in a FailureDialog.
									// Anything else, including a body that does not parse, shows a
									// generic failure toast.
									Status status = JsonUtils.getObject(
											responseInfo.result, Status.class);
									if (status != null && status.status == 200) {
										ToastUtils
												.toastShort(R.string.app_submit_suc);
										// 执行移除操作
										FragmentUtils
												.removeFragment(getActivity());
										// 刷新数据
										FragmentUtils.notifyAction(getActivity(), MainActivity.PlaceholderFragment.class, 4, null);
									} else if (status != null && status.status == 102){
										new FailureDialog(getActivity(),status.info).show();
									} else{
										ToastUtils
												.toastShort(R.string.app_submit_failure);
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									// This override only closes the progress dialog and shows no
									// message of its own.
									super.onFailure(error, msg);
									// 取消进度对话框
									cancelRequestCallbackDialog();
								}
							
							});
				}else{
					cancelRequestCallbackDialog();
					ToastUtils.toastShort(R.string.save_pic_failure);
				}
			}
		});
	}

	/**
	 * 不保存需创建返回提醒对话框
	 */
	@SuppressWarnings("deprecation")
	public void backDialog() {
		// Created once and reused. Confirm clears the page list and drops the four page references
		// before removing this fragment, and does nothing if the fragment is no longer attached
		// (getActivity() is null).
		if (backDialog == null) {
			backDialog = new RetreatDialog(getActivity(),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.tv_confirm:// 确认
								backDialog.dismiss();
								// 执行移除操作
								if (getActivity() != null) {
									listViews.clear();
									fragmentIcon = null;
									fragmentWeatherStyle = null;
									fragmentWeatherTheme = null;
									fragmentWeatherIndex = null;
									FragmentUtils.removeFragment(getActivity());
								}
								break;
							}
						}
					});
		}
		backDialog.setCancelable(false);
		if (!backDialog.isShowing()) {
			backDialog.show();
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {// 处理返回键
		// Acting only on ACTION_UP opens the dialog once per press instead of on both down and up;
		// returning true stops the activity from handling back itself.
		if (event.getAction() == KeyEvent.ACTION_UP
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			backDialog();
			return true;
		}
		return false;
	}
}
