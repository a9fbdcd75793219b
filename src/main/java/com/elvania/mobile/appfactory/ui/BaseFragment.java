/*
 * Gives fragments a shared set of helpers. It provides a modal progress dialog tied to the current
 * HTTP request, sends picked-image results to the cropping screen, and offers two reusable
 * confirmation dialogs. Each dialog is created on its first show and kept in a field, so the view,
 * listener or app name passed on that first call stays in effect for later calls. Subclasses put
 * their request in httpHandler so that closing the progress dialog also cancels it.
 * onActivityResult turns a returned content Uri into a file path and opens FragmentCropper with
 * that path and the request code as "flag".
 */
package com.elvania.mobile.appfactory.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lidroid.xutils.http.HttpHandler;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.dialog.PublishDialog;
import com.elvania.mobile.appfactory.dialog.RequestCallbackDialog;
import com.elvania.mobile.appfactory.dialog.RetreatDialog;
import com.elvania.mobile.appfactory.listener.Task;
import com.elvania.mobile.appfactory.progress.ProgressHelper;
import com.elvania.mobile.appfactory.util.BitmapUtils;
import com.elvania.mobile.appfactory.util.FragmentUtils;
import com.elvania.mobile.appfactory.util.ToastUtils;

public class BaseFragment extends Fragment {
	
	/**
	 * Subclasses set this to their in-flight request so cancelRequestCallbackDialog can cancel it.
	 * It is not reset to null after cancelling.
	 */
	public HttpHandler<String> httpHandler;
	private RequestCallbackDialog requestCallbackDialog;
	
	/** 显示请求回调对话框 */
	public void showRequestCallbackDialog(View view) {
		// Only the view from the first call goes into the dialog. Later calls reuse that dialog
		// with its original content and ignore the view they pass.
		if (requestCallbackDialog == null) {
			requestCallbackDialog = new RequestCallbackDialog(getActivity(), view,  new Task<String>() {
				@Override
				public void run(String t) {
					// When the dialog reports completion, it is dismissed and the pending request
					// is cancelled.
					cancelRequestCallbackDialog();
				}
			});
		}
		requestCallbackDialog.setCanceledOnTouchOutside(false);
		requestCallbackDialog.show();
	}
	
	/** 显示请求回调对话框，内容为默认的进度圈 */
	public void showRequestCallbackDialog() {
		// A new progress wheel is built on every call, but only the one from the first call ever
		// reaches the dialog.
		showRequestCallbackDialog(ProgressHelper.getProgressWheel(getActivity(), getResources().getColor(R.color.progress_wheel)));
	}

	/** 取消请求回调对话框 */
	public void cancelRequestCallbackDialog() {
		// The request is cancelled only while the dialog is showing. If the dialog was never shown
		// or is already dismissed, httpHandler keeps running.
		if (requestCallbackDialog != null && requestCallbackDialog.isShow()) {
			requestCallbackDialog.dismiss();
			if (httpHandler != null) {
				httpHandler.cancel();
			}
		}
	}
	

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks do nothing. Request codes 1, 2, 3, 4 and 7 each pass their own code on
		// as "flag", which FragmentCropper uses to pick the crop ratio, output size and save path.
		// For example, request code 3 becomes flag 3, which crops at 10:17 and saves to the theme
		// path.
		if (resultCode == Activity.RESULT_OK) {
			Bundle b = new Bundle();
			switch (requestCode) {
			case 1:
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						// A null intent or null Uri is ignored silently, while a Uri that cannot
						// be resolved to a path shows a toast.
						String uriPath = BitmapUtils.getUriPath(getActivity(),data.getData());
						if (uriPath != null) {
							b.putString("imagePath", uriPath);
							b.putInt("flag", 1);
							FragmentUtils.addFragment(getActivity(),FragmentCropper.instance(), true, b);
						} else
							ToastUtils.toastShort(R.string.uri_path_fail);
					}
				}
				break;
			case 2:
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						String uriPath = BitmapUtils.getUriPath(getActivity(),data.getData());
						if (uriPath != null) {
							b.putString("imagePath", uriPath);
							b.putInt("flag", 2);
							FragmentUtils.addFragment(getActivity(),FragmentCropper.instance(), true, b);
						} else
							ToastUtils.toastShort(R.string.uri_path_fail);
					}
				}
				break;
			case 7:
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						String uriPath = BitmapUtils.getUriPath(getActivity(),data.getData());
						if (uriPath != null) {
							b.putString("imagePath", uriPath);
							b.putInt("flag", 7);
							FragmentUtils.addFragment(getActivity(),FragmentCropper.instance(), true, b);
						} else
							ToastUtils.toastShort(R.string.uri_path_fail);
					}
				}
				break;
			case 4:
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						String uriPath = BitmapUtils.getUriPath(getActivity(),data.getData());
						if (uriPath != null) {
							b.putString("imagePath", uriPath);
							b.putInt("flag", 4);
							FragmentUtils.addFragment(getActivity(),FragmentCropper.instance(), true, b);
						} else
							ToastUtils.toastShort(R.string.uri_path_fail);
					}
				}
				break;
			case 3:
				if (data != null) {
					Uri uri = data.getData();
					if (uri != null) {
						String uriPath = BitmapUtils.getUriPath(getActivity(),data.getData());
						if (uriPath != null) {
							b.putString("imagePath", uriPath);
							b.putInt("flag", 3);
							FragmentUtils.addFragment(getActivity(),FragmentCropper.instance(), true, b);
						} else
							ToastUtils.toastShort(R.string.uri_path_fail);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	private PublishDialog publishDialog;

	/** 显示发布执行对话框 **/
	protected void isPublishDialog(String appName, View.OnClickListener leftClickListener) {
		// The app name and click listener are fixed by the first call. Later calls only show the
		// existing dialog again.
		if (publishDialog == null) {
			publishDialog = new PublishDialog(getActivity(), appName, leftClickListener);
		}
		publishDialog.setCancelable(false);
		// The isShowing check keeps repeated calls from showing the same dialog twice.
		if (!publishDialog.isShowing()) {
			publishDialog.show();
		}
	}

	/** 关闭发布执行对话框 **/
	protected void dismissPublishDialog() {
		if (publishDialog != null) {
			publishDialog.dismiss();
		}
	}
	
	/**
	 * This field is protected so subclasses can reach the retreat dialog directly, for example to
	 * check whether it is showing.
	 */
	protected RetreatDialog backDialog;
	 /**回退确认窗体**/
	protected void retreatDialog(View.OnClickListener leftClickListener) {
		// As with the publish dialog, the listener given on the first call is the one that stays
		// attached.
		if (backDialog == null) {
			backDialog = new RetreatDialog(getActivity(), leftClickListener);
		}
		backDialog.setCancelable(false);
		if (!backDialog.isShowing()) {
			backDialog.show();
		}
	}
	/** 关闭回退确定窗体 **/
	protected void dismissRetreatDialog() {
		if (backDialog != null) {
			backDialog.dismiss();
		}
	}
	

}
