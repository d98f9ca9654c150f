package net.norlatec.dogkind;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: Robolectric is the app's host here. It launches the manifest's launcher as Android
 * would, closes the ad when one shows, and follows the app to MainActivity's page.
 * Run with: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		while (intent != null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			WebView mv = activity.findViewById(R.id.webview);
			System.out.println(type.getSimpleName() + " shows " + shadowOf(mv).getLastLoadedUrl());
			shadowOf(Looper.getMainLooper()).idle();
			Dialog ad = ShadowDialog.getLatestDialog();
			if (ad != null && ad.isShowing()) {
				System.out.println("The ad shows; closing it");
				ad.dismiss();
				shadowOf(Looper.getMainLooper()).idle();
			}
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}
}
