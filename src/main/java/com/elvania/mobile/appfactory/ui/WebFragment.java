/*
 * Hosts a WebView that loads a URL passed in the arguments and shows a progress bar while pages
 * load. initDate reads the arguments bundle (WebUrl, title, exit), configures the view and starts
 * loading. setListener then attaches the clients that drive the progress bar. The exit flag
 * decides whether the back button finishes the whole activity or only removes this fragment.
 */
package com.elvania.mobile.appfactory.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.annotation.ViewInject;
import com.elvania.mobile.appfactory.annotation.util.ViewHelper;
import com.elvania.mobile.appfactory.network.NetWorkConfig;
import com.elvania.mobile.appfactory.util.FragmentUtils;
import com.elvania.mobile.appfactory.widget.ActionBar;

public class WebFragment extends Fragment implements View.OnClickListener {

	@ViewInject(id = R.id.action_bar)
	private ActionBar actionbar;
	@ViewInject(id = R.id.web_view)
	private WebView webview;
	@ViewInject(id = R.id.progress_bar)
	private ProgressBar progressBar;
	// 是否退出
	private boolean exit;

	public static Fragment instance() {
		return new WebFragment();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_web, container, false);
		ViewHelper.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initDate();
		setListener();
	}

	private void initDate() {
		actionbar.addLeftImageView(R.drawable.img_back);
		actionbar.setLeftViewListener(this);

		// Without arguments the URL is empty, the title is 0 and exit is false, which gives the
		// about page, the app name as title and plain fragment removal.
		Bundle data = getArguments();
		String url = data != null ? data.getString("WebUrl") : "";
		int title = data != null ? data.getInt("title") : 0;
		exit = data != null ? data.getBoolean("exit") : false;
		// A title of 0 means none was supplied; for example, FragmentShareApp passes
		// R.string.money_strategy, which is shown instead.
		actionbar.setTitleText(title == 0 ? R.string.app_name : title);
		// 启用JavaScript
		webview.getSettings().setJavaScriptEnabled(true);
		// 设置是否可以访问任何本地资源
		webview.getSettings().setAllowFileAccess(true);
		// 设置自动加载图片
		webview.getSettings().setLoadsImagesAutomatically(true);

		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// A null or empty URL loads NetWorkConfig.WEB_URL_ABOUT instead.
		webview.loadUrl(TextUtils.isEmpty(url) ? NetWorkConfig.WEB_URL_ABOUT
				: url);
	}

	private void setListener() {
		// 重载WebViewClient的onPageFinished方法
		webview.setWebViewClient(new WebViewClient() {
			// Both overrides only call the superclass, but setting a WebViewClient at all makes
			// links open inside this WebView rather than being handed to another app.
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			// 页面开始加载
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar follows progress from 0 to 100 and shows for any value below 100, so it
				// reappears when a new page starts loading.
				progressBar.setProgress(newProgress);
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					progressBar.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			// When exit is true the back button finishes the host activity; otherwise only this
			// fragment is removed.
			if (exit) {
				getActivity().finish();
			} else {
				FragmentUtils.removeFragment(getActivity());
			}
			break;
		}
	}

}
