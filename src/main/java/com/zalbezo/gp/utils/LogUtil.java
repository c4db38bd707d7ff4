/*
 * Forwards messages to Android's Log at info, error, verbose, debug or warning level under one
 * fixed tag, but only while the isDebug flag is true.
 */
package com.zalbezo.gp.utils;

import android.util.Log;

public class LogUtil {
	public static final String LogVersion = "EYOULOG_V2.2.7";
	private static boolean isDebug = true;

	public static void i(String log) {
		if (isDebug) {
			Log.i(LogVersion, log);
		}
	}

	public static void e(String log) {
		if (isDebug) {
			Log.e(LogVersion, log);
		}
	}

	public static void v(String log) {
		if (isDebug) {
			Log.v(LogVersion, log);
		}
	}

	public static void d(String log) {
		if (isDebug) {
			Log.d(LogVersion, log);
		}
	}

	public static void w(String log) {
		if (isDebug) {
			Log.w(LogVersion, log);
		}
	}
}
