package com.dradedor.coloringfun;

import android.os.Looper;

class SaveThread extends Thread {
    final ColoringActivity activity;

    SaveThread(ColoringActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
	public final void run() {
		// A looper for this thread; saveToFile's failure toasts are run on the UI thread.
		Looper.prepare();
		activity.saveToFile();
	}
}
