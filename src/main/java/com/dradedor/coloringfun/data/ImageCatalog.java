/*
 * Scans the image assets once into a map from category folder to image paths, then builds
 * ImageItem lists and random picks from that map. The single instance scans on construction, using
 * the first context it is given. Every later query reads only the map, so assets added afterwards
 * are not seen unless scanAssets runs again.
 */
package com.dradedor.coloringfun.data;

import android.content.Context;
import android.content.res.AssetManager;

import com.dradedor.coloringfun.model.ImageItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ImageCatalog {
	private Context context;
	Map pathsByCategory;
	private static ImageCatalog instance;
	
	public static ImageCatalog getInstance(Context context) {
		if(instance == null) {
			instance = new ImageCatalog(context);
			
		}
		return instance;
	}

	private ImageCatalog(Context context) {
		this.context = context;
		this.pathsByCategory = new HashMap();
		scanAssets();
	}

	/**
	 * Sorts the stored list in place and returns that same list, so every caller shares it.
	 */
	public List getPaths(String category) {
		List paths = (List) pathsByCategory.get(category);
		Collections.sort(paths);
		return paths;
	}

	/**
	 * Builds one cover item per category from images/<category>.png. A category ending in CLOSED
	 * is shown disabled, with its _off image, when the map holds false for it. The map must
	 * therefore hold a Boolean for every such category.
	 */
	public List createItems(Map categoryCompletionMap) {
		List images = new ArrayList();
		List categories = getCategories();
		for (Iterator iter = categories.iterator(); iter.hasNext();) {
			boolean enabled = true;
			String category = (String) iter.next();
			String image = "images/" + category + ".png";
			if (category.endsWith("CLOSED")) {
				boolean isClosed = !((Boolean) categoryCompletionMap
						.get(category)).booleanValue();
				if (isClosed) {
					image = "images/" + category + "_off.png";
					enabled = false;
				}
			}

			images.add(new ImageItem(image, category, enabled));
		}
		return images;
	}

	/**
	 * Treats each entry under images that has no image extension as a category folder, and records
	 * its png, gif and jpg files, skipping names that start with c_. A folder with no matching
	 * file never becomes a key, and paths are appended to any list already stored.
	 */
	public void scanAssets() {
		AssetManager assetManager = context.getAssets();
		try {
			String[] names = assetManager.list("images");
			for (int i = 0; i < names.length; i++) {
				String name = names[i];
				if (!name.endsWith(".png") && !name.endsWith(".jpg")
						&& !name.endsWith(".gif")) {
					String category = name;

					String[] pathNames = assetManager.list("images/"
							+ category);
					for (int j = 0; j < pathNames.length; j++) {
						String path = pathNames[j];
						if (!path.startsWith("c_")
								&& (path.endsWith(".png") || path.endsWith(".gif")
										|| path.endsWith(".jpg"))) {
							List paths = (List) pathsByCategory.get(category);
							if (paths == null) {
								paths = new ArrayList();
							}
							paths.add("images/" + category + "/" + path);
							pathsByCategory.put(category, paths);
						}
					}
				}
			}
		} catch (IOException e) {

		}
	}

	public List getCategories() {
		List categories = new ArrayList(pathsByCategory.keySet());
		Collections.sort(categories);
		return categories;
	}

	public List getItems(String category) {
		List items = new ArrayList();
		List paths = getPaths(category);
		for (Iterator iter = paths.iterator(); iter.hasNext();) {
			String path = (String) iter.next();
			items.add(new ImageItem(path, category, true));
		}
		return items;
	}

	public List getLockedItems() {
		List items = new ArrayList();
		List categories = getCategories();
		for (Iterator iter = categories.iterator(); iter.hasNext();) {
			String category = (String) iter.next();
			if (category.endsWith("CLOSED")) {
				String image = "images/" + category + "_off.png";
				items.add(new ImageItem(image, category, false));
			}
		}
		return items;
	}

	public String randomCategory() {
		List categories = getCategories();
		// Math.random stays below 1, so with 4 categories, 0.99 times 4 is 3.96, which truncates
		// to the last index, 3.
		return (String) categories.get((int)(Math.random()* categories.size()));
	}

	public String randomImage() {
		List images = getPaths(randomCategory());
		return (String) images.get((int)(Math.random()* images.size()));
	}
	
}
