/*
 * Handles the save result dialog's cancel button, which only closes the dialog. savedPath and
 * savedUri are kept.
 */
package com.dradedor.coloringfun;

import android.content.DialogInterface;

class SaveDialogCancelListener implements DialogInterface.OnClickListener {
	final ColoringActivity activity;

	SaveDialogCancelListener(ColoringActivity activity) {
		this.activity = activity;
	}

	@Override
public final void onClick(final DialogInterface dialog, final int which) {
		// Do nothing, will dismiss
	}
}
