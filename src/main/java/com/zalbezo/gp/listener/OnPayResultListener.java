/*
 * PayRequestManager.request posts one of these calls on the main thread per request.
 */
package com.zalbezo.gp.listener;

/**
 * SDK 服务器请求回调
 */
public interface OnPayResultListener {
	void onSuccess(String result);

	void onError(String error);
}
