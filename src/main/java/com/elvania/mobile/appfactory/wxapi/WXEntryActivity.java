/*
 * Receives results from the WeChat SDK: onCreate builds an IWXAPI and passes it the launching
 * intent, which dispatches to onResp or onReq. A successful login response hands its auth code to
 * a static callback set through setOnCallBack, and any other success reports a share and shows a
 * toast. Cancel and denial pass null instead.
 */
package com.elvania.mobile.appfactory.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elvania.mobile.appfactory.App;
import com.elvania.mobile.appfactory.R;
import com.elvania.mobile.appfactory.listener.OnCallBack;
import com.elvania.mobile.appfactory.util.ShareManager;
import com.elvania.mobile.appfactory.util.ToastUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	/**
	 * Static, so it outlives this activity and must be registered before the WeChat flow returns,
	 * or the result is skipped.
	 */
	private static OnCallBack<String> callBack;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_login);

		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		// Parses the intent and calls onResp or onReq on this handler.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			// 发送成功：授权回应带 code，分享回应上报分享
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp re = (SendAuth.Resp) resp;
				if (null != callBack) {
					callBack.callback(re.code);
				}
			} else {
				ShareManager.shareCallBack(App.appid, App.type, App.appcate);
				ToastUtils.toastShort(R.string.share_suc);
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			// 发送取消 
			if (null != callBack) {
				callBack.callback(null);
			}
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			// 发送被拒绝 
			if (null != callBack) {
				// The denial toast appears only when a callback is registered.
				ToastUtils.toastShort(R.string.login_err);
				callBack.callback(null);
			}
			break;
		default:
			break;
		}
		// Runs for every error code, unknown ones included, so the activity closes after each
		// response.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	public static void setOnCallBack(OnCallBack<String> callBack) {
		WXEntryActivity.callBack = callBack;
	}
}
