/*
 * Drives the floating menu that PayServiceStart shows, through touches and clicks: where the float
 * appears and how it fades, how a drag docks it and saves its place, and what each popup entry
 * does: account web dialog, contact, Facebook page, setting confirmation. Window views come from
 * the shadow window manager, popups and dialogs from the latest ones Robolectric recorded. Time
 * moves by idling the main looper, with real sleeps where the answer comes from another thread or
 * waits on real time.
 */
package org.dravirel.clientapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalbezo.gp.floats.FloatPrefs;
import com.zalbezo.gp.floats.FloatView;
import com.zalbezo.gp.utils.LogUtil;
import com.zalbezo.kos.R;

import java.time.Duration;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxSDKHelper;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class FloatMenuTest extends AppTestBase {

	/**
	 * Views now added to the activity's window manager; a removed float drops out of this list.
	 */
	private List<View> windowViews() {
		return ((ShadowWindowManagerImpl) Shadow.extract(app.getWindowManager())).getViews();
	}

	/** PayServiceStart as the game sends it; the float that it shows. */
	private FloatView startService() {
		// Serid 7 is the one AppTestBase gives a Facebook page link.
		game.callMethodBool("PayServiceStart", "{\"uid\":\"100001\",\"serid\":\"7\",\"roleid\":\"42\"}");
		// Other views can sit in the window too, so the first FloatView is picked out.
		for (View view : windowViews()) {
			if (view instanceof FloatView) {
				return (FloatView) view;
			}
		}
		throw new AssertionError("no float shown");
	}

	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void touch(View view, int action, float x, float y) {
		// Down time, event time and meta state are 0; the event goes straight to the view, not
		// through the window.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private static void drag(View view, float fromX, float fromY, float toX, float toY) {
		touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
		touch(view, MotionEvent.ACTION_MOVE, toX, toY);
		touch(view, MotionEvent.ACTION_UP, toX, toY);
		// Advances the looper one second so steps posted after the release run before positions
		// are read.
		idleFor(1000);
	}

	private View openPopup(View floatView) {
		// A down and up at the same point with no move counts as a click, not a drag.
		touch(floatView, MotionEvent.ACTION_DOWN, 5, 5);
		touch(floatView, MotionEvent.ACTION_UP, 5, 5);
		idleFor(200);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static int shownResource(FloatView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void payServiceStartHandsTheFlagsOnAndShowsTheFloatUntilDestroy() throws Exception {
		FloatView view = startService();
		// The flags arrive from another thread, so this waits for the app's log line; expected
		// here are fb true, morePay false, fbEffect true, eval false.
		waitFor(() -> ShadowLog.getLogsForTag(LogUtil.LogVersion).stream().anyMatch(log -> log.msg.equals(
				"isFBshow :true＋ isMorePayShow :false isFbEffectShow :true isEvalShow :false")));
		assertTrue(windowViews().contains(view));
		// Destroy must take the float off the window.
		controller.pause().stop().destroy();
		assertFalse(windowViews().contains(view));
	}

	@Test
	public void floatShowsAtItsSavedPlaceThenFadesToDarkAtItsEdge() throws Exception {
		// Place and side are saved before the float is shown, so showing must read them.
		FloatPrefs prefs = new FloatPrefs(app);
		prefs.setX(30);
		prefs.setY(60);
		prefs.setRight(true);
		FloatView view = startService();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
		assertEquals(30, params.x);
		assertEquals(60, params.y);
		assertEquals(R.drawable.float_mainbtn, shownResource(view));
		// Real time must pass: after 3.2 s the translucent image is expected, and after 4 s in all
		// the dark image for the saved right side.
		Thread.sleep(3200);
		idleFor(0);
		assertEquals(R.drawable.float_mainbtn_tran, shownResource(view));
		Thread.sleep(800);
		idleFor(0);
		assertEquals(R.drawable.float_dark_right, shownResource(view));
	}

	@Test
	public void dragDocksAtTheNearerEdgeAndSavesPlaceAndSide() {
		FloatView view = startService();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
		FloatPrefs prefs = new FloatPrefs(app);
		// A move of 90 across and 50 down ends near the left edge, so the float docks at x 0 with
		// y 50, and both plus the left side are saved.
		drag(view, 10, 200, 100, 250);
		assertEquals(0, params.x);
		assertEquals(50, params.y);
		assertEquals(0, prefs.getX(), 0);
		assertEquals(50, prefs.getY(), 0);
		assertFalse(prefs.isRight());
		int screenWidth = app.getResources().getDisplayMetrics().widthPixels;
		// Ending 20 px from the right edge docks right: x reaches at least the screen width, and
		// the saved x matches it.
		drag(view, 10, 10, screenWidth - 20, 100);
		assertTrue(params.x >= screenWidth);
		assertEquals(params.x, prefs.getX(), 0);
		assertTrue(prefs.isRight());
	}

	@Test
	public void clickOpensThePopupOnTheFloatsSideAndItsMainButtonClosesIt() {
		// The right side is saved first, so the popup must use the right-hand animation style.
		new FloatPrefs(app).setRight(true);
		View popupView = openPopup(startService());
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals(R.style.popupWindowRightAnimation, popup.getAnimationStyle());
		// The popup's own main button closes it.
		popupView.findViewById(R.id.ll_float_main_btn).performClick();
		assertFalse(popup.isShowing());
	}

	@Test
	public void accountOpensTheWebDialog() {
		View account = openPopup(startService()).findViewById(R.id.ll_float_account);
		account.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		WebView web = dialog.findViewById(R.id.web_molpay);
		// A load error reported for the last loaded URL must toast the loading_error string.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", shadowOf(web).getLastLoadedUrl());
		assertEquals(app.getString(R.string.loading_error), ShadowToast.getTextOfLatestToast());
		dialog.findViewById(R.id.btn_cancel).performClick();
		assertFalse(dialog.isShowing());
		// A second click builds a new dialog, so it is fetched again.
		account.performClick();
		dialog = ShadowDialog.getLatestDialog();
		web = dialog.findViewById(R.id.web_molpay);
		shadowOf(web).setCanGoBack(true);
		// With history, back goes one page back and the dialog stays open.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertTrue(dialog.isShowing());
		shadowOf(web).setCanGoBack(false);
		// With no history, a key-up alone closes the dialog.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void contactHidesTheFloat() {
		FloatView view = startService();
		// Contact must both take the float off the window and close the popup.
		openPopup(view).findViewById(R.id.ll_float_contect).performClick();
		assertFalse(windowViews().contains(view));
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void floatShowsOnTheRecreatedActivity() {
		// After recreate the activity and delegate are new, and the float must attach to the new
		// activity.
		controller.recreate();
		app = controller.get();
		game = Cocos2dxSDKHelper.sdk;
		assertSame(app, startService().getContext());
	}

	@Test
	public void facebookOpensTheGamesPageOnceAndToastsANetworkError() throws Exception {
		View facebook = openPopup(startService()).findViewById(R.id.ll_float_facebook);
		// The page link for serid 7 is fetched on another thread and then opened as a view intent.
		facebook.performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals("https://www.facebook.com/kos7", shadowOf(app).getNextStartedActivity().getDataString());
		// A second click right after must open nothing, even after a 300 ms real wait and 2 s of
		// looper time.
		facebook.performClick();
		Thread.sleep(300);
		idleFor(2000);
		assertNull(shadowOf(app).getNextStartedActivity());
		// With the server stopped the request fails and the neterror text is toasted.
		server.stop();
		facebook.performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("neterror", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingAsksBeforeHidingTheFloat() {
		FloatView view = startService();
		View setting = openPopup(view).findViewById(R.id.ll_float_setting);
		// The setting entry first asks through the custom dialog, titled with float_setting_title.
		setting.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.float_setting_title),
				((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
		// Cancel closes the dialog and leaves the float; OK then takes it off the window.
		dialog.findViewById(R.id.btn_dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(windowViews().contains(view));
		setting.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_ok).performClick();
		assertFalse(windowViews().contains(view));
	}
}
