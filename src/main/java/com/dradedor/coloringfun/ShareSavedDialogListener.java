/*
 * Handles the save result dialog's Share button by sending the saved image through a chooser.
 * Nothing happens if savedUri is null.
 */
package com.dradedor.coloringfun;

import android.content.DialogInterface;

class ShareSavedDialogListener implements DialogInterface.OnClickListener {
	final ColoringActivity activity;

	ShareSavedDialogListener(ColoringActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		activity.shareSavedImage();
	}

}
