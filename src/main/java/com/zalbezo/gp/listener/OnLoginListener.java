/*
 * EyouSDK.login answers through this: a saved or server-issued uid, or the failure message.
 */
package com.zalbezo.gp.listener;

/**
 * SDK 登录回调
 */
public interface OnLoginListener {
	void onLoginSuccessful(String sdkUid);

	void onLoginFailed(String reason);
}
