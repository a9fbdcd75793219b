/* Stand-in for the WeChat SDK (com.tencent.mm.sdk), an app this machine lacks. The stand-in plays
 * the WeChat app too: sendReq answers at once, as WeChat does once the user agrees, by starting
 * <package>.wxapi.WXEntryActivity with the response. A sign-in answer carries a code made of the
 * device's WeChat account (its ANDROID_ID) and a nonce; a share answer reports success. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.UUID;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				BaseResp resp;
				if (req instanceof SendAuth.Req) {
					SendAuth.Resp auth = new SendAuth.Resp();
					String account = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
					auth.code = (account == null ? "device" : account) + "." + UUID.randomUUID().toString().replace("-", "");
					auth.state = ((SendAuth.Req) req).state;
					resp = auth;
				} else if (req instanceof SendMessageToWX.Req) {
					resp = new SendMessageToWX.Resp();
				} else {
					return false;
				}
				resp.errCode = BaseResp.ErrCode.ERR_OK;
				resp.transaction = req.transaction;
				Bundle bundle = new Bundle();
				resp.toBundle(bundle);
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle bundle = intent.getExtras();
				if (bundle == null || !bundle.containsKey("_wxapi_command_type")) {
					return false;
				}
				BaseResp resp = bundle.getInt("_wxapi_command_type") == SendAuth.TYPE ? new SendAuth.Resp()
						: new SendMessageToWX.Resp();
				resp.fromBundle(bundle);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
