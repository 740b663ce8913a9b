/*
 * Runnable posted when the media scanner connects. On the handler's thread it calls scanSavedFile
 * to start scanning the saved PNG.
 */
package com.dradedor.coloringfun;

class ScanConnectedTask implements Runnable {
    final MediaScanListener scanClient;

    ScanConnectedTask(MediaScanListener mediaScanListener) {
        super();
        this.scanClient = mediaScanListener;
    }

    @Override
	public final void run() {
		scanClient.activity.scanSavedFile();
	}
}
