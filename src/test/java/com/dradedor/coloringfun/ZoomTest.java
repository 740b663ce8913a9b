/*
 * Sends multi-pointer touches to main_image and reads the ZoomState held in ColoringActivity's
 * private zoomController. This checks how pinches, drags and flings move the zoom and its centre,
 * and that none of them change the bitmap. The native graphics test then draws the zoomed view and
 * taps through it, so the drawing and the tap both have to use the same mapping from view to
 * picture.
 */
package com.dradedor.coloringfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dradedor.coloringfun.Screen.send;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.dradedor.coloringfun.zoom.ZoomController;
import com.dradedor.coloringfun.zoom.ZoomState;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Pinch zoom, pan and fling, through main_image's touch listener; drawing the zoomed part. */
@RunWith(RobolectricTestRunner.class)
public class ZoomTest {

	@Test
	public void pinchZoomsAboutItsCentre() throws Exception {
		ColoringActivity activity = Screen.start();
		Bitmap bitmap = Screen.show(activity, "images/shapes/bar.png");
		Bitmap before = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		ZoomState zoom = zoom(activity);
		// fx and fy are the view fractions at the point (100, 100) where the pinch is centred.
		float fx = 100f / activity.mainImage.getWidth(), fy = 100f / activity.mainImage.getHeight();
		float imageX = underPoint(activity, zoom.getX(), fx, true);
		float imageY = underPoint(activity, zoom.getY(), fy, false);

		// Spreading the fingers from 40 to 120 apart triples the span, so the zoom becomes 3. The
		// picture point under (100, 100) must stay where it was.
		pinch(activity, 100, 100, 40, 80, 120);
		assertEquals(3f, zoom.getZoom(), 1e-4f);
		assertEquals(imageX, underPoint(activity, zoom.getX(), fx, true), 1e-4f);
		assertEquals(imageY, underPoint(activity, zoom.getY(), fy, false), 1e-4f);
		lift(activity, 100, 100);
		assertTrue(before.sameAs(bitmap));
	}

	@Test
	public void dragPansWithResistanceAndFlingSpringsBack() throws Exception {
		ColoringActivity activity = Screen.start();
		Bitmap bitmap = Screen.show(activity, "images/shapes/bar.png");
		Bitmap before = bitmap.copy(Bitmap.Config.ARGB_8888, false);
		View view = activity.mainImage;
		ZoomState zoom = zoom(activity);
		// Spans 50 then 100 give zoom 2 about the view's centre.
		pinch(activity, view.getWidth() / 2, view.getHeight() / 2, 50, 100);
		lift(activity, view.getWidth() / 2, view.getHeight() / 2);
		float scaled = zoom.getZoomX(activity.mainImage.getAspectQuotient().getScale());
		// This is the largest centre before the picture's edge comes into view. At scaled 2 it is
		// 0.75, because half of a view width covers 0.25 of the picture.
		float maxX = 0.5f + 0.5f * (scaled - 1) / scaled;
		Thread.sleep(150); // a pan let go within 100 ms of a pinch does not fling

		long t = SystemClock.uptimeMillis();
		float x = 200, y = 130;
		send(view, MotionEvent.ACTION_DOWN, t, x, y);
		int slop = ViewConfiguration.get(activity).getScaledTouchSlop();
		// A move of exactly the touch slop does not start a pan, so the centre stays at 0.5.
		send(view, MotionEvent.ACTION_MOVE, t + 10, x -= slop, y); // past the touch slop: no pan yet
		assertEquals(0.5f, zoom.getX(), 0f);
		send(view, MotionEvent.ACTION_MOVE, t + 20, x -= 32, y);
		// A 32-pixel move left shifts the centre right by 32 / width of the view, divided by the
		// zoom.
		assertEquals(0.5f + 32f / view.getWidth() / scaled, zoom.getX(), 1e-5f);
		while (zoom.getX() <= maxX) {
			send(view, MotionEvent.ACTION_MOVE, t += 10, x -= 32, y);
		}
		float past = zoom.getX();
		send(view, MotionEvent.ACTION_MOVE, t += 10, x -= 32, y);
		// Past the limit, each move counts for only 0.4 of its length.
		assertEquals(past + 0.4f * 32f / view.getWidth() / scaled, zoom.getX(), 1e-5f);

		send(view, MotionEvent.ACTION_UP, t += 10, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		// After release the centre springs back to within 0.011 of the limit.
		assertEquals(maxX, zoom.getX(), 0.011f);
		assertTrue(before.sameAs(bitmap));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void drawsAndTapsTheZoomedPart() throws Exception {
		ColoringActivity activity = Screen.start();
		// images/frames/square.png: a black frame over 25 to 94 with a white hole over 35 to 84.
		Bitmap bitmap = Screen.show(activity, "images/frames/square.png");
		View view = activity.mainImage;
		int w = view.getWidth(), h = view.getHeight();
		pinch(activity, w / 2, h / 2, 50, 100);
		lift(activity, w / 2, h / 2);
		Bitmap screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(screen));
		// The middle of the picture fills the view: no uncovered corner, and the frame's left edge
		// sits at picture column 25.
		float scale = 2 * Math.min(w, h) / 120f, left = 60 - w / scale / 2;
		assertEquals(Color.WHITE, screen.getPixel(1, 1));
		assertEquals(Color.WHITE, screen.getPixel(w - 2, h - 2));
		// Columns 27 and 23 sit on either side of the frame's edge at 25, mapped to view x with
		// that scale and offset.
		assertEquals(Color.BLACK, screen.getPixel((int) ((27 - left) * scale), h / 2));
		assertEquals(Color.WHITE, screen.getPixel((int) ((23 - left) * scale), h / 2));
		// Moving the view down by 40 pixels must not change what it draws.
		view.layout(0, 40, w, h + 40); // below a bar, the view draws the same
		Bitmap moved = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(moved));
		assertTrue(moved.sameAs(screen));

		// This view x maps to picture column 40, in the hole, only through the zoom. The fill
		// stays inside the hole, and the corner outside the frame stays white.
		Screen.tap(activity, (40 - left) * scale, h / 2f); // in the hole, on the frame at zoom 1
		assertEquals(Color.BLUE, bitmap.getPixel(60, 60));
		assertEquals(Color.WHITE, bitmap.getPixel(10, 10));
	}

	/** The picture fraction under view fraction f, on one axis of the current zoom. */
	private static float underPoint(ColoringActivity activity, float centre, float f, boolean x) {
		ZoomState zoom = zoom(activity);
		float aspect = activity.mainImage.getAspectQuotient().getScale();
		// The offset from the centre is the view fraction's distance from the middle, divided by
		// that axis's zoom.
		return centre + (f - 0.5f) / (x ? zoom.getZoomX(aspect) : zoom.getZoomY(aspect));
	}

	/** Two fingers about (cx, cy), set down spans[0] apart and spread to each later span. */
	private static void pinch(ColoringActivity activity, float cx, float cy, float... spans) {
		View view = activity.mainImage;
		long t = SystemClock.uptimeMillis();
		// The first finger goes down alone, then the second joins at index 1.
		send(view, MotionEvent.ACTION_DOWN, t, cx - spans[0] / 2, cy);
		send(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				t, cx - spans[0] / 2, cy, cx + spans[0] / 2, cy);
		for (float span : spans) {
			// Each span moves both fingers symmetrically about (cx, cy).
			send(view, MotionEvent.ACTION_MOVE, t += 10, cx - span / 2, cy, cx + span / 2, cy);
		}
	}

	private static void lift(ColoringActivity activity, float cx, float cy) {
		View view = activity.mainImage;
		long t = SystemClock.uptimeMillis();
		// The second finger lifts first, then the first. Idling for ten seconds lets any zoom
		// animation finish.
		send(view, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
				t, cx - 1, cy, cx + 1, cy);
		send(view, MotionEvent.ACTION_UP, t, cx, cy);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
	}

	private static ZoomState zoom(ColoringActivity activity) {
		try {
			// zoomController is private, so it is read by reflection; a missing field fails the
			// test.
			Field controller = ColoringActivity.class.getDeclaredField("zoomController");
			controller.setAccessible(true);
			return ((ZoomController) controller.get(activity)).getZoom();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
