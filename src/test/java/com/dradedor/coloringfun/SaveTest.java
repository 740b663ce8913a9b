/*
 * Runs a save from the activity's button and waits, through polling, for the save thread, the
 * media scan and the main looper to settle. The saved file and the scan's uri are then read back
 * out of the success dialog's message. The success dialog's buttons must start view and share
 * intents carrying that uri. A failed scan, an unwritable folder and an empty view each end in
 * their own toast or in nothing at all.
 */
package com.dradedor.coloringfun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Save, media scan, and view or share the saved picture. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {

	/** Android's media provider, which answers a scan with a uri for the file. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * Every call returns a content uri built from the hash of the file's name, so two
		 * differently named files get different uris.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle result = new Bundle();
			result.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/"
					+ new File(path).getName().hashCode()));
			return result;
		}

		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void saveWritesThePictureAndShowsWhereItIs() throws Exception {
		// Registered under MediaStore's authority, so the activity's scan request reaches it.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		ColoringActivity activity = Screen.start();
		Screen.show(activity, "images/shapes/bar.png");
		Screen.tapPixel(activity, 20, 60);
		activity.findViewById(R.id.btn_save).performClick();
		// The progress dialog must already be showing when the click returns, before the save
		// thread finishes.
		Dialog saving = ShadowDialog.getLatestDialog();
		assertTrue(saving.isShowing());
		AlertDialog done = waitForSuccess(saving);
		String message = shadowOf(done).getMessage().toString();
		File file = savedFile(message);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "ColoringFun"),
				file.getParentFile());
		assertTrue(file.getName().matches("\\d+\\.png"));
		// The file decodes to the filled picture, so the working bitmap is what gets written.
		assertEquals(Color.BLUE, BitmapFactory.decodeFile(file.getPath()).getPixel(20, 60));
		assertTrue(message.contains("content://media/"));

		// The short pause lets the second save get a different numeric name.
		Thread.sleep(2);
		activity.findViewById(R.id.btn_save).performClick();
		// The second save shows the same success dialog object again.
		assertEquals(done, waitForSuccess(saving));
		File second = savedFile(shadowOf(done).getMessage().toString());
		assertNotEquals(file, second);
		assertTrue(second.exists());
	}

	private static File savedFile(String message) {
		// The path runs from the first '/' to the end of ".png" in the message.
		return new File(message.substring(message.indexOf('/'), message.indexOf(".png") + 4));
	}

	@Test
	public void successDialogViewsAndSharesTheSavedPicture() throws Exception {
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		ColoringActivity activity = Screen.start();
		// No fill is needed: the picture loaded at start can be saved as it is.
		activity.findViewById(R.id.btn_save).performClick();
		AlertDialog done = waitForSuccess(ShadowDialog.getLatestDialog());

		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screen.idle();
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		Uri uri = view.getData();
		assertTrue(uri.toString().startsWith("content://media/"));

		done.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Screen.idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals(activity.getString(R.string.done_with_app), send.getStringExtra(Intent.EXTRA_TITLE));
		assertEquals(activity.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.done_with_app), send.getStringExtra(Intent.EXTRA_TEXT));

		// From here on, startActivity fails when no activity resolves the intent. The share then
		// ends in a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		done.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Screen.idle();
		assertEquals(activity.getString(R.string.msg_share_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failuresCloseTheSavingDialogWithAToast() throws Exception {
		ColoringActivity activity = Screen.start();
		// Without a provider, the scan yields no uri and the scan-failed toast appears.
		activity.findViewById(R.id.btn_save).performClick(); // no media provider: no uri
		Dialog saving = ShadowDialog.getLatestDialog();
		waitFor(() -> !saving.isShowing());
		assertEquals(activity.getString(R.string.lolcat_scan_failed), ShadowToast.getTextOfLatestToast());

		// A root that does not exist makes the write itself fail.
		ShadowEnvironment.setExternalStorageDirectory(Paths.get("/nonexistent-root/storage"));
		activity.findViewById(R.id.btn_save).performClick();
		assertTrue(saving.isShowing());
		waitFor(() -> !saving.isShowing());
		assertEquals(activity.getString(R.string.lolcat_save_failed), ShadowToast.getTextOfLatestToast());
		// Reads the toast's private handler to confirm it was made for the main looper, even
		// though the failure came from the save thread.
		Field handler = Toast.class.getDeclaredField("mHandler"); // the toast's thread runs its looper
		handler.setAccessible(true);
		assertEquals(Looper.getMainLooper(), ((Handler) handler.get(ShadowToast.getLatestToast())).getLooper());

		activity.mainImage.reset(); // no picture: nothing happens
		activity.findViewById(R.id.btn_save).performClick();
		// With no picture loaded, the save button shows no dialog at all.
		assertFalse(saving.isShowing());
	}

	private static AlertDialog waitForSuccess(Dialog saving) throws Exception {
		// Success means the progress dialog is gone and an alert dialog is showing.
		waitFor(() -> !saving.isShowing() && ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Lets the save thread, the scan and the main looper run until the condition holds. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Up to 500 rounds of 10 ms, about five seconds, each round running the main looper.
		for (int i = 0; i < 500 && !condition.call(); i++) {
			Thread.sleep(10);
			Screen.idle();
		}
		assertTrue(condition.call());
	}
}
