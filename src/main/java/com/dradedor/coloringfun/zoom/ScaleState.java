package com.dradedor.coloringfun.zoom;

import java.util.Observable;

/**
 * Observable aspect quotient: the image's aspect ratio over the view's. setChanged is called only
 * when the value differs; this class never notifies observers itself.
 */
public class ScaleState extends Observable {
	private float scale;
	public float getScale() {return scale;}

	public void updateScale(float viewWidth, float viewHeight, 
			float imageWidth, float imageHeight) {
		// e.g. a 1000x500 image has aspect 2; in a 500x500 view, of aspect 1, the scale is 2.
		float imageAspect = imageWidth / imageHeight;
		float viewAspect = viewWidth / viewHeight;
		float newScale = imageAspect / viewAspect;
		if (newScale != scale) {
			scale = newScale;
			setChanged();
		}
	}
}
