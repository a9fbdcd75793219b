/*
 * A loading dialog that shows the pd_popup layout and closes when touched outside. Its dismiss
 * does nothing unless a context was supplied and the dialog is showing.
 */
package com.quavanor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.elvania.mobile.appfactory.R;

/**
 * 加载中弹窗
 * 
 */
public class LoadingDialog extends Dialog {
	private Context context;

	public LoadingDialog(Context context) {
		super(context, R.style.dialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pd_popup);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void onStart() {
	}

	@Override
	public void show() {
		super.show();
	}
	
	@Override
	public void dismiss() {
		if(context != null){
			if(isShowing()){
				super.dismiss();
			}
		}
	}
}
