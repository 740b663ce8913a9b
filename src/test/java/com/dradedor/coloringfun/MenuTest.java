/*
 * Opens the category list, its galleries and the chosen picture by clicking the activity's real
 * views, then checks which panels are visible and what the adapters hold. It also covers the back
 * key, which closes the gallery, then the menu, and finally asks whether to quit. The bonus
 * category's entry depends on the shared "preferences" value, so one test writes it before
 * starting the activity.
 */
package com.dradedor.coloringfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import com.dradedor.coloringfun.data.BitmapLoader;
import com.dradedor.coloringfun.model.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Category menu, gallery, choosing a picture, back and quit. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void imageButtonOpensAndClosesTheCategories() {
		// With "bonusCLOSED" false, the first category shows its "_off" image.
		RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0).edit()
				.putBoolean("bonusCLOSED", false).commit();
		ColoringActivity activity = Screen.start();
		View button = activity.findViewById(R.id.btn_image);
		button.performClick();
		assertEquals(View.VISIBLE, activity.submenuLayout.getVisibility());
		ListView list = activity.findViewById(R.id.list_submenu_left);
		// The list holds the bonus entry first, then frames and shapes.
		assertEquals(3, list.getCount());
		assertEquals("images/bonusCLOSED_off.png", item(list, 0).getPath());
		assertEquals("images/frames.png", item(list, 1).getPath());
		assertEquals("images/shapes.png", item(list, 2).getPath());
		button.performClick();
		assertEquals(View.GONE, activity.submenuLayout.getVisibility());

		RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0).edit()
				.putBoolean("bonusCLOSED", true).commit();
		list = Screen.start().findViewById(R.id.list_submenu_left);
		assertEquals("images/bonusCLOSED.png", item(list, 0).getPath());
	}

	@Test
	public void categoryOpensItsGalleryAtTheLastChosenPicture() {
		ColoringActivity activity = Screen.start();
		openCategory(activity, 2);
		View galleryLayout = activity.findViewById(R.id.layout_gallery);
		assertEquals(View.VISIBLE, galleryLayout.getVisibility());
		Gallery gallery = activity.gallery;
		assertEquals(2, gallery.getCount());
		assertEquals("images/shapes/bar.png", ((ImageItem) gallery.getItemAtPosition(0)).getPath());
		ImageView thumbnail = (ImageView) gallery.getAdapter().getView(1, null, gallery);
		// A thumbnail is a square whose side is half the shorter side of main_image.
		int side = Math.min(activity.mainImage.getWidth(), activity.mainImage.getHeight()) / 2;
		assertEquals(side, thumbnail.getLayoutParams().width);
		assertEquals(side, thumbnail.getLayoutParams().height);
		assertNotNull(thumbnail.getBackground());
		assertEquals(0, gallery.getSelectedItemPosition());

		// The submenu and the picture are hidden only once the gallery's animation ends.
		endAnimation(galleryLayout);
		assertEquals(View.GONE, activity.submenuLayout.getVisibility());
		assertEquals(View.GONE, activity.mainImage.getVisibility());

		clickThumbnail(activity, 1);
		// Each category keeps its own last choice. The one-picture category stays at 0, while
		// shapes returns to picture 1.
		openCategory(activity, 0); // one picture only
		Screen.idle();
		assertEquals(0, activity.gallery.getSelectedItemPosition());
		openCategory(activity, 2);
		Screen.idle();
		assertEquals(1, activity.gallery.getSelectedItemPosition());
	}

	@Test
	public void thumbnailLoadsPictureAndOutline() throws Exception {
		ColoringActivity activity = Screen.start();
		openCategory(activity, 2);
		clickThumbnail(activity, 1);
		Bitmap bitmap = activity.mainImage.getWorkingBitmap();
		// Picture 1 of shapes is the ring.
		assertTrue(BitmapLoader.loadBitmap(activity, "images/shapes/ring.png").sameAs(bitmap));
		assertEquals(View.VISIBLE, activity.mainImage.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.layout_gallery).getVisibility());
		assertEquals(View.GONE, activity.submenuLayout.getVisibility());
		// The bar across the ring is a detail of the picture: the outline has no border there.
		Screen.tapPixel(activity, 60, 45);
		// Tapping above the bar fills below it too, so the fill must follow the outline and not
		// the picture.
		assertEquals(Color.BLUE, bitmap.getPixel(60, 75));
		assertEquals(Color.BLACK, bitmap.getPixel(60, 60));
	}

	@Test
	public void backClosesGalleryThenMenuThenAsksToQuit() {
		ColoringActivity activity = Screen.start();
		openCategory(activity, 1);
		back(activity);
		assertEquals(View.GONE, activity.findViewById(R.id.layout_gallery).getVisibility());
		assertEquals(View.VISIBLE, activity.submenuLayout.getVisibility());
		back(activity);
		assertEquals(View.GONE, activity.submenuLayout.getVisibility());

		back(activity);
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(quit.isShowing());
		// Answering no leaves the activity running; a second back then asks again.
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Screen.idle();
		assertFalse(activity.isFinishing());

		back(activity);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
				.performClick();
		Screen.idle();
		assertTrue(activity.isFinishing());
	}

	private static ImageItem item(AdapterView<?> list, int position) {
		return (ImageItem) list.getItemAtPosition(position);
	}

	private static void openCategory(ColoringActivity activity, int position) {
		// btn_image toggles the submenu, so it is clicked only when the submenu is hidden.
		if (!activity.submenuLayout.isShown()) {
			activity.findViewById(R.id.btn_image).performClick();
		}
		ListView list = activity.findViewById(R.id.list_submenu_left);
		// A null view is enough here: the list passes position and id to its item listener.
		list.performItemClick(null, position, position);
	}

	private static void clickThumbnail(ColoringActivity activity, int position) {
		activity.gallery.performItemClick(null, position, position);
	}

	/** Runs a view's animation past its end, as drawing frames would. */
	private static void endAnimation(View view) {
		Animation animation = view.getAnimation();
		// The call at time 0 starts the animation. The call at 10000 runs it past its end, which
		// fires its end listener.
		animation.getTransformation(0, new Transformation());
		animation.getTransformation(10000, new Transformation());
	}

	private static void back(ColoringActivity activity) {
		// Only the key-down is sent, so the activity must react to it alone.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
