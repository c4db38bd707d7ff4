/*
 * Entry point a game activity uses for guest sign-in, Google Play purchases, extra pay pages and
 * the floating service menu; login, purchase reports and service flags all reach the SDK server
 * through PayRequestManager.request. sdkInitialize must run first: it stores the activity, loads
 * PayConfigHolder, and makes getInstance non-null. Login state lives in private preferences. A
 * purchase spans two calls: eyouPay keeps the PayParam and starts the store screen, then the
 * activity must forward its onActivityResult here so the kept order and the returned token get
 * reported.
 */
package com.zalbezo.gp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import com.zalbezo.gp.api.PayConfigHolder;
import com.zalbezo.gp.api.PayRequestManager;
import com.zalbezo.gp.floats.FloatManager;
import com.zalbezo.gp.floats.FloatWebDialog;
import com.zalbezo.gp.listener.OnActiveListener;
import com.zalbezo.gp.listener.OnLoginListener;
import com.zalbezo.gp.listener.OnPayResultListener;
import com.zalbezo.gp.model.PayParam;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.gp.utils.MResource;

import org.json.JSONException;
import org.json.JSONObject;

public class EyouSDK {
	private static final int PAY_REQUEST_CODE = 10001;
	/** Google Play's purchase screen */
	private static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

	/**
	 * Replaced by each sdkInitialize and null before the first one.
	 */
	private static EyouSDK instance;
	/**
	 * The activity from sdkInitialize; toasts, the purchase report and onDestroy use it even when
	 * other methods were handed a different activity.
	 */
	private Activity activity;
	/**
	 * Order of the latest eyouPay, read later by onActivityResult, so a second eyouPay before the
	 * first result replaces it.
	 */
	private PayParam payParam;

	private EyouSDK(Activity activity) {
		this.activity = activity;
		// Reads the server and pay URLs once; later getInstance calls anywhere reuse them.
		PayConfigHolder.getInstance(activity);
	}

	public static void sdkInitialize(Activity activity) {
		instance = new EyouSDK(activity);
	}

	public static EyouSDK getInstance() {
		return instance;
	}

	private SharedPreferences getPrefs(Activity activity) {
		// One private file holds the saved uid string and the auto_login flag.
		return activity.getSharedPreferences("prefer_eyou_sdk", Activity.MODE_PRIVATE);
	}

	/**
	 * Answers the saved uid when auto-login is on, else signs this device in as a guest.
	 */
	public void login(Activity activity, final OnLoginListener listener) {
		final SharedPreferences prefs = getPrefs(activity);
		String uid = prefs.getString("uid", null);
		// Both are needed: with auto_login off, a saved uid is ignored and the server is asked
		// again.
		if (prefs.getBoolean("auto_login", false) && uid != null) {
			listener.onLoginSuccessful(uid);
			return;
		}
		// The device's ANDROID_ID goes to the guest request as device_id.
		String deviceId = Settings.Secure.getString(activity.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		PayRequestManager.getInstance().request(activity, "guest", new OnPayResultListener() {
			@Override
			public void onSuccess(String uid) {
				// commit writes before the listener runs, so a login started from the callback
				// already finds the uid with auto_login on.
				prefs.edit().putString("uid", uid).putBoolean("auto_login", true).commit();
				listener.onLoginSuccessful(uid);
			}

			@Override
			public void onError(String error) {
				listener.onLoginFailed(error);
			}
		}, "device_id", deviceId);
	}

	/**
	 * Turning it off keeps the uid but makes the next login ask the server; that success
	 * overwrites the uid and sets the flag back on.
	 */
	public void setAutoLoginStauts(Activity activity, boolean autoLogin) {
		getPrefs(activity).edit().putBoolean("auto_login", autoLogin).commit();
	}

	public void eyouPay(Activity activity, PayParam payParam) {
		this.payParam = payParam;
		// The explicit package limits the intent to the Play Store app; the SKU and the game's
		// order id travel as extras.
		Intent intent = new Intent(ACTION_PURCHASE).setPackage("com.android.vending")
				.putExtra("sku", payParam.googleSku).putExtra("orderId", payParam.cpOrderId);
		activity.startActivityForResult(intent, PAY_REQUEST_CODE);
	}

	/**
	 * Reports a paid purchase to the SDK server; other request codes are left alone.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != PAY_REQUEST_CODE) {
			return;
		}
		// A cancelled screen or a missing result intent is reported only as a toast; nothing is
		// sent to the server.
		if (resultCode != Activity.RESULT_OK || data == null) {
			toast("pay_failed");
			return;
		}
		PayParam p = payParam;
		// Every PayParam field plus purchaseToken goes out as query parameters on the purchase
		// path; the user sees only a success or failure toast.
		PayRequestManager.getInstance().request(activity, "purchase", new OnPayResultListener() {
			@Override
			public void onSuccess(String result) {
				toast("pay_success");
			}

			@Override
			public void onError(String error) {
				toast("pay_failed");
			}
		}, "serverId", p.serverId, "roleid", p.roleid, "sdkuid", p.sdkuid, "product", p.product,
				"amount", p.amount, "googleSku", p.googleSku, "cpOrderId", p.cpOrderId, "ctext", p.ctext,
				"purchaseToken", data.getStringExtra("purchaseToken"));
	}

	private void toast(String name) {
		// The text is looked up by resource name, so pay_success and pay_failed must exist as app
		// string resources.
		Toast.makeText(activity, MResource.getIdByName(activity, "string", name), Toast.LENGTH_SHORT)
				.show();
	}

	public void morePay(Activity activity, String srvId, String rid, String uid, String user_info) {
		// PayTest expects payUrl with srvId, rid, uid and user_info appended in that order,
		// URL-encoded.
		FloatWebDialog.startPay(activity, srvId, rid, uid, user_info);
	}

	public void startForGift(Activity activity, String serid, String roleid, String uid) {
		// The path is appended straight to sdkUrl; for serid 7, roleid 42, uid 100001 the page is
		// sdkUrl + gift?serid=7&roleid=42&uid=100001.
		String url = PayRequestManager.buildUrl(PayConfigHolder.getInstance(activity).sdkUrl + "gift",
				"serid", serid, "roleid", roleid, "uid", uid);
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public void goGooglePlay(Activity activity, String packageName) {
		try {
			// A market: link opens the store app; when nothing handles it, the same page opens on
			// the web instead.
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	/**
	 * Shows the floating menu for the role and hands its service flags from the SDK server to the
	 * listener.
	 */
	public void initEyouServiceInfo(final Activity activity, final String serid, final String roleid,
			final String uid, final OnActiveListener listener) {
		// The float is a window view, so it is shown on the UI thread while the flag request goes
		// out at once.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FloatManager.getInstance(activity).show(serid, roleid, uid);
			}
		});
		PayRequestManager.getInstance().request(activity, "service", new OnPayResultListener() {
			@Override
			public void onSuccess(String result) {
				try {
					// getBoolean throws on a missing or non-boolean key, so one bad flag skips the
					// listener and is only logged.
					JSONObject flags = new JSONObject(result);
					listener.onSuccess(flags.getBoolean("fb"), flags.getBoolean("morePay"),
							flags.getBoolean("fbEffect"), flags.getBoolean("eval"));
				} catch (JSONException e) {
					LogUtil.e("service flags: " + e);
				}
			}

			// On a server or network error the listener is never called.
			@Override
			public void onError(String error) {
				LogUtil.e("service flags: " + error);
			}
		}, "serid", serid, "roleid", roleid, "uid", uid);
	}

	public void onDestroy() {
		// Uses the activity from sdkInitialize, not a passed one; FloatMenuTest expects the float
		// gone after destroy.
		FloatManager.getInstance(activity).hide();
	}
}
