/* Stand-in for the QQ SDK (com.tencent.tauth), an app this machine lacks. It plays QQ too: a share
 * is reported complete at once, with the {"ret":0} answer QQ gives. */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		try {
			listener.onComplete(new JSONObject().put("ret", 0));
		} catch (JSONException e) {
			UiError error = new UiError();
			error.errorMessage = e.getMessage();
			listener.onError(error);
		}
	}
}
