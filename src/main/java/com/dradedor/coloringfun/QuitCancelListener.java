/*
 * Handles the quit dialog's No button by doing nothing, so the dialog closes and the activity
 * keeps running.
 */
package com.dradedor.coloringfun;

import android.content.DialogInterface;

class QuitCancelListener implements DialogInterface.OnClickListener {
	
	final ColoringActivity activity;

	QuitCancelListener(ColoringActivity activity) {
		this.activity = activity;
	}
	public final void onClick(final DialogInterface dialog, final int which) {
	}
}
