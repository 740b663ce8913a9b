/*
 * Drives ColoringActivity through Screen with real touches on a loaded picture, then reads the
 * working bitmap back pixel by pixel. Fills, the gradient, undo and the palette are all checked
 * this way. Every test starts a fresh activity, so palette selection and the undo stack begin
 * empty each time, except where a test restarts the activity on purpose to see the palette
 * survive.
 */
package com.dradedor.coloringfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.dradedor.coloringfun.data.ColorBlender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Colour a region, gradient fill, undo, palette, palette kept. */
@RunWith(RobolectricTestRunner.class)
public class ColouringTest {

	// images/shapes/bar.png: white 120x120 paper split by a black bar over columns 55 to 64.
	private static final String BAR = "images/shapes/bar.png";

	@Test
	public void tapFillsTheRegionUnderTheFinger() throws Exception {
		ColoringActivity activity = Screen.start();
		Bitmap bitmap = Screen.show(activity, BAR);
		// Column 54 is the last white column before the bar, so the fill must take the whole left
		// half and stop at column 55.
		Screen.tapPixel(activity, 54, 60);
		assertEquals(Color.BLUE, bitmap.getPixel(0, 0));
		assertEquals(Color.BLUE, bitmap.getPixel(54, 119));
		assertEquals(Color.BLACK, bitmap.getPixel(55, 60));
		assertEquals(Color.WHITE, bitmap.getPixel(65, 60));

		// The bar is black, so this tap must not spread a fill through it into the right half.
		Screen.tapPixel(activity, 60, 60); // the bar itself
		assertEquals(Color.WHITE, bitmap.getPixel(65, 60));

		Screen.tapPixel(activity, 20, 20); // same colour, same region: nothing to undo
		// This undo brings (0, 0) back to white, which proves the repeated same-colour tap pushed
		// no undo step of its own; otherwise this press would only undo that empty step and leave
		// blue.
		activity.findViewById(R.id.btn_undo).performClick();
		assertEquals(Color.WHITE, bitmap.getPixel(0, 0));
	}

	@Test
	public void gradientIsWhiteAtTheTapAndFullColourFarAway() throws Exception {
		ColoringActivity activity = Screen.start();
		Bitmap bitmap = Screen.show(activity, BAR);
		// The gradient runs from white at the tapped pixel to the full colour at the region's
		// larger side.
		activity.mainImage.setGradient(true);
		Screen.tapPixel(activity, 2, 2);
		assertEquals(Color.WHITE, bitmap.getPixel(2, 2));
		int near = bitmap.getPixel(12, 2), far = bitmap.getPixel(30, 40);
		// Red falls with distance: blue has no red, so less red means more blue.
		assertTrue(Color.red(near) < 255 && Color.red(far) < Color.red(near));
		// (30, 40) is sqrt(2228) from the tap, and the region is 120 high: its larger side
		assertEquals(ColorBlender.blend(Color.BLUE, Color.WHITE, Math.sqrt(2228 / 14400.0)), far);
		assertEquals(Color.BLUE, bitmap.getPixel(54, 119)); // farther than the region's larger side
		assertEquals(Color.WHITE, bitmap.getPixel(65, 60));

		activity.mainImage.setGradient(false); // a plain fill over a gradient of the same colour
		// Even though the pixel is already blue at a lighter shade, the plain fill still runs and
		// repaints it full blue.
		Screen.tapPixel(activity, 2, 2);
		assertEquals(Color.BLUE, bitmap.getPixel(2, 2));

		activity.mainImage.setGradient(true); // two fingers set down close together: one tap
		View view = activity.mainImage;
		float[] p = { 100.5f, 60.5f };
		activity.mainImage.getImageMatrix().mapPoints(p);
		// Action codes carry the pointer index in their upper bits, so this shift marks pointer 1
		// as the one that goes down and up.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		Screen.send(view, MotionEvent.ACTION_DOWN, 0, p[0], p[1]);
		Screen.send(view, MotionEvent.ACTION_POINTER_DOWN | second, 0, p[0], p[1], p[0] + 4, p[1]);
		Screen.send(view, MotionEvent.ACTION_POINTER_UP | second, 0, p[0], p[1], p[0] + 4, p[1]);
		Screen.send(view, MotionEvent.ACTION_UP, 0, p[0], p[1]);
		// (110, 100) is in the right half, away from the second finger at x + 4, so a gradient
		// fill happened there.
		assertTrue(Color.red(bitmap.getPixel(110, 100)) < 255);
		activity.findViewById(R.id.btn_undo).performClick(); // one fill, one undo
		// A single undo returns it to white, so the two-finger touch recorded exactly one fill.
		assertEquals(Color.WHITE, bitmap.getPixel(110, 100));
	}

	@Test
	public void undoRestoresOneFillPerPress() throws Exception {
		ColoringActivity activity = Screen.start();
		Bitmap bitmap = Screen.show(activity, BAR);
		Screen.tapPixel(activity, 20, 60);
		// btn_color_4 selects red, the fourth palette entry.
		activity.findViewById(R.id.btn_color_4).performClick();
		Screen.tapPixel(activity, 100, 60);
		assertEquals(Color.RED, bitmap.getPixel(100, 60));

		View undo = activity.findViewById(R.id.btn_undo);
		// Undo goes back in reverse order: first the red fill on the right, then the blue fill on
		// the left. The black bar is never touched.
		undo.performClick();
		assertEquals(Color.WHITE, bitmap.getPixel(100, 60));
		assertEquals(Color.BLUE, bitmap.getPixel(20, 60));
		undo.performClick();
		assertEquals(Color.WHITE, bitmap.getPixel(20, 60));
		assertEquals(Color.BLACK, bitmap.getPixel(60, 60));
	}

	@Test
	public void paletteButtonsSelectAndPickColours() throws Exception {
		ColoringActivity activity = Screen.start();
		Bitmap bitmap = Screen.show(activity, BAR);
		View button = activity.findViewById(R.id.btn_color_2);
		// A first click only selects the button; no picker opens.
		button.performClick();
		assertTrue(button.isSelected());
		Screen.tapPixel(activity, 20, 60);
		assertEquals(Color.GRAY, bitmap.getPixel(20, 60));

		// Clicking the button that is already selected opens the colour picker instead. Cancelling
		// it must leave entry 1 gray.
		button.performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		picker.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screen.idle();
		assertEquals(Color.GRAY, activity.colors[1]);

		button.performClick();
		// The top-right corner of the square is full saturation and full value.
		pick(1f, 0f);
		assertEquals(Color.RED, activity.colors[1]);
		// The palette entry, its swatch and later fills all take the picked colour.
		assertEquals(Color.RED, swatch(activity, R.id.layout_color_2));
		Screen.tapPixel(activity, 100, 60);
		assertEquals(Color.RED, bitmap.getPixel(100, 60));

		button.performClick();
		// The bottom-left corner is zero saturation and zero value.
		pick(0f, 1f);
		// Picking black stores 0xFF000001 in the palette, and the view's selected colour follows
		// the palette entry.
		assertEquals(0xFF000001, activity.colors[1]);
		assertEquals(0xFF000001, activity.mainImage.getSelectedColor());
	}

	@Test
	public void paletteIsKeptOverARestart() {
		ActivityController<ColoringActivity> controller = Robolectric
				.buildActivity(ColoringActivity.class).setup();
		Screen.idle();
		ColoringActivity activity = controller.get();
		View button = activity.findViewById(R.id.btn_color_2);
		button.performClick();
		// The first click selects the button and the second opens the picker, as in
		// paletteButtonsSelectAndPickColours.
		button.performClick();
		pick(1f, 0f);
		// The activity is taken through its full shutdown before a new one starts, so the red can
		// only come back from what was stored.
		controller.pause().stop().destroy();

		ColoringActivity next = Screen.start();
		assertEquals(Color.RED, next.colors[1]);
		assertEquals(Color.RED, swatch(next, R.id.layout_color_2));
	}

	/**
	 * Touches the open picker's saturation and value square at the given fractions of its size,
	 * then presses OK.
	 */
	private static void pick(float x, float y) {
		// Idling first lets the dialog come up and lay out, so the square has a measured size.
		Screen.idle();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		View square = picker.findViewById(yuku.ambilwarna.R.id.ambilwarna_viewSatBri);
		// Each fraction is scaled by the square's measured size, so 1 lands on its right or bottom
		// edge.
		float px = x * square.getMeasuredWidth(), py = y * square.getMeasuredHeight();
		square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, px, py, 0));
		square.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, px, py, 0));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.idle();
	}

	private static int swatch(ColoringActivity activity, int id) {
		// A swatch's background is a ColorDrawable, so its colour is the swatch colour.
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}
}
