package com.zalbezo.gp.api;

import android.content.Context;

import com.zalbezo.gp.utils.MResource;

/**
 * The SDK's settings, read from string resources: the SDK server's address and its pay page.
 */
public class PayConfigHolder {
	private static PayConfigHolder instance;

	public String sdkUrl;
	public String payUrl;

	private PayConfigHolder(Context context) {
		sdkUrl = context.getString(MResource.getIdByName(context, "string", "eyou_sdk_url"));
		payUrl = context.getString(MResource.getIdByName(context, "string", "eyou_pay_url"));
	}

	public static synchronized PayConfigHolder getInstance(Context context) {
		if (instance == null) {
			instance = new PayConfigHolder(context.getApplicationContext());
		}
		return instance;
	}
}
