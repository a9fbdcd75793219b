/*
 * Hosts a three-step alarm app builder in a ViewPager that cannot be swiped: an icon page, a style
 * page and a theme page. The action bar and three bottom buttons move between the pages, cycle
 * through preset skins, or open a photo to crop as a custom skin. Style changes are passed on to
 * the theme page so its preview matches the style page. Publishing asks for confirmation, writes
 * an XML description of the chosen skins, saves the theme preview as a PNG, then posts the
 * submission and reacts to the returned status. Going back from the first page, or pressing the
 * hardware back key, asks before this fragment is removed.
 */
package com.elvania.mobile.appfactory.ui.alarm;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

public class FragmentAlarm extends BaseFragment implements View.OnClickListener, View.OnKeyListener {

	@ViewInject(id = R.id.action_bar)
	private ActionBar actionBar;
	@ViewInject(click = true, id = R.id.tv_factory_left)
	private TextView tv_factory_left;
	@ViewInject(click = true, id = R.id.tv_factory_right)
	private TextView tv_factory_right;
	@ViewInject(click = true, id = R.id.tv_factory_center)
	private TextView tv_factory_center;
	@ViewInject(id = R.id.ll_supernatant)
	private FrameLayout ll_supernatant;
	@ViewInject(id = R.id.view_pager_factory)
	private ViewPager viewPager;

	// 定义变量
	private ArrayList<Fragment> listViews;
	/**
	 * The child pages are kept as typed references so this fragment can call their skin methods
	 * and read their selections at submit time.
	 */
	private FragmentAlarmStyle fragmentAlarmStyle;
	private FragmentAlarmTheme fragmentAlarmTheme;// 主题
	private FragmentIcon fragmentIcon;// 图标

	/**
	 * Created on the first publish request and reused afterwards.
	 */
	private PublishDialog publishDialog = null;// 提交框

	/**
	 * Taken from the arguments, with a failure string when no arguments were set; it is passed to
	 * the icon and theme pages and to the publish dialog.
	 */
	private String appName;// 昵称

	public static Fragment instance() {
		return new FragmentAlarm();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_factory, container, false);
		ViewHelper.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actionBar.setBackground(R.color.app_transparent);
		actionBar.setTitleText(R.string.create_production);
		// 左侧TextView设置
		actionBar.addLeftTextView(R.string.home_page, R.drawable.icon_home);
		actionBar.setLeftViewListener(this);
		// 右侧TextView设置
		actionBar.addRightTextView(R.string.produce_app);
		actionBar.setRightTextListener(this);
		actionBar.setRightTextVisibility(false);
		initView();
		// Dims the overlay frame to 50% opacity through the nineoldandroids helper.
		com.nineoldandroids.view.ViewHelper.setAlpha(ll_supernatant, 0.5f);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The root view is made focusable and focused on every resume so that it receives the
		// hardware back key and passes it to onKey.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(this);
	}

	private void initView() {
		Bundle arg = getArguments();
		appName = arg != null ? arg.getString("appName") : getResources().getString(R.string.app_name_failure);
		// 数据处理
		listViews = new ArrayList<Fragment>();
		// 图标
		fragmentIcon = (FragmentIcon) FragmentIcon.instance(appName, AppConstant.ALARM_ICON_SKIN);
		// The order of adding fixes the positions used everywhere else: 0 is the icon page, 1 the
		// style page, 2 the theme page.
		listViews.add(fragmentIcon);
		//样式
		fragmentAlarmStyle = (FragmentAlarmStyle) FragmentAlarmStyle.instance();
		listViews.add(fragmentAlarmStyle);
		//主题
		fragmentAlarmTheme = (FragmentAlarmTheme) FragmentAlarmTheme.instance(appName);
		listViews.add(fragmentAlarmTheme);
		// 初始化ViewPager
		viewPager.setOffscreenPageLimit(3);
		viewPager.setPageMargin(0);
		// 设置适配器
		viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), listViews));
		// Consuming every touch disables swiping, so pages change only through setCurrentItem
		// calls made by the buttons.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener() {
			@Override
			public void onPageSelected(int i) {
				super.onPageSelected(i);
				changeBootom(i);
			}
		});
		// onPageSelected does not fire for the first page, so the labels for page 0 are set here
		// directly.
		changeBootom(0);
	}

	/**
	 * 改变底部导航栏
	 */
	private void changeBootom(int position) {
		// The left view reads the pager's current item rather than position; the two agree because
		// this runs after the page has changed. Page 0 shows the home label and icon, and later
		// pages show the previous-step label and back arrow.
		actionBar.setLeftViewChange(viewPager.getCurrentItem() != 0 ? R.string.last_step : R.string.home_page,
				viewPager.getCurrentItem() != 0 ? R.drawable.img_back : R.drawable.icon_home);
		// 设置标题
		actionBar.setTitleText(position == 0 ? R.string.design_icon : position == 1 ? R.string.design_style_alarm
				: R.string.design_bg);
		// Position 0 maps to the icon texts, 1 to the style texts and any other value to the
		// background texts, both for the title and for the refresh button.
		tv_factory_left.setText(position == 0 ? R.string.change_icon : position == 1 ? R.string.change_alarm_style
				: R.string.change_bg);
		tv_factory_right.setText(R.string.custom);
		// 右侧发布按钮只有在最后一个页面让显示
		actionBar.setRightTextVisibility(position == 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// On the first page, going back means leaving the builder, so the exit dialog confirms it.
		case R.id.actionbar_left_view_click:// 向左
			if (viewPager.getCurrentItem() == 0) {
				backDialog();
			} else {
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			}
			break;
		case R.id.actionbar_right_text_click:// 发布
			isDialog();
			break;
		case R.id.tv_factory_left:// 换一换
			isRefresh(viewPager.getCurrentItem());
			break;
		case R.id.tv_factory_right:// 自定义
			isSelect(viewPager.getCurrentItem());
			break;
		case R.id.tv_factory_center:// 下一步
			// Next moves on from pages 0 and 1; on page 2 the same button publishes.
			if (viewPager.getCurrentItem() < 2) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
			} else {
				isDialog();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 换一换
	 */
	private void isRefresh(int position) {
		switch (position) {
		case 0:
			fragmentIcon.changeIconSkin(null);
			break;
		case 1:// 样式
			// After the style page steps to its next preset, the new index goes to the theme page
			// so its preview shows the same style.
			fragmentAlarmStyle.changeStyleSkin(new Task<Integer>() {
				@Override
				public void run(Integer result) {
					fragmentAlarmTheme.changeStyleSkin(result);
				}
			});
			break;
		case 2:
			fragmentAlarmTheme.changeThemeSkin(null);
			break;
		default:
			break;
		}
	}

	/**
	 * 自定义
	 */
	private void isSelect(int position) {
		switch (position) {
		case 0:// 图标
			customChangeIconSkin();
			break;
		case 1:// 样式
			customChangeStyle();
			break;
		case 2:// 主题
			customThemeSkin();
			break;
		default:
			break;
		}
	}

	/**
	 * 图标
	 */
	private void customChangeIconSkin() {
		// 设置裁剪
		SelectPicUtils.openPhoto(FragmentAlarm.this, 1);
		// Registers the handler for the cropped result of the photo request opened with request
		// code 1. A null bitmap means the image could not be used, so only a toast is shown.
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
	 * 样式
	 */
	private void customChangeStyle() {
		// 设置裁剪
		SelectPicUtils.openPhoto(FragmentAlarm.this, 2);
		// Request code 2: the cropped bitmap goes to the style page first, and once that page
		// accepts it, the same bitmap is copied into the theme page's style preview.
		FragmentCropper.setCallBack(new OnCallBack<Bitmap>() {
			@Override
			public void callback(final Bitmap bitmap) {
				if (bitmap != null) {
					fragmentAlarmStyle.customStyleSkin(bitmap, new Task<Boolean>() {
						@Override
						public void run(Boolean result) {
							fragmentAlarmTheme.customStyleSkin(bitmap);
						}
					});
				} else {
					ToastUtils.toastShort(R.string.image_failure);
				}
			}
		});
	}

	/**
	 * 主题
	 */
	private void customThemeSkin() {
		// 设置裁剪
		SelectPicUtils.openPhoto(FragmentAlarm.this, 3);
		// Request code 3: the cropped bitmap replaces the theme background.
		FragmentCropper.setCallBack(new OnCallBack<Bitmap>() {
			@Override
			public void callback(Bitmap bitmap) {
				if (bitmap != null) {
					fragmentAlarmTheme.customThemeSkin(bitmap, null);
				} else {
					ToastUtils.toastShort(R.string.image_failure);
				}
			}
		});
	}

	/**
	 * 提示用户
	 */
	private void isDialog() {
		// The listener acts only on the confirm button; it dismisses the dialog before submission
		// starts.
		if (publishDialog == null) {
			publishDialog = new PublishDialog(getActivity(), appName, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.tv_confirm) {
						publishDialog.dismiss();
						// 提交APP
						startSubmitApp();
					}
				}
			});
		}
		// The dialog cannot be cancelled, so it closes only through its own buttons; the isShowing
		// check stops repeated clicks from showing it twice.
		publishDialog.setCancelable(false);
		if (!publishDialog.isShowing()) {
			publishDialog.show();
		}
	}

	/**
	 * 开启提交过程
	 */
	private void startSubmitApp() {
		// The progress dialog opened here is closed on every failure path below and in submit.
		// Custom skins are written as 999: a custom icon with preset style 2 and preset theme 1
		// becomes 999, 2, 1.
		showRequestCallbackDialog();
		// 自定义的素材以 999 标记
		boolean flag = XmlUtils.createAlarmXML(PreferenceManager.getAppAlarmXml(),
				appName, fragmentIcon.getIconSkinCustom() ? String.valueOf(999) : String
						.valueOf(fragmentIcon.getIconSkinSelected()), fragmentAlarmStyle.getStyleCustom() ? String
						.valueOf(999) : String.valueOf(fragmentAlarmStyle.getStyleSkinSelected()),
				fragmentAlarmTheme.getThemeSkinCustom() ? String.valueOf(999) : String
						.valueOf(fragmentAlarmTheme.getThemeSkinSelected()), new Task<Boolean>() {
					@Override
					public void run(Boolean result) {
						submit();
					}
				});
		// A false return is treated as an XML write failure: the progress dialog is closed and a
		// toast is shown.
		if (!flag) {
			cancelRequestCallbackDialog();
			ToastUtils.toastShort(R.string.save_xml_failure);
		}
	}

	private void submit() {// 保存截屏
		// Renders the theme page's preview frame to a PNG at the upload path. The submission is
		// posted only after that save reports success, and the three custom flags tell the server
		// which skins are user images.
		SaveUtils.savePNG_After(fragmentAlarmTheme.getCreateView(), PreferenceManager.getUpSelectSavePath(),
				new Task<Boolean>() {
					@Override
					public void run(Boolean result) {
						if (result) {
							httpHandler = NetworkManager.postSubmitApp(fragmentIcon.getIconSkinCustom(),
									fragmentAlarmTheme.getThemeSkinCustom(), fragmentAlarmStyle.getStyleCustom(),
									4, new SimpleRequestCallback<String>() {
										@Override
										public void onSuccess(ResponseInfo<String> responseInfo) {
											super.onSuccess(responseInfo);
											cancelRequestCallbackDialog();
											Status obj = JsonUtils.getObject(responseInfo.result, Status.class);
											// Status 200 closes this builder and notifies the main
											// placeholder fragment with code 4. Status 102 shows
											// the server's info text in a failure dialog. Any
											// other status, or a body that does not parse, shows a
											// generic failure toast.
											if (obj != null && obj.status == 200) {
												ToastUtils.toastShort(R.string.app_submit_suc);
												FragmentUtils.removeFragment(getActivity());
												FragmentUtils.notifyAction(getActivity(),
														MainActivity.PlaceholderFragment.class,
														4, null);
											} else if (obj != null && obj.status == 102) {
												new FailureDialog(getActivity(), obj.info).show();
											} else {
												ToastUtils.toastShort(R.string.app_submit_failure);
											}
										}

										@Override
										public void onFailure(HttpException error, String msg) {
											super.onFailure(error, msg);
											// A transport failure only closes the progress dialog;
											// no toast is shown here.
											cancelRequestCallbackDialog();
										}
									});
						} else {
							cancelRequestCallbackDialog();
							ToastUtils.toastShort(R.string.save_pic_failure);
						}
					}
				});
	}

	/**
	 * 提示
	 */
	public void backDialog() {
		// The exit dialog is created once and reused, in the same way as the publish dialog.
		if (backDialog == null) {
			backDialog = new RetreatDialog(getActivity(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.tv_confirm) {
						backDialog.dismiss();
						// Skipped when the fragment is already detached. Otherwise the page list
						// and child references are dropped before the fragment is removed.
						if (getActivity() != null) {
							listViews.clear();
							fragmentIcon = null;
							fragmentAlarmStyle = null;
							fragmentAlarmTheme = null;
							FragmentUtils.removeFragment(getActivity());
						}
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
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only the up event of the back key is consumed, and it opens the exit dialog. Every other
		// key or action returns false and is handled normally.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				backDialog();
			} else {
				flag = false;
			}
		} else {
			flag = false;
		}
		return flag;
	}
}
