// Stand-in for the ad service's interstitial, not the service itself: no ad is fetched. loadAd
// reports on the main looper an ad loaded, or a failure when no network is active; show() opens a
// plain dialog in the ad's place and uses the ad up, and closing that dialog closes the ad.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
	private static final int NETWORK_ERROR = 2;
	private final Context context;
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		final ConnectivityManager connect = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				NetworkInfo network = connect.getActiveNetworkInfo();
				if (network == null || !network.isConnected()) {
					if (listener != null) {
						listener.onAdFailedToLoad(NETWORK_ERROR);
					}
					return;
				}
				loaded = true;
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		new AlertDialog.Builder(context).setTitle("Ad").setMessage(adUnitId)
				.setPositiveButton("Close", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (listener != null) {
							listener.onAdClosed();
						}
					}
				}).show();
	}
}
