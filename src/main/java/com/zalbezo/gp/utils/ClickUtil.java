package com.zalbezo.gp.utils;

import android.os.SystemClock;

public class ClickUtil {
	private static final long MIN_CLICK_DELAY_TIME = 1000;
	private static int lastViewId;
	private static long lastClickTime;

	/**
	 * True when the same view is clicked again within MIN_CLICK_DELAY_TIME of its last click.
	 */
	public static boolean isFastClick(int viewId) {
		long now = SystemClock.elapsedRealtime();
		if (viewId == lastViewId && now - lastClickTime < MIN_CLICK_DELAY_TIME) {
			return true;
		}
		lastViewId = viewId;
		lastClickTime = now;
		return false;
	}
}
