package com.dradedor.coloringfun.zoom;

import java.util.Observable;

/**
 * Observable image scale. setChanged is called only when the value differs; this class never
 * notifies observers itself.
 */
public class ScaleState extends Observable {
	private float scale;
	public float getScale() {return scale;}

	public void updateScale(float innerWidth, float imageWidth, 
			float outerWidth, float newZoom) {
		// e.g. outer 1000 at zoom 2 gives 500; inner 500 over image 1000 gives 0.5; scale is 1000.
		float outerScale = outerWidth / newZoom;
		float innerScale = innerWidth / imageWidth;
		float newScale = outerScale / innerScale;
		if (newScale != scale) {
			scale = newScale;
			setChanged();
		}
	}
}
