/*
 * Stand-in for the ad service's interstitial, which is not served here. It fetches and shows no ad:
 * it counts as loaded after loadAd until it is shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest request) {
		// Counts as loaded at once, unlike the SDK, which loads asynchronously and can fail.
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
	}
}
