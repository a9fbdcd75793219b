/* Stand-in for the QQ SDK (com.tencent.tauth), an app this machine lacks: only what the app calls. */
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
}
