/*
 * Checks ImageCatalog against a small asset package built for each test, so each case controls
 * exactly which files and folders exist. The helper writes empty zip entries under assets/, points
 * a new AssetManager at that file and hands the catalog a context returning it.
 */
package com.dradedor.coloringfun.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import com.dradedor.coloringfun.model.ImageItem;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The asset scan and the category tiles, over assets made for each case. */
@RunWith(RobolectricTestRunner.class)
public class ImageCatalogTest {

	@Test
	public void scanListsPicturesOfFoldersButNotOutlines() throws Exception {
		// Folder b holds only an outline and a text file, so it yields no category. The loose
		// tile.png, the outline c_x.png and notes.txt stay out of a's list, which comes back
		// sorted.
		ImageCatalog catalog = catalog("images/tile.png", "images/a/z.gif", "images/a/x.png",
				"images/a/y.jpg", "images/a/c_x.png", "images/a/notes.txt", "images/b/c_y.png",
				"images/b/notes.txt");
		assertEquals(Arrays.asList("a"), catalog.getCategories());
		assertEquals(Arrays.asList("images/a/x.png", "images/a/y.jpg", "images/a/z.gif"),
				catalog.getPaths("a"));
	}

	@Test
	public void closedCategoriesShowTheirOffTileUntilUnlocked() throws Exception {
		ImageCatalog catalog = catalog("images/a/x.png", "images/dCLOSED/x.png");
		List locked = catalog.getLockedItems();
		assertEquals(1, locked.size());
		assertEquals("dCLOSED", ((ImageItem) locked.get(0)).getName());
		// These tile paths come from folder names alone, since no tile file was written into this
		// package.
		assertEquals("images/dCLOSED_off.png", ((ImageItem) locked.get(0)).getPath());

		// The map tells createItems which closed categories are unlocked. Items follow category
		// order, so a comes first and dCLOSED second.
		List closed = catalog.createItems(Collections.singletonMap("dCLOSED", Boolean.FALSE));
		assertEquals("images/a.png", ((ImageItem) closed.get(0)).getPath());
		assertEquals("images/dCLOSED_off.png", ((ImageItem) closed.get(1)).getPath());
		List open = catalog.createItems(Collections.singletonMap("dCLOSED", Boolean.TRUE));
		assertEquals("images/dCLOSED.png", ((ImageItem) open.get(1)).getPath());
	}

	@Test
	public void randomImageReachesEveryPicture() throws Exception {
		ImageCatalog catalog = catalog("images/a/x.png", "images/a/y.png", "images/b/z.png");
		TreeSet<String> seen = new TreeSet<String>();
		// In 200 draws, even a picture with only a 1-in-4 chance per draw is missed with odds of
		// (3/4)^200, about 1e-25.
		for (int i = 0; i < 200; i++) {
			seen.add(catalog.randomImage());
		}
		assertEquals("[images/a/x.png, images/a/y.png, images/b/z.png]", seen.toString());
	}

	/** A catalog over an asset package that holds just the given files and their folders. */
	private static ImageCatalog catalog(String... files) throws Exception {
		File apk = File.createTempFile("assets", ".apk");
		TreeSet<String> entries = new TreeSet<String>();
		for (String file : files) {
			entries.add("assets/" + file);
			// Adds each parent folder as a directory entry. For images/a/x.png, i is 6 and then 8,
			// giving assets/images/ and assets/images/a/. The TreeSet drops folders that several
			// files share.
			for (int i = file.indexOf('/'); i > 0; i = file.indexOf('/', i + 1)) {
				entries.add("assets/" + file.substring(0, i + 1));
			}
		}
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
			for (String entry : entries) {
				out.putNextEntry(new ZipEntry(entry));
				out.closeEntry();
			}
		}
		// The constructor and addAssetPath are hidden from the public SDK, so they are reached by
		// reflection.
		final AssetManager assets = AssetManager.class.getConstructor().newInstance();
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
		Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public AssetManager getAssets() {
				return assets;
			}
		};
		Constructor<ImageCatalog> constructor = ImageCatalog.class.getDeclaredConstructor(Context.class);
		constructor.setAccessible(true);
		return constructor.newInstance(context);
	}
}
