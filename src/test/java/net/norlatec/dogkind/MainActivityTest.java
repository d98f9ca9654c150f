/*
 * Exercises MainActivity's WebView page and the JavaScript bridge registered on it, under
 * Robolectric. launch builds a fresh activity before each test and fetches the object named
 * "android", so tests call bridge methods as the page's script would. Bridge calls that open
 * dialogs go through onBridgeThread, and click presses a button on the latest dialog. Both idle
 * the main looper afterwards so posted UI work runs. Results are read back from the last URL
 * loaded into the WebView, the dialogs shown and the intents started.
 */
package net.norlatec.dogkind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.EditText;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static final String INDEX = "file:///android_asset/www/index.html";
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private WebView mv;
	private MainActivity.JavaScriptExtention bridge;

	@Before
	public void launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		mv = activity.findViewById(R.id.webview);
		// The interface is looked up by its script-facing name; null here means nothing is
		// registered as "android".
		bridge = (MainActivity.JavaScriptExtention) shadowOf(mv).getJavascriptInterface("android");
	}

	// The WebView calls the bridge on a thread of its own, not on the main thread.
	private static void onBridgeThread(Runnable call) throws Exception {
		ExecutorService bridgeThread = Executors.newSingleThreadExecutor();
		// get() blocks until the call ends and rethrows any exception it raised, so a failing
		// bridge method fails the test.
		bridgeThread.submit(call).get();
		bridgeThread.shutdown();
		// UI work that the bridge posts to the main looper runs only at this point.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog click(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return dialog;
	}

	@Test
	public void loadsThePageWithScriptsStorageAndTheBridge() {
		assertEquals(INDEX, shadowOf(mv).getLastLoadedUrl());
		assertTrue(mv.getSettings().getJavaScriptEnabled());
		assertTrue(mv.getSettings().getDomStorageEnabled());
		assertNotNull(bridge);
	}

	@Test
	public void adShowsTheInterstitialOnceOnTheNextTick() {
		// Time alone opens no dialog; after ad() one shows within 300 ms, and a further 900 ms
		// adds no second dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
		assertNull(ShadowDialog.getLatestDialog());
		bridge.ad();
		assertNull(ShadowDialog.getLatestDialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void nPlayPlaysTheNumbersSoundAndZeroPlaysTheFirst() throws Exception {
		// soundPool is private and static, so it is read by reflection, and get(null) works only
		// because the field is static.
		Field field = MainActivity.class.getDeclaredField("soundPool");
		field.setAccessible(true);
		SoundPool soundPool = (SoundPool) field.get(null);
		bridge.nPlay("5");
		assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.m5));
		assertFalse(shadowOf(soundPool).wasResourcePlayed(R.raw.m1));
		// "0" has no sound of its own and plays the first one, R.raw.m1.
		bridge.nPlay("0");
		assertTrue(shadowOf(soundPool).wasResourcePlayed(R.raw.m1));
	}

	@Test
	public void promptSendsTheEscapedNumberBackToThePage() throws Exception {
		onBridgeThread(() -> bridge.nativeprompt("q"));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Only Number", shadowOf(dialog).getTitle());
		EditText editText = (EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0);
		// The input 4'2\ holds a quote and a backslash; the expected URL has each preceded by a
		// backslash, so the value stays inside one single-quoted script string.
		editText.setText("4'2\\");
		click(DialogInterface.BUTTON_POSITIVE);
		assertEquals("javascript:reprompt('q', '4\\'2\\\\')", shadowOf(mv).getLastLoadedUrl());
	}

	@Test
	public void promptCloseSendsNothing() throws Exception {
		onBridgeThread(() -> bridge.nativeprompt("q"));
		assertFalse(click(DialogInterface.BUTTON_NEGATIVE).isShowing());
		// The URL still being the index page shows that the negative button loads no script.
		assertEquals(INDEX, shadowOf(mv).getLastLoadedUrl());
	}

	@Test
	public void pageAlertOpensANativeDialogThatConfirms() {
		final boolean[] confirmed = { false };
		JsResult result = new JsResult(new JsResult.ResultReceiver() {
			public void onJsResultComplete(JsResult result) {
				confirmed[0] = result.getResult();
			}
		});
		// Returning true means the native dialog handles the page's alert; the JsResult is
		// confirmed only by its positive button.
		assertTrue(shadowOf(mv).getWebChromeClient().onJsAlert(mv, INDEX, "Hello", result));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("alert", shadowOf(dialog).getTitle());
		assertEquals("Hello", shadowOf(dialog).getMessage());
		assertFalse(confirmed[0]);
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(confirmed[0]);
	}

	@Test
	public void backKeyAsksThePageAndOtherKeysGoOn() {
		// Back is consumed and handed to the page's exit() function, while other keys return false
		// so default handling goes on.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals("javascript:exit();", shadowOf(mv).getLastLoadedUrl());
		assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
	}

	@Test
	public void exitDialogCancelStaysAndOkFinishes() throws Exception {
		onBridgeThread(() -> bridge.backout());
		assertEquals("Exit?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		click(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		// The first dialog is gone after the negative click, so a second call opens a new one for
		// the positive button.
		onBridgeThread(() -> bridge.backout());
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shareSendsTheAppNameAndStoreLink() throws Exception {
		onBridgeThread(() -> bridge.backout());
		// The neutral button of the exit dialog is what starts the share.
		click(DialogInterface.BUTTON_NEUTRAL);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share DogKind", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		// The chooser carries the actual ACTION_SEND intent in EXTRA_INTENT, so subject and text
		// are read from that inner intent.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("DogKind", share.getCharSequenceExtra(Intent.EXTRA_SUBJECT).toString());
		assertEquals("'DogKind' PlayStore Download\nhttps://play.google.com/store/apps/details?id="
				+ "net.norlatec.dogkind", share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void destroyDestroysTheWebViewAndStopsTheAdTick() {
		controller.destroy();
		assertTrue(shadowOf(mv).wasDestroyCalled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// A zero next task time after two seconds of idling shows that destroy left no repeating
		// task queued.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
