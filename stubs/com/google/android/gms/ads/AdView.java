/*
 * Stand-in for the ad service's banner view, which is not served here. It is a plain view that the
 * layout inflates; it loads and shows no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Requests nothing, unlike the SDK's banner, which fetches and shows an ad.
	 */
	public void loadAd(AdRequest request) {
	}
}
