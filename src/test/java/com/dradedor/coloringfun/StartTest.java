/*
 * Checks the activity's state right after start: a picture from the catalog is loaded, the six
 * swatches hold their default colours, and the first colour button is selected.
 */
package com.dradedor.coloringfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.dradedor.coloringfun.data.BitmapLoader;
import com.dradedor.coloringfun.data.ImageCatalog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startShowsPictureAndPalette() throws Exception {
		ColoringActivity activity = Screen.start();
		Bitmap bitmap = activity.mainImage.getWorkingBitmap();
		assertNotNull(bitmap);
		ImageCatalog catalog = ImageCatalog.getInstance(activity);
		boolean fromAssets = false;
		for (Object category : catalog.getCategories()) {
			for (Object path : catalog.getPaths((String) category)) {
				// Every catalog picture is compared, and one match is enough, so the test holds
				// whichever picture the start chose.
				fromAssets |= BitmapLoader.loadBitmap(activity, (String) path).sameAs(bitmap);
			}
		}
		assertTrue(fromAssets);
		// This is the default palette in swatch order; other tests rely on entry 2 being gray and
		// entry 4 being red.
		int[] expected = { Color.BLUE, Color.GRAY, Color.GREEN, Color.RED, Color.YELLOW, Color.MAGENTA };
		int[] ids = { R.id.layout_color_1, R.id.layout_color_2, R.id.layout_color_3, R.id.layout_color_4,
				R.id.layout_color_5, R.id.layout_color_6 };
		for (int i = 0; i < 6; i++) {
			assertEquals(expected[i],
					((ColorDrawable) activity.findViewById(ids[i]).getBackground()).getColor());
		}
		assertTrue(activity.findViewById(R.id.btn_color_1).isSelected());
	}
}
