/*
 * Hands MediaScannerConnection callbacks to the activity's UI thread by posting tasks to its
 * handler. A connection leads to scanSavedFile, and a completed scan leads to onScanComplete.
 */
package com.dradedor.coloringfun;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient {
	final ColoringActivity activity;

	MediaScanListener(ColoringActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onMediaScannerConnected() {
		activity.handler.post(new ScanConnectedTask(this));
	}

	@Override
	public final void onScanCompleted(String path, Uri uri) {
		activity.handler.post(new ScanCompletedTask(this, path, uri));
	}
}
