/*
 * Runnable posted by MediaScanListener that carries a finished scan's path and Uri onto the
 * handler's thread. There it calls onScanComplete, where a null Uri means the scan gave no content
 * Uri.
 */
package com.dradedor.coloringfun;

import android.net.Uri;

class ScanCompletedTask implements Runnable {
    final MediaScanListener scanClient;
    private final String path;
    private final Uri uri;

    ScanCompletedTask(MediaScanListener mediaScanListener, String path,
            Uri uri) {
        super();
        this.scanClient = mediaScanListener;
        this.path = path;
        this.uri = uri;
    }

    @Override
public final void run() {
        scanClient.activity.onScanComplete(path, uri);
    }
}
