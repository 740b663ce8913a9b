/*
 * Starts the activity through Robolectric and drives main_image's touch listener with synthetic
 * MotionEvents. Bitmap pixels are turned into view points through the view's image matrix, so taps
 * land where the picture is drawn. Every helper idles the main looper or relies on a caller to do
 * it, so posted work has run before assertions read state.
 */
package com.dradedor.coloringfun;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dradedor.coloringfun.data.BitmapLoader;

import java.io.IOException;

import org.robolectric.Robolectric;

/**
 * Drives ColoringActivity as its user does: started by the host and laid out, then touches given
 * to the listener that onCreate joins to main_image.
 */
final class Screen {

	static ColoringActivity start() {
		ColoringActivity activity = Robolectric.buildActivity(ColoringActivity.class).setup().get();
		idle();
		return activity;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Loads an asset picture with itself as outline, and returns the view's working bitmap. */
	static Bitmap show(ColoringActivity activity, String path) throws IOException {
		Bitmap picture = BitmapLoader.loadBitmap(activity, path);
		// The picture is passed as both picture and outline, so its black pixels are also the fill
		// borders.
		activity.mainImage.loadImages(picture, picture);
		return activity.mainImage.getWorkingBitmap();
	}

	/** Taps the screen at the centre of bitmap pixel (x, y), at zoom 1. */
	static void tapPixel(ColoringActivity activity, int x, int y) {
		// Adding 0.5 aims at the pixel's centre, so rounding cannot slip into a neighbour.
		float[] point = { x + 0.5f, y + 0.5f };
		// The image matrix maps bitmap coordinates to view coordinates.
		activity.mainImage.getImageMatrix().mapPoints(point);
		tap(activity, point[0], point[1]);
	}

	static void tap(ColoringActivity activity, float x, float y) {
		// Down and up share one timestamp, so no time passes between them.
		long now = SystemClock.uptimeMillis();
		send(activity.mainImage, MotionEvent.ACTION_DOWN, now, x, y);
		send(activity.mainImage, MotionEvent.ACTION_UP, now, x, y);
	}

	/** Sends an event with one pointer for each (x, y) pair to the view's touch listener. */
	static void send(View view, int action, long time, float... xy) {
		// Values are read in pairs; an odd trailing value is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Pointer ids run 0 to n-1 in pair order.
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Calls the listener directly rather than dispatching the event. The remaining arguments
		// are meta state 0, button state 0, precision 1 on both axes, and zero for device, edge
		// flags, source and flags.
		shadowOf(view).getOnTouchListener().onTouch(view, MotionEvent.obtain(time, time, action, n,
				properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}
}
