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
		// Toast creation in saveToFile needs a looper on the calling thread.
		Looper.prepare();
		activity.saveToFile();
	}
}
