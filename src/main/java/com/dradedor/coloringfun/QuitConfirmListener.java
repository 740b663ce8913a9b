/*
 * Handles the quit dialog's Yes button: it shows an interstitial through the activity's AdManager,
 * then finishes the activity.
 */
package com.dradedor.coloringfun;

import android.content.DialogInterface;

class QuitConfirmListener implements DialogInterface.OnClickListener {
	
	final ColoringActivity activity;

	QuitConfirmListener(ColoringActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.adManager.showInterstitial();
		activity.finish();
	}
}
