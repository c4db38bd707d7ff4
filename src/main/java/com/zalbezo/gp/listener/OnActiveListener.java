/*
 * Called by EyouSDK.initEyouServiceInfo with the server's four boolean service flags.
 */
package com.zalbezo.gp.listener;

/**
 * 角色服务开关回调
 */
public interface OnActiveListener {
	void onSuccess(boolean isFbShow, boolean isMorePayShow, boolean isFbEffectShow, boolean isEvalShow);
}
