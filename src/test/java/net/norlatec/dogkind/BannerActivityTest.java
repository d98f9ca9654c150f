/*
 * Checks under Robolectric how BannerActivity leads to MainActivity depending on the network. With
 * a connection an ad dialog shows first, and MainActivity opens only once that dialog is closed.
 * Offline, or when the ad fails to load, MainActivity opens at once and no dialog appears. Each
 * test builds the activity, idles the main looper so posted callbacks run, then inspects the
 * latest dialog and the next started intent.
 */
package net.norlatec.dogkind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BannerActivityTest {

	@Test
	public void onlineShowsTheAdAndOpensMainActivityWhenItCloses() {
		BannerActivity activity = Robolectric.buildActivity(BannerActivity.class).setup().get();
		WebView mv = activity.findViewById(R.id.webview);
		assertEquals("file:///android_asset/www/loading.html", shadowOf(mv).getLastLoadedUrl());
		// The ad's load result arrives through the main looper, so no dialog exists until the
		// queued tasks run here.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ad.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// Closing the dialog fires its dismiss callback, which is what starts MainActivity, and
		// that again needs a looper pass.
		ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	private static ConnectivityManager connect() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * The coarse State is taken by name from the detailed state, e.g. DISCONNECTED gives
	 * State.DISCONNECTED; the entry has subtype 0 and is marked available.
	 */
	private static void setNetwork(int type, NetworkInfo.DetailedState state) {
		shadowOf(connect()).setNetworkInfo(type, ShadowNetworkInfo.newInstance(state, type, 0, true,
				NetworkInfo.State.valueOf(state.name())));
	}

	@Test
	public void wifiOnlyDeviceOnlineShowsTheAd() {
		// Clearing the mobile entry models a device with Wi-Fi only; the ad must still show while
		// Wi-Fi is connected.
		shadowOf(connect()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED);
		Robolectric.buildActivity(BannerActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void offlineOpensMainActivityAtOnceWithoutAnAd() {
		setNetwork(ConnectivityManager.TYPE_MOBILE, NetworkInfo.DetailedState.DISCONNECTED);
		setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.DISCONNECTED);
		opensMainActivityWithoutAnAd();
	}

	@Test
	public void adThatFailsToLoadOpensMainActivity() {
		// The load check goes by the active network alone, so with none active the load fails even
		// though the mobile entry reads connected.
		shadowOf(connect()).setActiveNetworkInfo(null);
		setNetwork(ConnectivityManager.TYPE_MOBILE, NetworkInfo.DetailedState.CONNECTED);
		opensMainActivityWithoutAnAd();
	}

	private static void opensMainActivityWithoutAnAd() {
		BannerActivity activity = Robolectric.buildActivity(BannerActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
