package com.dradedor.coloringfun.zoom;

import android.os.Handler;
import android.os.SystemClock;

import com.dradedor.coloringfun.motion.SpringMotion;

import java.util.Observable;
import java.util.Observer;

/**
 * Controller for zooming. Handles gestures (e.g., pinch, fling) by altering the
 * zoom state.
 *
 */
public class ZoomController implements Observer {

	/**
	 * Zoom state used by graphics. Each field of the state is an observable
	 * object that can be watched by other graphics objects.
	 */
	final ZoomState zoom = new ZoomState();

	/**
	 * Motion that controls the x coordinate of the zoomed image in the
	 * viewport.
	 */
	final SpringMotion springX = new SpringMotion();

	/**
	 * * Motion that controls the y coordinate of the zoomed image in the
	 * viewport. 
	 */
	final SpringMotion springY = new SpringMotion();

	/** Handler used to post messages back to the main app thread. */
	final Handler handler = new Handler();

	/**
	 * Animation frame callback posted to the handler.
	 */
	final Runnable frameTask = new FrameTicker(this);

	/**
	 * Aspect quotient of the image and the view; the pan bounds are recomputed when it changes.
	 */
	private ScaleState scale;
	private float minX;
	private float maxX;
	private float minY;
	private float maxY;

	public ZoomController() {
		// Higher drag values cause more slowing during fling.
		springX.setDrag(2F);
		springY.setDrag(2F);
		springX.setSpring(50F, 1F);
		springY.setSpring(50F, 1F);
	}

	/**
	 * Computes the overscroll factor: half of the part of the image that lies
	 * outside the screen at the given ratio, never below zero.
	 */
	private float overscrollFactor(float screenToImgRatio) {
		// Ratio 2 gives 0.25, letting the center move from 0.25 to 0.75; a ratio of 1 or less
		// gives 0 and locks it at 0.5.
		return Math.max(0F, 0.5F * ((screenToImgRatio - 1) / screenToImgRatio));
	}

	/**
	 * Zoom is kept within 1 to 20.
	 */
	private void clampZoom() {
		if (zoom.getZoom() < 1) {
			zoom.setZoom(1);
		} else if (zoom.getZoom() > 20) {
			zoom.setZoom(20);
		}
	}

	/**
	 * Pan limits are in image fractions around the center 0.5 and widen as each axis zooms in.
	 */
	private void updateBounds() {
		float aspectQuotient = scale.getScale();
		float zoomX = zoom.getZoomX(aspectQuotient);
		float zoomY = zoom.getZoomY(aspectQuotient);

		minX = 0.5F - overscrollFactor(zoomX);
		maxX = 0.5F + overscrollFactor(zoomX);

		minY = 0.5F - overscrollFactor(zoomY);
		maxY = 0.5F + overscrollFactor(zoomY);
	}

	/**
	 * setScale must be called first, since bounds read the scale.
	 */
	public void refresh() {
		updateBounds();
	}

	/**
	 * Stops observing the old scale state so only the current one drives the bounds.
	 */
	public void setScale(ScaleState scale) {
		if (this.scale != null) {
			this.scale.deleteObserver(this);
		}
		this.scale = scale;
		this.scale.addObserver(this);
	}

	public ZoomState getZoom() {
		return zoom;
	}

	/**
	 * Screen fractions are divided by the axis zoom to get image units. Dragging further past a
	 * limit counts only 40% of the move, which gives resistance.
	 */
	public void pan(float dx, float dy) {
		float aspectQuotient = scale.getScale();
		dx /= zoom.getZoomX(aspectQuotient);
		dy /= zoom.getZoomY(aspectQuotient);

		if ((zoom.getX() > maxX && dx > 0) || (zoom.getX() < minX && dx < 0)) {
			dx *= 0.4F;
		}
		if ((zoom.getY() > maxY && dy > 0) || (zoom.getY() < minY && dy < 0)) {
			dy *= 0.4F;
		}

		float newX = zoom.getX() + dx;
		float newY = zoom.getY() + dy;
		zoom.setX(newX);
		zoom.setY(newY);
		// Observers hear of the change only once both axes are set.
		zoom.notifyObservers();
	}

	/**
	 * Zooms about the view point (x, y) given as fractions so it stays in place; x at the center
	 * 0.5 adds no shift.
	 */
	public void zoomAt(float zoomFactor, float x, float y) {
		float aspectQuotient = scale.getScale();
		float zoomXBefore = zoom.getZoomX(aspectQuotient);
		float zoomYBefore = zoom.getZoomY(aspectQuotient);
		zoom.setZoom(zoom.getZoom() * zoomFactor);
		clampZoom();

		float zoomXAfter = zoom.getZoomX(aspectQuotient);
		float zoomYAfter = zoom.getZoomY(aspectQuotient);
		// Shift is the change in visible width times the point's offset from center.
		float shiftX = (1 / zoomXBefore - 1 / zoomXAfter) * (x - 0.5F);
		float shiftY = (1 / zoomYBefore - 1 / zoomYAfter)
				* (y - 0.5F);

		zoom.setX(zoom.getX() + shiftX);
		zoom.setY(zoom.getY() + shiftY);

		// Bounds depend on zoom, so they are recomputed before observers are told.
		updateBounds();
		zoom.notifyObservers();
	}

	/**
	 * Velocities in view fractions per second become image units. Springs start at the current
	 * position and use the current bounds.
	 */
	public void fling(float velx, float vely) {
		long now = SystemClock.uptimeMillis();
		float aspectQuotient = scale.getScale();
		float zoomX = zoom.getZoomX(aspectQuotient);
		float zoomY = zoom.getZoomY(aspectQuotient);

		springX.reset(zoom.getX(), velx / zoomX, now);
		springY.reset(zoom.getY(), vely / zoomY, now);
		springX.setLowerBound(minX);
		springX.setUpperBound(maxX);
		springY.setLowerBound(minY);
		springY.setUpperBound(maxY);

		// FrameTicker reposts itself until both springs settle.
		handler.post(frameTask);
	}

	/**
	 * Cancels any pending frame, halting a fling where it is.
	 */
	public void stop() {
		handler.removeCallbacks(frameTask);
	}

	/**
	 * Runs when the scale changes: zoom is clamped and bounds recomputed, but zoom observers are
	 * not notified here.
	 */
	public void update(Observable object, Object value) {
		clampZoom();
		updateBounds();
	}
}
