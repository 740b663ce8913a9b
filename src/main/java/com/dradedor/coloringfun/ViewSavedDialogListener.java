/*
 * Handles the save result dialog's View button by opening savedUri in a viewer app. Nothing
 * happens if it is null.
 */
package com.dradedor.coloringfun;

import android.content.DialogInterface;

class ViewSavedDialogListener implements DialogInterface.OnClickListener {
	
	final ColoringActivity activity;

	ViewSavedDialogListener(ColoringActivity activity) {
		this.activity = activity;
	}
	
	@Override
public final void onClick(final DialogInterface dialog, final int which) {
		activity.openSavedImage();
	}
}
