/*
 * Runs one animation frame: it advances both springs to the current uptime, copies their positions
 * into the zoom state and notifies its observers. Until both springs settle, it reposts itself so
 * that frames start about 20 ms apart, less the time this frame took.
 */
package com.dradedor.coloringfun.zoom;

import android.os.SystemClock;

class FrameTicker implements Runnable {
	final ZoomController controller;

	FrameTicker(ZoomController controller) {
		this.controller = controller;
	}

	public void run() {
		long now = SystemClock.uptimeMillis();
		controller.springX.advance(now);
		controller.springY.advance(now);
		boolean isComplete = controller.springX.isSettled(0.004F, 0.01F)
				&& controller.springY.isSettled(0.004F, 0.01F);

		controller.zoom.setX(controller.springX.getPosition());
		controller.zoom.setY(controller.springY.getPosition());

		// If not done, then repost event after a short delay.
		if (!isComplete) {
			final long stop = SystemClock.uptimeMillis();
			controller.handler.postDelayed(controller.frameTask,
					20 - (stop - now));
		}
		controller.zoom.notifyObservers();
	}
}
