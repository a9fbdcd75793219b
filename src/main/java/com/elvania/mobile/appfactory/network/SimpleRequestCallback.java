/*
 * Callback for xUtils HTTP requests that shows an optional loading dialog from onStart until the
 * request succeeds or fails. On failure it also shows a short toast with the network_failure
 * string. The dialog exists only when the two-argument constructor got showLoading true and a
 * non-null context; otherwise every hook does nothing except that toast.
 */
package com.elvania.mobile.appfactory.network;

import android.content.Context;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.quavanor.dialog.LoadingDialog;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.util.ToastUtils;

/**
 * 请求回调：可选的加载框在请求期间显示，失败时提示网络异常
 */
public class SimpleRequestCallback<T> extends RequestCallBack<T> {
	private LoadingDialog loadingDialog;

	public SimpleRequestCallback() {
	}

	public SimpleRequestCallback(boolean showLoading, Context context) {
		if (showLoading && context != null) {
			loadingDialog = new LoadingDialog(context);
		}
	}

	@Override
	public void onStart() {
		if (loadingDialog != null) {
			loadingDialog.show();
		}
	}

	@Override
	public void onLoading(long total, long current, boolean isUploading) {
	}

	@Override
	public void onSuccess(ResponseInfo<T> responseInfo) {
		dismiss();
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		dismiss();
		ToastUtils.toastShort(R.string.network_failure);
	}

	/**
	 * Null-checked because the no-argument constructor and a null context both leave the dialog
	 * unset.
	 */
	private void dismiss() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}
}
