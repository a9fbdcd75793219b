/* Stand-in for the WeChat SDK (com.tencent.mm.sdk), an app this machine lacks: only what the app calls. */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	public abstract int getType();
}
