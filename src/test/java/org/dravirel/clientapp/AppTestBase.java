package org.dravirel.clientapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.zalbezo.gp.api.PayConfigHolder;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxSDKHelper;
import org.cocos2dx.lib.SDKProtocal;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.SdkServer;

/**
 * Starts clientapp as Android would, with the SDK server stand-in on a free loopback port; the
 * tests then call the delegate that the app registered, as the native game does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected SdkServer server;
	protected ActivityController<clientapp> controller;
	protected clientapp app;
	protected SDKProtocal game;

	@Before
	public void launch() throws Exception {
		server = new SdkServer(0, "1010", Collections.singletonMap("7", "https://www.facebook.com/kos7"));
		Cocos2dxSDKHelper.sdk = null;
		Cocos2dxSDKHelper.responses.clear();
		controller = Robolectric.buildActivity(clientapp.class);
		app = controller.get();
		PayConfigHolder.getInstance(app).sdkUrl = server.url();
		controller.setup();
		game = Cocos2dxSDKHelper.sdk;
		setDevice("device-a");
	}

	@After
	public void close() {
		if (!app.isDestroyed()) {
			controller.pause().stop().destroy();
		}
		server.stop();
	}

	protected void setDevice(String id) {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, id);
	}

	/** Runs the main looper until the condition holds, for answers that come from other threads. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}
}
