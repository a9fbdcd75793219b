/*
 * Shows the build progress of an app that is being produced. It reads the status fields from the
 * arguments into data, shows the cropped icon and the name, and runs a countdown while the build
 * is queued (2) or in progress (3). When a countdown ends, getAppStatus asks the server for the
 * current status and passes the answer back to initTimeData, which may start another countdown.
 * This repeats until the status is 1 or 4, or a request fails. After a failure, tapping the
 * countdown text retries. onDestroyView stops both the timer and any pending request.
 */
package com.elvania.mobile.appfactory.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavanor.activity.AppWorksList;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elvania.mobile.appfactory.App;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.annotation.ViewInject;
import com.elvania.mobile.appfactory.annotation.util.ViewHelper;
import com.elvania.mobile.appfactory.bean.AppStatusInfo;
import com.elvania.mobile.appfactory.listener.TimerCallBack;
import com.elvania.mobile.appfactory.network.NetworkManager;
import com.elvania.mobile.appfactory.network.SimpleRequestCallback;
import com.elvania.mobile.appfactory.preference.PreferenceManager;
import com.elvania.mobile.appfactory.util.FragmentUtils;
import com.elvania.mobile.appfactory.util.JsonUtils;
import com.elvania.mobile.appfactory.widget.ActionBar;
import com.elvania.mobile.appfactory.widget.CustomRoundImageView;
import com.elvania.mobile.appfactory.widget.TimerDownCount;

public class FragmentAppStatus extends Fragment implements View.OnClickListener {

	/** title **/
	@ViewInject(id = R.id.action_bar)
	private ActionBar actionBar;
	
	@ViewInject(id = R.id.rl_parent)
	private RelativeLayout rl_parent;
	
	@ViewInject(id = R.id.criv_icon)
	private CustomRoundImageView criv_icon;
	
	@ViewInject(id = R.id.tv_app_name)
	private TextView tv_app_name;
	
	@ViewInject(click = true , id = R.id.tv_app_down_time)
	private TextView tv_app_down_time;
	
	@ViewInject(id = R.id.tv_app_status)
	private TextView tv_app_status;
	
	@ViewInject(click = true , id = R.id.tv_into_app)
	private TextView tv_into_app;
	
    /**
     * Holds the current build status. Each successful response overwrites it, and getAppStatus
     * reads its id for the next poll.
     */
    private AppStatusInfo.AppStatusData data;
    
    private TimerDownCount timerDownCount;
    private ImageLoader imageLoader;
    private HttpHandler<String> httpHandler;
    
    /**
     * MILLIS is both the tick interval and the number of milliseconds per second used when
     * converting the server's seconds. MAXLLIS is only the surplus_time used when there are no
     * arguments.
     */
    private int MILLIS = 1000;
    private int MAXLLIS = 20 * 1000;
    
	public static Fragment instance() {
		return new FragmentAppStatus();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_app_status, container, false);
		ViewHelper.inject(this, rootView);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		actionBar.setBackground(R.color.title_bg);
		actionBar.setTitleText(R.string.produce_app);
		actionBar.addLeftImageView(R.drawable.home);
		actionBar.setLeftViewListener(this);
		initView();
	}

	private void initView() {
		Bundle bundle = getArguments();
        data = new AppStatusInfo.AppStatusData();
        // Without arguments, status is -1. initTimeData then shows the failure text and starts no
        // countdown, so the -1 and MAXLLIS defaults never drive a timer.
        data.id = bundle != null ? bundle.getString("id") : "";
        data.make_count = bundle != null ? bundle.getInt("make_count") : -1;
        data.make_status = bundle != null ? bundle.getInt("make_status") : -1;
        data.make_appcate = bundle != null ? bundle.getInt("make_appcate") : -1;
        data.surplus_time = bundle != null ? bundle.getInt("surplus_time") : MAXLLIS ;
        String appName = bundle != null ? bundle.getString("appName") : "昵称获取异常";
        
        imageLoader = ImageLoader.getInstance();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rl_parent.getLayoutParams();
        // Sets the header's height to App.widthPixels. The layout params are changed in place.
        layoutParams.height = (int) App.widthPixels;
        
        // Loads the icon from the local file that FragmentCropper writes for flag 1.
        imageLoader.displayImage("file://" + PreferenceManager.getUpIconImagePath(), criv_icon);
        tv_app_name.setText(appName);
        initTimeData(data.make_status,data.make_count,data.surplus_time);
        
        
	}
	
	
	private void initTimeData(int status, int count, int surplus_time) {
		cancelCountdown();
        // Status 1 means success, 2 means queued (count fills the queue message), 3 means in
        // progress, and any other value shows failure.
        tv_app_status.setText(status == 1 ? getString(R.string.app_status_succeed) :
        					  status == 2 ? getString(R.string.app_status_queue,count) :  
        					  status == 3 ? getString(R.string.app_status_progress) :   getString(R.string.app_status_failure));
  		// On success there is nothing to wait for, so the countdown text is hidden.
  		tv_app_down_time.setVisibility(status == 1 ? View.GONE : View.VISIBLE);
  		tv_app_down_time.setText(status == 4 ? R.string.app_status_failure_ : R.string.app_count_down);
  		// This condition holds only for status 2 or 3, the two states that still need polling.
  		if (status != 1 && status !=4 && status >= 1 && status <= 4) {
  			startDownTime(count,surplus_time);
  		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		cancelCountdown();
		if (httpHandler != null) {
			httpHandler.cancel();
		}
	}
	
	private void startDownTime(int count, int surplus_time ) {
		// The wait is the queue count times surplus_time seconds. For example, count 3 with
		// surplus_time 10 gives 30000 ms. With no queue, surplus_time is used if it is above 5, so
		// 8 gives 8000 ms and 4 gives 15000 ms.
		if (count > 0 ) {
			startCountdown(MILLIS * surplus_time * count);
		} else {
			startCountdown(surplus_time > 5 ? MILLIS * surplus_time : MILLIS * 15);
		}
	}
	/** countdown timer -> cancel操作,释放内存**/
    public void cancelCountdown() {
    	// Clearing the field means a later cancel or restart never touches a timer that has
    	// already ended.
    	if (timerDownCount != null) {
    		timerDownCount.cancel();
            timerDownCount = null;
    	}
    }
    
    private void startCountdown(int MILLIS_TOTAL) {
        // Ticks once per second, so the label refreshes every second.
        timerDownCount = new TimerDownCount(MILLIS_TOTAL,MILLIS);
        timerDownCount.setTimerCallback(new TimerCallBack<Long, Boolean>() {
			@Override
			public void onCallBackTick(Long millisUntilFinished) {
				// Whole seconds are shown with truncation, so 14999 ms left shows "14s".
				tv_app_down_time.setText(getString(R.string.app_count_down,millisUntilFinished / MILLIS + "s"));
			}
			@Override
			public void onCallBackFinish(Boolean t) {
				// When the timer ends, the fragment asks the server for fresh status and shows a
				// waiting message until the response arrives.
				cancelCountdown();
				getAppStatus();
				tv_app_status.setText(R.string.app_status_get_new);
		  		tv_app_down_time.setText(R.string.please_wait);
			}
		});
        timerDownCount.start();
    }
    private void getAppStatus() {
		// The handle is kept so that onDestroyView can cancel a poll still in flight when the view
		// goes away.
		httpHandler = NetworkManager.getAppStatus(data.id, new SimpleRequestCallback<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				super.onSuccess(responseInfo);
				AppStatusInfo info = JsonUtils.getObject(responseInfo.result, AppStatusInfo.class);
				// A result counts only if it parses and its status is 200. The new values then go
				// through initTimeData, which cancels any timer and may start the next countdown.
				if (info != null && info.status == 200) {
					data.id = info.data.id;
		            data.make_count = info.data.make_count;
		            data.make_status = info.data.make_status;
		            data.make_appcate = info.data.make_appcate;
		            data.surplus_time = info.data.surplus_time;
		            initTimeData(data.make_status,data.make_count,data.surplus_time);
				} else {
					// This text is what onClick compares against to allow a manual retry.
					tv_app_status.setText(R.string.app_status_get_failure);
			    	tv_app_down_time.setText(R.string.app_status_failure_);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				tv_app_status.setText(R.string.app_status_get_failure);
		    	tv_app_down_time.setText(R.string.app_status_failure_);
			}
		});	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.actionbar_left_view_click:
			FragmentUtils.removeFragment(getActivity());
			break;
		case R.id.tv_app_down_time:
			// Taps only count after a failure. During a countdown or while waiting, the text
			// differs and the tap is ignored.
			if (TextUtils.equals(tv_app_down_time.getText().toString(), getString(R.string.app_status_failure_))) {
				tv_app_status.setText(R.string.app_status_get_new);
		    	tv_app_down_time.setText(R.string.please_wait);
				getAppStatus();
			}
			break;
		case R.id.tv_into_app:
			Intent intent = new Intent(getActivity(),AppWorksList.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}
}
