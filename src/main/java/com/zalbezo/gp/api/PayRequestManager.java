package com.zalbezo.gp.api;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.zalbezo.gp.listener.OnPayResultListener;
import com.zalbezo.gp.utils.LogUtil;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * Requests to the SDK server. Each runs off the main thread and answers on it: onSuccess with the
 * answer's "data" when its "code" is 0, else onError with its "msg" or the network error.
 */
public class PayRequestManager {
	private static PayRequestManager instance;

	public static PayRequestManager getInstance() {
		if (instance == null) {
			instance = new PayRequestManager();
		}
		return instance;
	}

	/**
	 * Asks the SDK server for the game's Facebook page for this role; onSuccess gets its link.
	 */
	public void requestFacebookPage(Activity activity, String serverId, String roleId, String uid,
			OnPayResultListener listener) {
		request(activity, "facebook", listener, "serverId", serverId, "roleId", roleId, "uid", uid);
	}

	/**
	 * url with the params, given as name, value, name, value..., as URL-encoded query parameters.
	 */
	public static String buildUrl(String url, String... params) {
		Uri.Builder builder = Uri.parse(url).buildUpon();
		for (int i = 0; i < params.length; i += 2) {
			builder.appendQueryParameter(params[i], params[i + 1]);
		}
		return builder.build().toString();
	}

	public void request(Context context, String path, final OnPayResultListener listener,
			String... params) {
		final String url = buildUrl(PayConfigHolder.getInstance(context).sdkUrl + path, params);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String data = null;
				String error;
				try {
					HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(10000);
					try (Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8")) {
						JSONObject answer = new JSONObject(scanner.useDelimiter("\\A").next());
						error = answer.optInt("code", 1) == 0 ? null : answer.optString("msg");
						data = answer.optString("data");
					}
				} catch (Exception e) {
					error = e.toString();
				}
				LogUtil.d(url + " -> " + (error == null ? data : error));
				final String result = data;
				final String reason = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (reason == null) {
							listener.onSuccess(result);
						} else {
							listener.onError(reason);
						}
					}
				});
			}
		}).start();
	}
}
