/*
 * Runs the coloring screen: a zoomable CustomImageView for painting, six palette buttons, a left
 * category list that slides out a gallery of pictures, and undo and save buttons. Palette colors
 * and locked-item flags are read from the "preferences" store in onCreate, and the colors are
 * written back in onStop. Picking a category fills the gallery, and picking a gallery item loads
 * its picture and outline into the view and resets zoom. Saving runs on a SaveThread, then a
 * MediaScannerConnection scan whose callbacks are posted back through handler. The save ends in a
 * toast on failure or in a view/share dialog on success.
 */
package com.dradedor.coloringfun;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.dradedor.coloringfun.adapter.GalleryAdapter;
import com.dradedor.coloringfun.adapter.GridAdapter;
import com.dradedor.coloringfun.data.AdManager;
import com.dradedor.coloringfun.data.BitmapLoader;
import com.dradedor.coloringfun.data.ImageCatalog;
import com.dradedor.coloringfun.model.ImageItem;
import com.dradedor.coloringfun.view.CustomImageView;
import com.dradedor.coloringfun.zoom.GestureListener;
import com.dradedor.coloringfun.zoom.ZoomController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import yuku.ambilwarna.AmbilWarnaDialog;

public class ColoringActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * These ids are passed to showDialog and dismissDialog, and onCreateDialog switches on them to
	 * build the progress dialog and the save result dialog.
	 */
	private static final int DIALOG_SAVING = 4;
	private static final int DIALOG_SAVE_SUCCESS = 5;

	/**
	 * Saved images are PNG, matching the .png name in saveToFile and the image/png type in
	 * shareImage.
	 */
	private static final Bitmap.CompressFormat saveFormat = Bitmap.CompressFormat.PNG;

	private String selectedItemName;
	/**
	 * Maps each locked catalog item's name to its boolean preference. It is read once in onCreate
	 * and handed to ImageCatalog.createItems.
	 */
	private Map itemChecked = new HashMap();
	/**
	 * Remembered gallery position per name. showSubmenuItem restores it and falls back to 0 when
	 * none is stored.
	 */
	private Map galleryPositions = new HashMap();

	/**
	 * Package-private so SubmenuHideListener can hide it when the gallery slide-in ends.
	 */
	LinearLayout submenuLayout;
	private LinearLayout galleryLayout;

	private ListView submenuList;

	/**
	 * Package-private so LayoutReadyListener can attach galleryAdapter once the main image has
	 * been measured.
	 */
	Gallery gallery;

	private Button imageButton;
	private Button saveButton;
	private Button undoButton;
	private Button color1Button;
	private Button color2Button;
	private Button color3Button;
	private Button color4Button;
	private Button color5Button;
	private Button color6Button;
	/**
	 * The palette button currently marked selected. onClick clears it before selecting another, so
	 * only one shows as selected; it starts as color1Button.
	 */
	private Button selectedButton;
	private LinearLayout colorsLayout;
	private LinearLayout color1Layout;
	private LinearLayout color2Layout;
	private LinearLayout color3Layout;
	private LinearLayout color4Layout;
	private LinearLayout color5Layout;
	private LinearLayout color6Layout;

	private GestureListener touchListener;
	private ZoomController zoomController;

	private AdView adView;
	AdManager adManager;

	/**
	 * savedPath is set once the PNG is written. savedUri is set only after the media scan returns
	 * one, and it stays null if the scan gives none.
	 */
	private String savedPath;
	private Uri savedUri;

	/**
	 * Created on the UI thread in onCreate, and the scan callbacks post through it so they run on
	 * that thread.
	 */
	Handler handler;

	/**
	 * Six palette colors, indexed 0 to 5 for buttons 1 to 6. ColorPickedListener writes into it
	 * and onStop persists it.
	 */
	int[] colors;

	// Main view
	CustomImageView mainImage;

	private GridAdapter submenuAdapter;
	GalleryAdapter galleryAdapter;
	/**
	 * Start picture chosen in onCreate, with outlineBitmap left null for it. LayoutReadyListener
	 * loads both into mainImage after layout.
	 */
	Bitmap baseBitmap;
	Bitmap outlineBitmap;

	private ProgressDialog savingDialog;
	private AlertDialog saveSuccessDialog;
	private MediaScannerConnection scanConnection;
	private MediaScanListener scanClient = new MediaScanListener(this);

	/**
	 * Recenters the view at (0.5, 0.5) with zoom 1, publishes the change to the zoom state's
	 * observers, then refreshes the controller. Called at startup and after each new picture
	 * loads.
	 */
	private void resetZoom() {
		zoomController.getZoom().setX(0.5f);
		zoomController.getZoom().setY(0.5f);
		zoomController.getZoom().setZoom(1f);
		zoomController.getZoom().notifyObservers();
		zoomController.refresh();
	}

	/**
	 * This is also every save failure path, so it closes the saving dialog before showing the
	 * message. SaveThread calls it too, so both run on the UI thread.
	 */
	private void showToast(final int i) {
		runOnUiThread(new Runnable() {
			public void run() {
				dismissDialog(DIALOG_SAVING);
				Toast.makeText(ColoringActivity.this, i, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Opens the saved image in an app that handles ACTION_VIEW. A null Uri, as after a scan that
	 * returned none, does nothing.
	 */
	private void viewImage(Uri uri) {
		if (uri != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/**
	 * Opens the gallery for the tapped category. It looks up the category's items, slides the
	 * gallery in over the list, restores the remembered position and swaps in the new items. When
	 * the slide ends, SubmenuHideListener hides the list and the main image.
	 */
	private void showSubmenuItem(AdapterView parent, View view, int position,
			long id) {

		ImageItem submenuItem = (ImageItem) submenuList //
				.getItemAtPosition(position);

		this.selectedItemName = submenuItem.getName();

		List galleryItems = ImageCatalog.getInstance(this) //
				.getItems(selectedItemName);

		Animation anim = AnimationUtils //
				.loadAnimation(this, R.anim.slide_in_from_left);
		anim.setAnimationListener(new SubmenuHideListener(this));
		galleryLayout.bringToFront();

		galleryLayout.setVisibility(LinearLayout.VISIBLE);

		Integer galleryPosition = (Integer) galleryPositions.get(submenuItem
				.getName());

		if (galleryPosition == null) {
			galleryPosition = Integer.valueOf(0);
		}

		gallery.setSelection(galleryPosition.intValue());

		galleryLayout.startAnimation(anim);

		galleryAdapter.setItems(galleryItems);
	}

	/**
	 * Runs on the UI thread via ScanCompletedTask. It disconnects first because saveToFile opens a
	 * new connection for each save.
	 */
	final void onScanComplete(String path, Uri uri) {
		this.scanConnection.disconnect();

		if (uri == null) {
			// Scan failed, at least we have the actual file
			this.savedUri = null;
			// showToast also dismisses the saving dialog, so this branch needs no dismissDialog
			// call.
			this.showToast(R.string.lolcat_scan_failed);
		} else {
			this.dismissDialog(DIALOG_SAVING);
			this.savedUri = uri;
			this.showSaveSuccess();
		}
	}

	/**
	 * Returns true if the file exists or could be created. For
	 * /storage/emulated/0/ColoringFun/1.png the second slash is at index 8, so the root checked is
	 * /storage. A missing root, or no slash after the first character (index -1), fails without
	 * creating anything.
	 */
	private static boolean prepareFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			return true;
		}
		// Does it have a root we can write to?
		int index = path.indexOf('/', 1);
		if (index < 1) {
			return false;
		}
		String root = path.substring(0, index);
		if (!new File(root).exists()) {
			return false;
		}
		// OK, make the directory then
		file.getParentFile().mkdirs();
		try {
			return file.createNewFile();
		} catch (IOException e) {
			return false;
		}
	}

	private void hideSubmenus() {
		this.hideGallery();
		this.hideColorMenu();
	}

	/**
	 * Sends the saved PNG with ACTION_SEND through a chooser. A null Uri does nothing, and if no
	 * app can handle it, msg_share_failed is shown.
	 */
	private void shareImage(Uri uri) {
		if (uri != null) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_SEND);
			intent.setType("image/png");

			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.putExtra(Intent.EXTRA_TITLE,
					getResources().getString(R.string.done_with_app));
			intent.putExtra(Intent.EXTRA_SUBJECT,
					getResources().getString(R.string.share_subject));
			intent.putExtra(Intent.EXTRA_TEXT,
					getResources().getString(R.string.done_with_app));

			try {
				startActivity(Intent.createChooser(intent, getResources()
						.getString(R.string.msg_sendImage_label)));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, R.string.msg_share_failed,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Loads the chosen picture and its outline, which is stored beside it with a "c_" file name
	 * prefix. The last save is cleared so view and share cannot point at an earlier picture's
	 * file.
	 */
	private void selectGalleryItem(AdapterView parent, View view, int position,
			long id) {
		// Counted once per picture picked, before loading, against the threshold set in onCreate.
		adManager.countAndShow();
		savedPath = null;
		savedUri = null;

		ImageItem selectedItem = (ImageItem) gallery.getItemAtPosition(position);
		String path = selectedItem.getPath();

		// The position is stored under the picked item's name.
		galleryPositions.put(selectedItem.getName(), Integer.valueOf(position));

		Bitmap bitmap = null;
		Bitmap outline = null;

		// If the picture load throws, both stay null. If only the outline throws, the picture is
		// kept with a null outline.
		try {
			bitmap = BitmapLoader.loadBitmap(this, selectedItem.getPath());
			// For example, animals/cat.png becomes animals/c_cat.png. A path with no slash gives
			// lastIndexOf -1, so c_ is put before the whole path.
			outline = BitmapLoader.loadBitmap(this, path.substring(0, path.lastIndexOf('/') + 1)
					+ "c_" + path.substring(path.lastIndexOf('/') + 1));
		} catch (IOException e) {
		}

		mainImage.loadImages(bitmap, outline);
		this.resetZoom();
		this.hideSubmenus();
		galleryLayout.setVisibility(LinearLayout.GONE);

		Animation anim = AnimationUtils.loadAnimation(this,
				R.anim.wave_scale);

		mainImage.startAnimation(anim);
		mainImage.setVisibility(View.VISIBLE);
	}

	/**
	 * Slides the category list out if it is visible and always deselects the image button, so the
	 * next image tap opens the list again.
	 */
	private void hideColorMenu() {
		if (submenuLayout.isShown()) {
			submenuLayout.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_out_to_left));
			submenuLayout.setVisibility(LinearLayout.GONE);
		}
		imageButton.setSelected(false);
	}

	/**
	 * Leaving the gallery shows the category list and the picture again, and resets the gallery to
	 * its first item.
	 */
	private void hideGallery() {
		if (galleryLayout.isShown()) {
			galleryLayout.startAnimation(AnimationUtils.loadAnimation(this,
					R.anim.slide_out_to_left));
			submenuLayout.setVisibility(LinearLayout.VISIBLE);
			galleryLayout.setVisibility(LinearLayout.GONE);
			mainImage.setVisibility(View.VISIBLE);
			gallery.setSelection(0);
		}
	}

	/**
	 * Called from onDestroy. It clears the view, forgets the last save, detaches the touch
	 * listener, drops the zoom observers and then asks the VM to collect garbage.
	 */
	private void releaseResources() {
		mainImage.reset();
		this.savedPath = null;
		this.savedUri = null;

		mainImage.setOnTouchListener(null);
		zoomController.getZoom().deleteObservers();
		System.gc();
	}

	/**
	 * The Activity reuses a managed dialog after its first showDialog and does not call
	 * onCreateDialog again. From the second save on, the message must be refreshed here; the first
	 * time, onCreateDialog sets it.
	 */
	private void showSaveSuccess() {
		if (this.saveSuccessDialog != null) {
			// If the dialog has already been created, update the path
			this.updateSaveMessage();
		}
		// Create/show the dialog
		this.showDialog(DIALOG_SAVE_SUCCESS);
	}

	private void updateSaveMessage() {
		if (this.saveSuccessDialog == null) {
			throw new IllegalStateException(
					"updateSaveMessage: saveSuccessDialog hasn't been created yet");
		}
		// Update the text in the dialog
		String body = String.format(
				getResources().getString(R.string.lolcat_save_succeeded_dialog_body_format),
				savedPath, savedUri);
		saveSuccessDialog.setMessage(body);
	}

	/**
	 * Does nothing if no picture is loaded. Otherwise it shows the saving dialog and writes off
	 * the UI thread, and the dialog is closed by onScanComplete or showToast.
	 */
	private void startSave() {
		if (mainImage.getWorkingBitmap() != null) {
			showDialog(DIALOG_SAVING);
			new SaveThread(this).start();
		}
	}

	/**
	 * Runs on SaveThread. The file is named after the current time in milliseconds under
	 * ColoringFun on external storage. Success only records the path and connects the scanner, and
	 * the scan callbacks finish the save.
	 */
	final void saveToFile() {
		String filename = System.currentTimeMillis() + ".png";
		String path = Environment.getExternalStorageDirectory()
				+ "/ColoringFun/" + filename;
		if (prepareFile(path)) {
			try {
				OutputStream os = new FileOutputStream(path);
				boolean saved = mainImage.getWorkingBitmap().compress(
						ColoringActivity.saveFormat, 100, os);
				// The stream is closed before the compress result is checked.
				os.close();
				if (saved) {
					// Wait for scan
					savedPath = path;
					// connect() leads to onMediaScannerConnected, which posts scanSavedFile to the
					// UI thread.
					scanConnection.connect();
				} else {
					showToast(R.string.lolcat_save_failed);
				}
			} catch (FileNotFoundException e) {
				showToast(R.string.lolcat_save_failed);
			} catch (IOException e) {
				showToast(R.string.lolcat_save_failed);
			}
		} else {
			showToast(R.string.lolcat_save_failed);
		}
	}

	/**
	 * Runs on the UI thread after the scanner connects. It changes the saving dialog's text and
	 * scans savedPath with the MIME type left null.
	 */
	final void scanSavedFile() {
		this.savingDialog.setMessage(getResources().getString(R.string.lolcat_scanning));
		this.scanConnection.scanFile(savedPath, null);
	}

	final void openSavedImage() {
		this.viewImage(savedUri);
	}

	final void shareSavedImage() {
		this.shareImage(savedUri);
	}

	/**
	 * A non-cancelable yes/no dialog: yes shows an interstitial and finishes, and no just closes
	 * it.
	 */
	private void confirmQuit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.quit_msg).setCancelable(false)
				.setPositiveButton(R.string.yes, new QuitConfirmListener(this))
				.setNegativeButton(R.string.no, new QuitCancelListener(this));
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * The image button toggles the category list, and undo and save hide the menus first. A
	 * palette button tapped while unselected becomes the selected one and sets the drawing color.
	 * Tapped again while selected, it opens the color picker for that slot. Any other id only
	 * hides the menus.
	 */
	@Override
	public void onClick(View v) {
		LinearLayout colorMenu = null;
		int colorIndex = -1;
		boolean pick = false;

		switch (v.getId()) {
		case R.id.btn_image:
			if (imageButton.isSelected()) { // if it's selected, hide
				imageButton.setSelected(false);
				hideSubmenus();
			} else {
				imageButton.setSelected(true);
				submenuLayout.bringToFront();
				submenuLayout.setVisibility(LinearLayout.VISIBLE);
				submenuLayout.startAnimation(AnimationUtils.loadAnimation(this,
						R.anim.slide_in_from_left));
			}
			break;
		case R.id.btn_undo:
			hideSubmenus();
			mainImage.undo();
			break;
		case R.id.btn_save:
			hideSubmenus();
			startSave();
			break;
		case R.id.btn_color_1:
			hideSubmenus();
			pick = true;
			colorIndex = 0;
			colorMenu = color1Layout;
			// Already selected, so pick stays true and the picker opens below for slot 0 and its
			// swatch layout.
			if (color1Button.isSelected())
				break;
			selectedButton.setSelected(false);
			color1Button.setSelected(true);
			mainImage.setSelectedColor(colors[0]);
			selectedButton = color1Button;
			pick = false;
			break;
		case R.id.btn_color_2:
			hideSubmenus();
			pick = true;
			colorIndex = 1;
			colorMenu = color2Layout;
			if (color2Button.isSelected())
				break;
			selectedButton.setSelected(false);
			color2Button.setSelected(true);
			mainImage.setSelectedColor(colors[1]);
			selectedButton = color2Button;
			pick = false;
			break;
		case R.id.btn_color_3:
			hideSubmenus();
			pick = true;
			colorIndex = 2;
			colorMenu = color3Layout;
			if (color3Button.isSelected())
				break;
			selectedButton.setSelected(false);
			color3Button.setSelected(true);
			mainImage.setSelectedColor(colors[2]);
			selectedButton = color3Button;
			pick = false;
			break;
		case R.id.btn_color_4:
			hideSubmenus();
			pick = true;
			colorIndex = 3;
			colorMenu = color4Layout;
			if (color4Button.isSelected())
				break;
			selectedButton.setSelected(false);
			color4Button.setSelected(true);
			mainImage.setSelectedColor(colors[3]);
			selectedButton = color4Button;
			pick = false;
			break;
		case R.id.btn_color_5:
			hideSubmenus();
			pick = true;
			colorIndex = 4;
			colorMenu = color5Layout;
			if (color5Button.isSelected())
				break;
			selectedButton.setSelected(false);
			color5Button.setSelected(true);
			mainImage.setSelectedColor(colors[4]);
			selectedButton = color5Button;
			pick = false;
			break;
		case R.id.btn_color_6:
			hideSubmenus();
			pick = true;
			colorIndex = 5;
			colorMenu = color6Layout;
			if (color6Button.isSelected())
				break;
			selectedButton.setSelected(false);
			color6Button.setSelected(true);
			mainImage.setSelectedColor(colors[5]);
			selectedButton = color6Button;
			pick = false;
			break;
		default:
			hideSubmenus();
			break;
		}

		// The picker starts from mainImage's current color, which here is the selected slot's
		// color. ColorPickedListener writes the result back.
		if (pick) {
			AmbilWarnaDialog picker = new AmbilWarnaDialog(this, mainImage.getSelectedColor(),
					new ColorPickedListener(this, colorIndex, colorMenu));
			picker.show();
		}
	}

	/**
	 * Builds the screen in order: ads, palette from preferences, view lookups and click wiring,
	 * catalog lists, then the start picture and zoom. mainImage has no size yet, so
	 * LayoutReadyListener defers loading the bitmaps and building the gallery adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.coloring);

		adView = (AdView) this.findViewById(R.id.adView);
		adManager = AdManager.getInstance(this);
		adManager.loadBanner(adView);
		adManager.setThreshold(3);

		// This is the same file and the same keys that onStop writes.
		SharedPreferences prefs = this.getSharedPreferences("preferences", MODE_PRIVATE);
		// The defaults apply only when a key is missing, as before onStop has ever run.
		int color1 = prefs
				.getInt("color1", android.graphics.Color.BLUE);
		int color2 = prefs
				.getInt("color2", android.graphics.Color.GRAY);
		int color3 = prefs
				.getInt("color3", android.graphics.Color.GREEN);
		int color4 = prefs
				.getInt("color4", android.graphics.Color.RED);
		int color5 = prefs
				.getInt("color5",
						android.graphics.Color.YELLOW);
		int color6 = prefs.getInt("color6",
				android.graphics.Color.MAGENTA);
		colors = new int[] { color1, color2, color3, color4, color5, color6 };

		this.colorsLayout = (LinearLayout) this.findViewById(R.id.layout_colors);
		this.color1Layout = (LinearLayout) this.findViewById(R.id.layout_color_1);
		this.color2Layout = (LinearLayout) this.findViewById(R.id.layout_color_2);
		this.color3Layout = (LinearLayout) this.findViewById(R.id.layout_color_3);
		this.color4Layout = (LinearLayout) this.findViewById(R.id.layout_color_4);
		this.color5Layout = (LinearLayout) this.findViewById(R.id.layout_color_5);
		this.color6Layout = (LinearLayout) this.findViewById(R.id.layout_color_6);

		this.color1Layout.setBackgroundColor(color1);
		this.color2Layout.setBackgroundColor(color2);
		this.color3Layout.setBackgroundColor(color3);
		this.color4Layout.setBackgroundColor(color4);
		this.color5Layout.setBackgroundColor(color5);
		this.color6Layout.setBackgroundColor(color6);

		this.submenuLayout = (LinearLayout) this.findViewById(R.id.layout_submenu_left);
		this.galleryLayout = (LinearLayout) this.findViewById(R.id.layout_gallery);
		this.submenuList = (ListView) this.findViewById(R.id.list_submenu_left);
		this.gallery = (Gallery) this.findViewById(R.id.gallery);

		this.saveButton = (Button) this.findViewById(R.id.btn_save);
		this.imageButton = (Button) this.findViewById(R.id.btn_image);
		this.undoButton = (Button) this.findViewById(R.id.btn_undo);
		this.color1Button = (Button) this.findViewById(R.id.btn_color_1);
		this.color2Button = (Button) this.findViewById(R.id.btn_color_2);
		this.color3Button = (Button) this.findViewById(R.id.btn_color_3);
		this.color4Button = (Button) this.findViewById(R.id.btn_color_4);
		this.color5Button = (Button) this.findViewById(R.id.btn_color_5);
		this.color6Button = (Button) this.findViewById(R.id.btn_color_6);

		// Slot 1 starts selected, matching the setSelectedColor(color1) call below.
		this.color1Button.setSelected(true);
		this.selectedButton = color1Button;

		this.submenuList.setOnItemClickListener(this);
		this.gallery.setOnItemClickListener(this);

		this.saveButton.setOnClickListener(this);
		this.imageButton.setOnClickListener(this);
		this.undoButton.setOnClickListener(this);
		this.color1Button.setOnClickListener(this);
		this.color2Button.setOnClickListener(this);
		this.color3Button.setOnClickListener(this);
		this.color4Button.setOnClickListener(this);
		this.color5Button.setOnClickListener(this);
		this.color6Button.setOnClickListener(this);

		// Each locked item's flag is read from prefs under the item's name, defaulting to false.
		List lockedItems = ImageCatalog.getInstance(this).getLockedItems();

		for (Iterator i = lockedItems.iterator(); i.hasNext();) {
			ImageItem image = (ImageItem) i.next();

			boolean isChecked = prefs.getBoolean(image.getName(), false);
			itemChecked.put(image.getName(), Boolean.valueOf(isChecked));
		}

		List submenuItems = ImageCatalog.getInstance(this).createItems(
				itemChecked);

		this.submenuAdapter = new GridAdapter(this, submenuItems);

		this.submenuList.setAdapter(submenuAdapter);

		mainImage = (CustomImageView) this.findViewById(R.id.main_image);
		// Deferred until the first layout pass, when mainImage has a width and height.
		mainImage.getViewTreeObserver().addOnGlobalLayoutListener(
				new LayoutReadyListener(this));

		// A failed load leaves baseBitmap null and is not reported.
		try {
			String initialImage = ImageCatalog.getInstance(this)
					.randomImage();
			baseBitmap = BitmapLoader.loadBitmap(this, initialImage);
			outlineBitmap = null;
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}

		// The gesture listener drives zoomController, whose zoom state mainImage displays. The
		// scale comes from the view's aspect quotient.
		zoomController = new ZoomController();
		touchListener = new GestureListener(getApplicationContext());
		touchListener.setController(zoomController);

		mainImage.setZoomState(zoomController.getZoom());
		mainImage.setOnTouchListener(touchListener);
		zoomController.setScale(mainImage.getAspectQuotient());

		mainImage.setSelectedColor(color1);

		this.resetZoom();

		this.handler = new Handler();
		// Built after handler exists, since the scan callbacks post through it.
		this.scanConnection = new MediaScannerConnection(this, scanClient);
	}

	/**
	 * Called by the Activity once per id, on the first showDialog for it. Any other id returns
	 * null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_SAVING:
			savingDialog = new ProgressDialog(this);
			savingDialog.setMessage(getResources().getString(R.string.lolcat_saving));
			savingDialog.setIndeterminate(true);
			savingDialog.setCancelable(false);
			dialog = savingDialog;
			break;
		case DIALOG_SAVE_SUCCESS:
			saveSuccessDialog = new AlertDialog.Builder(this).setTitle(
					R.string.lolcat_save_succeeded_dialog_title).setIcon(0).setPositiveButton(
					R.string.lolcat_save_succeeded_dialog_view,
					new ViewSavedDialogListener(this))
					.setNeutralButton(R.string.lolcat_save_succeeded_dialog_share,
							new ShareSavedDialogListener(this))
					.setNegativeButton(R.string.lolcat_save_succeeded_dialog_cancel,
							new SaveDialogCancelListener(this)).create();
			// saveSuccessDialog must be assigned before this call, because updateSaveMessage
			// throws while it is null.
			this.updateSaveMessage();
			dialog = saveSuccessDialog;
			break;

		}
		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releaseResources();
	}

	/**
	 * Tells the two lists apart by view id: the category list opens a gallery, and the gallery
	 * loads a picture.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		switch (parent.getId()) {
		case R.id.list_submenu_left:
			this.showSubmenuItem(parent, view, position, id);
			break;
		case R.id.gallery:
			this.selectGalleryItem(parent, view, position, id);
			break;
		}
	}

	/**
	 * Back closes the innermost open panel first: the gallery, then the category list, then it
	 * asks to quit. Back is always consumed, and other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (galleryLayout.isShown()) {
				this.hideGallery();
			} else if (submenuLayout.isShown()) {
				this.hideColorMenu();
			} else {
				this.confirmQuit();
			}
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Writes colors[0] to colors[5] as color1 to color6, the keys onCreate reads. commit writes
	 * synchronously.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		SharedPreferences sharedPref = this.getSharedPreferences(
				"preferences", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		for (int i = 0; i < 6; i++) {
			editor.putInt("color" + (i + 1), colors[i]);
		}
		editor.commit();
	}
}
