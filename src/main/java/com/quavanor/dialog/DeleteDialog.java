/*
 * A centered, full-width dialog with a title, a message, an optional checkbox and two buttons,
 * whose texts come from the public setview call. Texts may be set before or after the dialog is
 * created. setview stores them in fields and applies them only to views that already exist, and
 * initView applies them once the layout is inflated. The dialog_queding button dismisses the
 * dialog and reports the checkbox state to the registered MyOnClickListener. The dialog_quxiao
 * button only dismisses it.
 */
package com.quavanor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quavanor.util.ToolUtils;
import com.elvania.mobile.appfactory.R;

/**
 * 删除记录弹窗
 * 
 */
public class DeleteDialog extends Dialog implements View.OnClickListener {

	private TextView dialog_title;
	private TextView dialog_tv;
	private CheckBox dialog_ck;
	private TextView delete_queding;
	private TextView delete_quxiao;
	private MyOnClickListener myOnClickListener;
	/**
	 * Texts stored here outlive the views. A null or "" value hides the matching view, except the
	 * title, which falls back to a string resource.
	 */
	private String title,content,ck,queding,quxiao;

	public DeleteDialog(Context context) {
		super(context, R.style.dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_delete);
		initView();
	}

	private void initView() {
		setCanceledOnTouchOutside(true);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);// 设置居中
		// The 20dp left and right padding, combined with the MATCH_PARENT width below, leaves a
		// margin on each side of the screen.
		window.getDecorView().setPadding(ToolUtils.dip2px(getContext(), 20), 0, ToolUtils.dip2px(getContext(), 20), 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
		window.setAttributes(lp);
		dialog_title = (TextView) findViewById(R.id.dialog_title);
		dialog_tv = (TextView) findViewById(R.id.dialog_tv);
		dialog_ck = (CheckBox) findViewById(R.id.dialog_ck);
		delete_quxiao = (TextView) findViewById(R.id.dialog_quxiao);
		delete_queding = (TextView) findViewById(R.id.dialog_queding);
		delete_quxiao.setOnClickListener(this);
		delete_queding.setOnClickListener(this);
		// Applies any texts passed to the public setview before the dialog was created.
		setview();
	}
	
	public void setview(String title,String content,String ck,String queding,String quxiao) {
		this.title = title;
		this.content = content;
		this.ck = ck;
		this.queding = queding;
		this.quxiao = quxiao;
		setview();
	}
	
	/**
	 * Each view is null until initView has run, so a call made earlier only keeps the stored
	 * fields and changes nothing on screen.
	 */
	private void setview(){
		if (delete_queding != null) {
			// A missing text hides the button but still resets it to its default string resource.
			if (queding != null && !"".equals(queding)) {
				delete_queding.setVisibility(View.VISIBLE);
				delete_queding.setText(queding);
			}else{
				delete_queding.setVisibility(View.GONE);
				delete_queding.setText(R.string.queding);
			}
		}
		if (delete_quxiao != null) {
			if (quxiao != null && !"".equals(quxiao)) {
				delete_quxiao.setText(quxiao);
				delete_quxiao.setVisibility(View.VISIBLE);
			}else{
				delete_quxiao.setText(R.string.quxiao);
				delete_quxiao.setVisibility(View.GONE);
			}
		}
		
		// The title is never hidden: without a text it shows the xitongtishi resource.
		if (dialog_title != null) {
			if (title != null && !"".equals(title)) {
				dialog_title.setText(title);
			}else{
				dialog_title.setText(R.string.xitongtishi);
			}
		}
			
		if (dialog_tv != null) {
			if (content != null && !"".equals(content)) {
				dialog_tv.setText(content);
				dialog_tv.setVisibility(View.VISIBLE);
			}else{
				dialog_tv.setVisibility(View.GONE);
			}
		}
		if (dialog_ck != null) {
			if (ck != null && !"".equals(ck)) {
				dialog_ck.setText(ck);
				dialog_ck.setVisibility(View.VISIBLE);
			}else{
				dialog_ck.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onStart() {
	}

	@Override
	public void show() {
		super.show();
		
	}
	
	public void setmyOnClickListener(MyOnClickListener myOnClickListener){
		this.myOnClickListener = myOnClickListener;
	}

	public interface MyOnClickListener {
		public void myOnClick(boolean isCk);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_quxiao:
			dismiss();
			break;
		case R.id.dialog_queding:
			dismiss();
			if (myOnClickListener != null) {
				// Reports the checkbox state even when the checkbox is hidden. In that case the
				// value is whatever the view last held, unchecked by default.
				myOnClickListener.myOnClick(dialog_ck.isChecked());
			}
			break;
		default:
			break;
		}
	}
}
