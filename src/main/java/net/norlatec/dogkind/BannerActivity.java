package net.norlatec.dogkind;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class BannerActivity extends Activity {
	private Handler mHandler;
	private Runnable mRunnable;
	private InterstitialAd interstitial;
	// 배너 ID
	private static final String interstitial_ID = "ca-app-pub-0000000000000000/0000000000";
	// WebView
	private WebView mv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		// 인터넷 연결 상태 파악 후 메인 페이지로 넘김
		ConnectivityManager connect = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only these two network types are checked. Any other connection counts as offline and
		// goes straight to MainActivity without an ad.
		// A device without mobile or Wi-Fi hardware has no info for that type.
		if (connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null
				&& connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
				|| connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null
				&& connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
			// Create an ad.
			// 배너 로딩
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(interstitial_ID);
			// Create ad request.
			AdRequest adRequest = new AdRequest.Builder().build();

			// Begin loading your interstitial.
			interstitial.loadAd(adRequest);
			// With a connection, MainActivity is opened only after the interstitial has been shown
			// and closed, or has failed to load. Loading it alone does not move on.
			interstitial.setAdListener(new AdListener() {
				public void onAdLoaded() {
					displayInterstitial();
				}

				// Finishing here keeps the back key from returning to this screen after the ad.
				public void onAdClosed() {
					Intent intent = new Intent(BannerActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				}

				public void onAdFailedToLoad(int errorCode) {
					onAdClosed();
				}
			});
		} else {
			Intent intent = new Intent(BannerActivity.this, MainActivity.class);
			startActivity(intent);
			finish();
		}
		// Runs in both branches, so the loading page also shows while the ad loads.
		setLayout();
		mv.getSettings().setUseWideViewPort(true);
		mv.getSettings().setLoadWithOverviewMode(true);
		mv.setVerticalScrollBarEnabled(false);
		mv.setHorizontalScrollBarEnabled(false);
		mv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		mv.getSettings().setAllowFileAccess(true);

		// Together with LOAD_NO_CACHE, this makes the loading page always load fresh from the
		// assets.
		mv.clearCache(true);
		mv.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mv.loadUrl("file:///android_asset/www/loading.html");
	}

	/**
	 * 레이아웃 처리
	 */
	private void setLayout() {
		mv = findViewById(R.id.webview);
	}

	// Invoke displayInterstitial() when you are ready to display an interstitial.
	public void displayInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

}
