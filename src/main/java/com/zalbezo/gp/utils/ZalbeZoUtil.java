/*
 * A lazily created singleton whose one helper opens a link in the Facebook app when that package
 * is installed, else leaves the choice of handler to Android.
 */
package com.zalbezo.gp.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public class ZalbeZoUtil {
	private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
	private static ZalbeZoUtil instance;

	public static ZalbeZoUtil getInstance() {
		if (instance == null) {
			instance = new ZalbeZoUtil();
		}
		return instance;
	}

	/**
	 * Opens the link in the Facebook app where it is installed, else in the browser.
	 */
	public void openFacebookApp(Activity activity, String link) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, so the
			// intent keeps no package and any viewer, such as a browser, can take it.
			activity.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
			intent.setPackage(FACEBOOK_PACKAGE);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.d("no Facebook app, " + link + " opens in the browser");
		}
		activity.startActivity(intent);
	}
}
