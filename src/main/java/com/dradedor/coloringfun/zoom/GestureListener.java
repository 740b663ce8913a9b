/*
 * Turns raw touches into calls on a ZoomController. Drags become pan, two-finger spreads become
 * zoomAt around the pinch midpoint, and releases become fling. The mode field decides which of
 * these applies; every lift and every unhandled action resets it to UNDEFINED. All distances are
 * divided by the view size, so the controller works in fractions of the view.
 */
package com.dradedor.coloringfun.zoom;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Logic to handle zoom, pan fling gestures. 
 *
 */
public class GestureListener implements View.OnTouchListener {

	/** Distance we travel before concluding it's a pan event. */
	private final int touchSlop;

	private final int maxFlingVelocity;

	private float startX;
	private float startY;

	/** Zoomer that receives messages. */
	private ZoomController controller;

	/** The last x coordinate of the move event. */
	private float lastX;

	/** The last Y coordinate of the move event. */
	private float lastY;

	private VelocityTracker velocityTracker;

	/** The current gesture mode. */
	private GestureMode mode = GestureMode.UNDEFINED;

	private PointF pinchCenter = new PointF();
	private float pinchDistance = 1;
	/**
	 * Wall-clock time until which a released pan does not fling; it is set 100 ms past the end of
	 * a pinch.
	 */
	private long pinchEnd = 0;

	/**
	 * Stays true only while the touch has neither panned nor pinched; in that case, lifts are
	 * passed to the view's own handler.
	 */
	private boolean tapCandidate = true;

	public GestureListener(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		maxFlingVelocity = ViewConfiguration.get(context)
				.getScaledMaximumFlingVelocity();
	}

	private float pinchSpan(MotionEvent ev) {
		float dx = ev.getX(0) - ev.getX(1);
		float dy = ev.getY(0) - ev.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/** Compute the midpoint between the two points in the event. */
	private void midpoint(PointF mid, MotionEvent ev) {
		mid.set((ev.getX(0) + ev.getX(1)) / 2F, (ev.getY(0) + ev.getY(1)) / 2F);
	}

	/** Sets the zoom controller for this view. */
	public void setController(ZoomController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onTouch(View view, MotionEvent ev) {
		final int action = ev.getAction() & MotionEvent.ACTION_MASK;
		final float x = ev.getX();
		final float y = ev.getY();

		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			controller.stop(); // Stop any running fling.
			startX = x;
			startY = y;
			lastX = x;
			lastY = y;
			tapCandidate = true;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			if (ev.getPointerCount() > 1) {
				pinchDistance = pinchSpan(ev);
				// Spans of 10 px or less are ignored, which keeps later ratios from dividing by a
				// near-zero span.
				if (pinchDistance > 10) {
					midpoint(pinchCenter, ev);
					mode = GestureMode.PINCHZOOM;
					tapCandidate = false;
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			// A 50 px move in a 500 px wide view gives dx 0.1, which is passed to pan negated.
			float dx = (x - lastX) / view.getWidth();
			float dy = (y - lastY) / view.getHeight();
			if (mode == GestureMode.PAN) {
				controller.pan(-dx, -dy);
			} else if (mode == GestureMode.PINCHZOOM) {
				final float distance = pinchSpan(ev);
				if (distance > 10) {
					// A span growing from 100 to 120 gives ratio 1.2. The anchor stays at the
					// midpoint captured when the pinch began.
					final float ratio = distance / pinchDistance;
					final float px = pinchCenter.x / view.getWidth();
					final float py = pinchCenter.y / view.getHeight();
					controller.zoomAt(ratio, px, py);
					pinchDistance = distance;
				}
			} else {
				// Measures from the first touch point, not the last one, so slow drifting still
				// switches to PAN once it adds up to the touch slop.
				float diffX = startX - x;
				float diffY = startY - y;
				float dist = (float) Math.sqrt(diffX * diffX + diffY * diffY);
				if (dist >= touchSlop) {
					mode = GestureMode.PAN;
					tapCandidate = false;
				}
			}
			lastX = x;
			lastY = y;
			break;

		case MotionEvent.ACTION_UP:
			if (mode == GestureMode.PAN) {
				// Within 100 ms of a pinch ending, no fling is made when the remaining finger
				// lifts.
				if (pinchEnd < System.currentTimeMillis()) {
					velocityTracker.computeCurrentVelocity(1000,
							maxFlingVelocity);
					controller
							.fling(-velocityTracker.getXVelocity()
									/ view.getWidth(),
									-velocityTracker.getYVelocity()
											/ view.getHeight());
				}
			} else if (mode != GestureMode.PINCHZOOM) {
				// A touch that never panned still starts the springs at zero velocity, which pulls
				// the position back if it lies outside the bounds.
				controller.fling(0F, 0F);
			}
			velocityTracker.recycle();
			velocityTracker = null;
			// fall through
		case MotionEvent.ACTION_POINTER_UP:
			if (tapCandidate) {
				view.onTouchEvent(ev);
			}
			// During POINTER_UP the count still includes the lifting finger; after the
			// fall-through from ACTION_UP, only one pointer remains.
			if (ev.getPointerCount() > 1 && mode == GestureMode.PINCHZOOM) {
				pinchEnd = System.currentTimeMillis() + 100;
			}
			mode = GestureMode.UNDEFINED;
			break;

		default:
			velocityTracker.recycle();
			velocityTracker = null;
			mode = GestureMode.UNDEFINED;
		}
		return true;
	}
}
