// Stand-in for the ads SDK's InterstitialAd, which is not served here: no ad service is reached.
// After loadAd it reports loaded on the main thread, as the real one does once an ad arrives, and
// show only logs, having nothing to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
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

	/**
	 * Only logs; the SDK shows a loaded ad full screen.
	 */
	public void show() {
		Log.d("InterstitialAd", "stand-in interstitial shown");
	}
}
