/*
 * Runs once, on the first global layout of mainImage, when the view has a real size. It
 * unregisters itself, loads the start picture into the view, and builds the gallery adapter sized
 * from the view.
 */
package com.dradedor.coloringfun;

import android.view.ViewTreeObserver;

import com.dradedor.coloringfun.adapter.GalleryAdapter;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final ColoringActivity activity;
	
	LayoutReadyListener(ColoringActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onGlobalLayout() {
		activity.mainImage.getViewTreeObserver().removeGlobalOnLayoutListener(
				this);

		activity.mainImage.loadImages(activity.baseBitmap,
				activity.outlineBitmap);

		// Passes half the view's width and height, so a 720 by 1080 view gives 360 and 540.
		activity.galleryAdapter = new GalleryAdapter(activity.mainImage.getWidth() / 2,
				activity.mainImage.getHeight() / 2, activity);
		activity.gallery.setAdapter(activity.galleryAdapter);
	}
}
