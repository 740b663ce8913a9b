/*
 * Keeps one process-wide interstitial and the last AdRequest, so that showing ads can be paced
 * across screens. loadBanner must run first: it builds the request, loads the banner and the first
 * interstitial, and stores the request that later calls reuse for reloading.
 */
package com.dradedor.coloringfun.data;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.dradedor.coloringfun.R;

public class AdManager {
	private static AdManager instance;

	private final int interval = 10;
	private int threshold = 10;
	private int counter;
	private AdRequest adRequest;
	private  InterstitialAd interstitial;
	
	public static AdManager getInstance(Context context) {
		if(instance == null) {
			instance = new AdManager(context);
		}
		return instance;
	}

	private AdManager(Context context) {
		interstitial = new InterstitialAd(context);
		interstitial.setAdUnitId(context.getResources()
				.getString(R.string.admobInterstitialAdId));
	}

	/**
	 * Only counts until the counter reaches the threshold. With threshold 10, calls one to ten
	 * raise it from 0 to 10 and the eleventh call tries to show. If no ad is loaded, the counter
	 * stays at the threshold, so each later call tries again.
	 */
	public void countAndShow() {
		if (counter < threshold) {
			counter++;
			return;
		}
		if (interstitial.isLoaded()) {
			interstitial.show();
			if (adRequest != null) {
				interstitial.loadAd(adRequest);
			}
			counter = 0;
		} else {
			if (adRequest != null) {
				interstitial.loadAd(adRequest);
			}
		}
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	public void loadBanner(AdView adView) {
		adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR).addTestDevice("F9C721D0C7FC4C6ECFC8DBA28B41D9A1").build();
		adView.loadAd(adRequest);
		interstitial.loadAd(adRequest);
	}

	public void showInterstitial() {
		if (interstitial.isLoaded()) {
			interstitial.show();
		} else {
			if (adRequest != null) {
				interstitial.loadAd(adRequest);
			}	
		}
	}
}
