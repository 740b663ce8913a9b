/*
 * Supplies a one-entry attribute array, so the styled attributes read back hold exactly one value,
 * at index 0.
 */
package com.dradedor.coloringfun;

/**
 * Attribute arrays for obtainStyledAttributes. Index 0 of GalleryTheme is the theme's gallery item
 * background.
 */
public final class ThemeStyleables {
	public static final int[] GalleryTheme = { android.R.attr.galleryItemBackground };
}
