/*
 * Checks the game's PayRequest path from the order JSON to the store screen and the purchase
 * report, plus ShowMorePayRequest, ActivityShow and GoGooglePlay. purchase plays Android's part:
 * it builds the activity clientapp started for a result and feeds its result code and intent back;
 * that screen pays only after payNextPurchase. Outcomes are read from toasts and from the
 * purchases the server recorded by order id.
 */
package org.dravirel.clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.zalbezo.gp.api.PayConfigHolder;
import com.zalbezo.kos.R;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.PlayStoreActivity;

public class PayTest extends AppTestBase {
	/**
	 * product_id gems60 and order_id o-1 come back in the token a paid screen returns,
	 * token.gems60.o-1.
	 */
	private static final String ORDER = "{\"uid\":\"100001\",\"serid\":\"7\",\"roleid\":\"42\",\"order_id\":\"o-1\","
			+ "\"order_desp\":\"60 gems\",\"order_price\":\"0.99\",\"product_id\":\"gems60\",\"user_info\":\"x\"}";

	/** Android's part: the purchase screen that clientapp started runs, and its result comes back. */
	private void purchase() {
		// PayRequest answers false even though it starts the purchase screen.
		assertFalse(game.callMethodBool("PayRequest", ORDER));
		ShadowActivity.IntentForResult started = shadowOf(app).getNextStartedActivityForResult();
		// The started intent is copied, so the screen gets the SKU and order extras in its own
		// intent.
		Activity store = Robolectric.buildActivity(PlayStoreActivity.class, new Intent(started.intent)).create().get();
		// The screen's result code and intent go back to clientapp as Android would deliver them.
		shadowOf(app).receiveResult(started.intent, shadowOf(store).getResultCode(),
				shadowOf(store).getResultIntent());
	}

	@Test
	public void unpaidPurchaseIsNotReported() throws Exception {
		// Request code 1 is not the SDK's, so no toast appears; then an unpaid screen toasts
		// pay_failed and the server records nothing.
		app.onActivityResult(1, Activity.RESULT_OK, new Intent());
		assertNull(ShadowToast.getLatestToast());
		purchase();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.pay_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(server.purchases.isEmpty());
	}

	@Test
	public void paidPurchaseIsRecordedByTheServer() throws Exception {
		// Makes the next purchase screen pay and return a token.
		PlayStoreActivity.payNextPurchase();
		purchase();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(app.getString(R.string.pay_success), ShadowToast.getTextOfLatestToast());
		Map<String, String> recorded = server.purchases.get("o-1");
		// The server gets the token, the role and order_price as amount.
		assertEquals("token.gems60.o-1", recorded.get("purchaseToken"));
		assertEquals("42", recorded.get("roleid"));
		assertEquals("0.99", recorded.get("amount"));
	}

	@Test
	public void payRequestLackingAKeyStartsNothing() {
		// Renaming product_id leaves a required key missing, so no screen starts.
		game.callMethodBool("PayRequest", ORDER.replace("product_id", "product"));
		assertNull(shadowOf(app).getNextStartedActivityForResult());
	}

	@Test
	public void showMorePayOpensThePayPage() {
		// A space and an ampersand in user_info check encoding: a%20b%26c, after srvId, rid and
		// uid in that order.
		game.callMethodBool("ShowMorePayRequest",
				"{\"rid\":\"42\",\"uid\":\"100001\",\"srvId\":\"7\",\"user_info\":\"a b&c\"}");
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView web = dialog.findViewById(R.id.web_molpay);
		assertEquals(PayConfigHolder.getInstance(app).payUrl + "?srvId=7&rid=42&uid=100001&user_info=a%20b%26c",
				shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void activityShowOpensTheGiftPage() {
		game.callMethodBool("ActivityShow", "{\"uid\":\"100001\",\"serid\":\"7\",\"roleid\":\"42\"}");
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The gift page is sdkUrl plus gift and the three ids.
		assertEquals(server.url() + "gift?serid=7&roleid=42&uid=100001", intent.getDataString());
	}

	@Test
	public void goGooglePlayOpensTheStorePage() {
		// GoGooglePlay returns 0 and opens this app's own store page by the market: scheme.
		assertEquals(0, game.callMethodInt("GoGooglePlay", ""));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.zalbezo.kos", intent.getDataString());
	}
}
