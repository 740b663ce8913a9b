/*
 * Builds small pictures pixel by pixel and fills them through a real tap, to pin down which pixels
 * bound a region, which take the colour with their shading kept, and which stay as they were. It
 * also checks ColorBlender's weighting on its own.
 */
package com.dradedor.coloringfun;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dradedor.coloringfun.data.ColorBlender;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules that colouring rests on: blending, the light and dark mask, shading and edge tint. */
@RunWith(RobolectricTestRunner.class)
public class FillRulesTest {

	@Test
	public void blendWeighsTheFirstColourAndDropsAlpha() {
		// 200 × 0.25 + 0x28 (40) × 0.75 = 50 + 30 = 80. The result is opaque even though the
		// second colour has alpha 0.
		assertEquals(Color.rgb(80, 0, 0), ColorBlender.blend(Color.rgb(200, 0, 0), 0x00280000, 0.25));
	}

	@Test
	public void fillKeepsShadingTintsLightEdgesAndStopsAtDarkPixels() {
		ColoringActivity activity = Screen.start();
		Bitmap picture = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.WHITE);
		for (int i = 0; i < 20; i++) {
			if (i < 10) {
				picture.setPixel(6, i, Color.rgb(127, 127, 127)); // dark: a wall
				picture.setPixel(13, i, Color.rgb(128, 0, 0)); // light: no wall
			}
			picture.setPixel(i, 10, Color.rgb(100, 100, 100)); // dark edge, light enough to tint
			picture.setPixel(i, 11, Color.rgb(20, 20, 20)); // too dark to tint
		}
		picture.setPixel(8, 2, Color.rgb(200, 200, 200));
		// Passing a null outline makes the picture alone decide where the walls are.
		activity.mainImage.loadImages(picture, null);
		Bitmap bitmap = activity.mainImage.getWorkingBitmap();

		// The tap starts on a pixel that is not white, so no fill begins and the white pixel at
		// (10, 5) stays white.
		Screen.tapPixel(activity, 8, 2); // a grey pixel starts no fill
		assertEquals(Color.WHITE, bitmap.getPixel(10, 5));

		// Columns 7 to 19 and rows 0 to 9 form one region: column 6 is a wall, column 13 is not,
		// and row 10 closes the region from below.
		Screen.tapPixel(activity, 10, 5);
		assertEquals(Color.BLUE, bitmap.getPixel(16, 5));
		// A filled pixel keeps its brightness in the new colour. Light red at 128 becomes blue
		// 128, and the grey 200 becomes blue 200.
		assertEquals(128, Color.blue(bitmap.getPixel(13, 5)), 1);
		assertEquals(200, Color.blue(bitmap.getPixel(8, 2)), 1);
		// The dark edge row takes the colour at its own brightness. It is still a wall, though, so
		// rows below it stay white.
		assertEquals(100, Color.blue(bitmap.getPixel(10, 10)), 1);
		assertEquals(0, Color.red(bitmap.getPixel(10, 10)));
		assertEquals(Color.rgb(20, 20, 20), bitmap.getPixel(10, 11));
		assertEquals(Color.rgb(127, 127, 127), bitmap.getPixel(6, 5));
		assertEquals(Color.WHITE, bitmap.getPixel(3, 5));
		assertEquals(Color.WHITE, bitmap.getPixel(10, 15));
	}
}
