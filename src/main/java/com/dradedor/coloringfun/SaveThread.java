/*
 * Background thread for one save. It calls saveToFile, which reports failure through showToast and
 * carries success on through the media scan callbacks.
 */
package com.dradedor.coloringfun;

class SaveThread extends Thread {
    final ColoringActivity activity;

    SaveThread(ColoringActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
	public final void run() {
		activity.saveToFile();
	}
}
