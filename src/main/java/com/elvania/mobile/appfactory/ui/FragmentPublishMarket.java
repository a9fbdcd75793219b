/*
 * Runs a two-page publish wizard: page 0 edits the app description and page 1 sets up the visitor
 * visual with a user image. The pager swallows touches, so pages change only through onClick,
 * which routes each click by the current page, the editor overlay's visibility and the left
 * action-bar label. Confirming the publish dialog first saves the visual page as a PNG, then posts
 * the description. On a 200 status it notifies FragmentPublish with the stored position and
 * removes this fragment.
 */
package com.elvania.mobile.appfactory.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.adapter.MyPagerAdapter;
import com.elvania.mobile.appfactory.anim.UIAnimatorHelper;
import com.elvania.mobile.appfactory.annotation.ViewInject;
import com.elvania.mobile.appfactory.annotation.util.ViewHelper;
import com.elvania.mobile.appfactory.dialog.PublishDialog;
import com.elvania.mobile.appfactory.listener.MyOnPageChangeListener;
import com.elvania.mobile.appfactory.listener.OnCallBack;
import com.elvania.mobile.appfactory.listener.Task;
import com.elvania.mobile.appfactory.model.AppConstant;
import com.elvania.mobile.appfactory.model.Status;
import com.elvania.mobile.appfactory.network.NetworkManager;
import com.elvania.mobile.appfactory.network.SimpleRequestCallback;
import com.elvania.mobile.appfactory.preference.PreferenceManager;
import com.elvania.mobile.appfactory.ui.general.FragmentDescription;
import com.elvania.mobile.appfactory.ui.general.FragmentVisualize;
import com.elvania.mobile.appfactory.util.FragmentUtils;
import com.elvania.mobile.appfactory.util.InputMethodUtils;
import com.elvania.mobile.appfactory.util.JsonUtils;
import com.elvania.mobile.appfactory.util.SaveUtils;
import com.elvania.mobile.appfactory.util.SelectPicUtils;
import com.elvania.mobile.appfactory.util.ToastUtils;
import com.elvania.mobile.appfactory.widget.ActionBar;

import java.util.ArrayList;

/**
 * 上传应用商店描述类
 */
public class FragmentPublishMarket extends BaseFragment implements
		View.OnClickListener {

	public static Fragment instance() {
		return new FragmentPublishMarket();
	}

	@ViewInject(id = R.id.action_bar)
	private ActionBar actionBar;
	@ViewInject(id = R.id.view_pager_factory)
	private ViewPager viewPager;
	@ViewInject(click = true, id = R.id.tv_factory_left)
	private TextView tv_factory_left;
	@ViewInject(click = true, id = R.id.tv_factory_right)
	private TextView tv_factory_right;
	@ViewInject(click = true, id = R.id.tv_factory_center)
	private TextView tv_factory_center;
	@ViewInject(id = R.id.tv_description_main)
	private EditText et_description_main;

	@ViewInject(id = R.id.ll_supernatant)
	private FrameLayout ll_supernatant;

	private FragmentVisualize fragmentVisualize;
	private FragmentDescription fragmentDescription;
	private ArrayList<Fragment> listViews;
	private String appId;
	/**
	 * Index supplied by the caller; it is handed back to FragmentPublish through notifyAction
	 * after a successful publish.
	 */
	private int position;

	private String appname;
	/**
	 * Created lazily on the first isDialog call that passes the image check and reused afterwards,
	 * so its title keeps the appname read in initView.
	 */
	private PublishDialog publishDialog = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_factory, container,
				false);
		ViewHelper.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actionBar.setBackground(R.color.app_transparent);
		actionBar.setTitleText(R.string.edit_description);// 编辑描述文本
		actionBar.addLeftTextView(R.string.back, R.drawable.img_back);
		actionBar.setLeftViewListener(this);
		actionBar.addRightTextView(R.string.immediately_publish);// 立即发布
		actionBar.setRightTextListener(this);
		// The publish button stays hidden until changeBootom selects page 1.
		actionBar.setRightTextVisibility(false);
		initView();
		// The supernatant overlay is dimmed to half opacity once, after the views are injected.
		com.nineoldandroids.view.ViewHelper.setAlpha(ll_supernatant, 0.5f);
	}

	/**
	 * 初始化
	 */
	private void initView() {
		Bundle bundle = getArguments();
		// Without an arguments bundle, fallback values are used so the screen can still be built.
		appId = (bundle != null) ? bundle.getString("appId") : "123";
		position = (bundle != null) ? bundle.getInt("position") : 0;
		appname = (bundle != null) ? bundle.getString("appname")
				: this.getResources().getString(R.string.app_name);
		String applogo = (bundle != null) ? bundle
				.getString("applogo") : "";
		int appcate = (bundle != null) ? bundle.getInt("appcate")
				: -1;
		int[] datas = null;
		// appcate picks the description resource set: 3, 4 and 5 have their own arrays, and any
		// other value falls back to the map set, including the -1 used when there are no arguments
		// (e.g. appcate 7 → MAP_DESCRIPTION_TEXT).
		switch (appcate) {
		case 3:
			datas = AppConstant.FLASHIGHT_DESCRIPTION;
			break;
		case 4:
			datas = AppConstant.ALARM_DESCRIPTION_TEXT;
			break;
		case 5:
			datas = AppConstant.WEATHER_DESCRIPTION;
			break;
		default:
			datas = AppConstant.MAP_DESCRIPTION_TEXT;
			break;
		}

		listViews = new ArrayList<Fragment>();
		fragmentDescription = (FragmentDescription) FragmentDescription.instance(datas);
		listViews.add(fragmentDescription);

		fragmentVisualize = (FragmentVisualize) FragmentVisualize.instance(
				appname, applogo);
		listViews.add(fragmentVisualize);
		// A limit of 2 covers both pages, so both child fragments stay attached and the fields
		// referencing them remain usable whichever page is shown.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setPageMargin(0);
		viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(),
				listViews));
		// Returning true consumes every touch, which disables swiping; only setCurrentItem calls
		// in onClick move between pages.
		viewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener() {

			public void onPageSelected(int selected) {
				super.onPageSelected(selected);
				changeBootom(selected);
			}
		});
		// The page-change listener is not called for the initial page, so the page-0 labels are
		// applied explicitly here.
		changeBootom(0);
	}

	/**
	 * 
	 * 改变actionbar/底部的文本
	 */
	private void changeBootom(int position) {
		// This reads the pager's current item rather than the position argument; inside
		// onPageSelected the two match, giving "last step" on page 1 and "cancel" on page 0.
		actionBar
				.setLeftViewText((viewPager.getCurrentItem() != 0) ? R.string.last_step
						: R.string.cancel);
		actionBar
				.setTitleText(position == 0 ? R.string.edit_description: R.string.up_user_visualize);
		tv_factory_left
				.setText(position == 0 ? R.string.change_text : R.string.change_visualize_style);
		tv_factory_right.setText(position == 0 ? R.string.edit : R.string.custom);
		actionBar.setRightTextVisibility(position == 1);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.actionbar_left_view_click:
			// On page 0, back discards the open editor only when the label also reads cancel;
			// otherwise it closes the screen. On page 1 it steps back one page.
			if (viewPager.getCurrentItem() == 0) {
				if (et_description_main.getVisibility() == View.VISIBLE) {
					if (TextUtils.equals(actionBar.getLeftViewText(),
							getString(R.string.cancel))) {
						saveDescription(false);
					} else {
						FragmentUtils.removeFragment(getActivity());
					}
				} else {
					FragmentUtils.removeFragment(getActivity());
				}
			} else {
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			}
			break;
		case R.id.actionbar_right_text_click:
			// With the editor open and the label reading cancel, the publish button commits the
			// edited text instead of publishing.
			if (et_description_main.getVisibility() == View.VISIBLE) {
				if (TextUtils.equals(actionBar.getLeftViewText(),
						getString(R.string.cancel))) {
					saveDescription(true);
				} else {
					isDialog();
				}
			} else {
				isDialog();
			}
			break;
		// 刷新
		case R.id.tv_factory_left:
			isRefresh(viewPager.getCurrentItem());
			break;
		// 高级定制
		case R.id.tv_factory_right:
			isSelect(viewPager.getCurrentItem());
			break;
		case R.id.tv_factory_center:
			// The center button advances from page 0 and behaves like publish on the last page.
			if (viewPager.getCurrentItem() < 1) {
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
	 * 刷新主界面下的内容
	 */
	private void isRefresh(int position) {
		switch (position) {
		case 0:
			// Refresh passes null for both arguments, whereas saveDescription passes the edited
			// text as the first argument.
			fragmentDescription.changeDescriptionText(null, null);
			break;
		case 1:
			fragmentVisualize.changeVisualizeSkin();
			break;
		default:
			break;
		}
	}

	/**
	 * 
	 * 判断是选择界面
	 */
	private void isSelect(int position) {
		switch (position) {
		case 0:
			// Setting the label to cancel is the state that onClick later checks to decide between
			// saving or discarding the edit and leaving the screen.
			actionBar.setLeftViewText(R.string.cancel);
			UIAnimatorHelper.setDescription(et_description_main, actionBar,fragmentDescription.getDescriptionText(), getActivity());
			break;
		case 1:
			customVisualize();
			break;
		default:
			break;
		}
	}

	/**
	 * 自定义访客可视化
	 */
	private void customVisualize() {
		// Starts the photo picker with argument 4 and registers a static callback on
		// FragmentCropper that receives the resulting bitmap.
		SelectPicUtils.openPhoto(this, 4);
		FragmentCropper.setCallBack(new OnCallBack<Bitmap>() {

			@Override
			public void callback(Bitmap bitmap) {
				// A null bitmap means no usable image, so only a failure toast is shown and the
				// visual keeps its previous image.
				if (bitmap != null) {
					fragmentVisualize.setUserHeadImage(bitmap);
				} else {
					ToastUtils.toastShort(R.string.image_failure);
				}
			}
		});
	}

	/**
	 * 保存编辑文本信息
	 */
	private void saveDescription(Boolean save) {
		InputMethodUtils.hideSoftInput(getActivity());
		// Only a true argument writes the editor text back; in both cases the editor is hidden and
		// reset.
		if (save) {
			fragmentDescription.changeDescriptionText(et_description_main.getText()
					.toString(), null);
		}
		// The editor is left scaled to 0.8 and fully transparent.
		com.nineoldandroids.view.ViewHelper.setScaleX(et_description_main, 0.8f);
		com.nineoldandroids.view.ViewHelper.setScaleY(et_description_main, 0.8f);
		com.nineoldandroids.view.ViewHelper.setAlpha(et_description_main, 0f);
		et_description_main.setVisibility(View.GONE);
		// The left label changes away from cancel, so the next back press on page 0 closes the
		// screen instead of discarding again.
		actionBar.setRightText(R.string.produce_app);// 生成应用
		actionBar.setRightTextVisibility(false);
		actionBar.setLeftViewText(R.string.home_page);
	}

	/**
	 * 是否显示dialog
	 */
	private void isDialog() {
		// Publishing requires a user visual; until one is set, only a hint toast is shown.
		if (fragmentVisualize.userVisualize == null) {
			ToastUtils.toastShort(R.string.custom_visualize);
		} else {
			if (publishDialog == null) {
				publishDialog = new PublishDialog(getActivity(),appname,
						new View.OnClickListener() {

							@Override
							public void onClick(View view) {
								// Only the confirm button is handled here; the dialog is dismissed
								// before submitting.
								if (view.getId() == R.id.tv_confirm) {
									publishDialog.dismiss();
									submit();
								}
							}
						});
				publishDialog.setContent(getString(R.string.publish_content),
						R.string.immediately_publish_);// 立即发布吧
			}
			publishDialog.setCancelable(false);
			if (!publishDialog.isShowing()) {
				publishDialog.show();
			}
		}
	}

	/**
	 * 提交信息
	 */
	private void submit() {
		// The progress dialog opened here is closed on every path below: save failure, request
		// failure, and request success.
		showRequestCallbackDialog();
		SaveUtils.savePNG_After(fragmentVisualize.getCreateView(),PreferenceManager.getUpStoreVisualizePath(), new Task<Boolean>() {

			@Override
			public void run(Boolean saved) {
				// The network post is made only after the PNG save reports success.
				if (saved) {
					NetworkManager.postPublishMarket(appId, fragmentDescription.getDescriptionText(),
							new SimpleRequestCallback<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									super.onSuccess(responseInfo);
									cancelRequestCallbackDialog();
									Status status = JsonUtils.getObject(
											responseInfo.result, Status.class);
									// A response that fails to parse yields null and is treated
									// like any non-200 status, as a failure.
									if (status != null
											&& status.status == 200) {
										ToastUtils.toastShort(R.string.publish_suc);// 发布成功
										// The response can arrive after this fragment has left its
										// activity, so navigation runs only while an activity is
										// attached.
										if (getActivity() != null) {
											FragmentUtils.notifyAction(getActivity(),FragmentPublish.class, position, null);
											FragmentUtils.removeFragment(getActivity());
										}
									} else {
										ToastUtils.toastShort(R.string.publish_failure);// 发布失败
									}
								}

								@Override
								public void onFailure(HttpException error,String msg) {
									super.onFailure(error, msg);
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

}
