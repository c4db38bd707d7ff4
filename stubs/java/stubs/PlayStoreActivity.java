package stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Stand-in for Google Play's purchase screen. It answers unpaid (RESULT_CANCELED), unless a
 * test's own call to payNextPurchase() has set it to pay the next purchase: then RESULT_OK with a
 * purchase token made from the sku and the order.
 */
public class PlayStoreActivity extends Activity {
	private static boolean payNext;

	public static void payNextPurchase() {
		payNext = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (payNext) {
			payNext = false;
			setResult(RESULT_OK, new Intent().putExtra("purchaseToken",
					"token." + getIntent().getStringExtra("sku") + "." + getIntent().getStringExtra("orderId")));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
