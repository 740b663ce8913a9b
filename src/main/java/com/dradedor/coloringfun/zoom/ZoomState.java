/*
 * Observable zoom level and view centre. Each setter marks the state changed only when the value
 * differs, and observers hear of the change only when a caller runs notifyObservers.
 */
package com.dradedor.coloringfun.zoom;

import java.util.Observable;

public class ZoomState extends Observable {
	private float zoom;
	public float getZoom() {return zoom;}
	private float x;
	public float getX() {return x;}
	private float y;
	public float getY() {return y;}

	public void setX(float x) {
		if (x != this.x) {
			this.x = x;
			super.setChanged();
		}
	}

	public void setY(float y) {
		if (y != this.y) {
			this.y = y;
			super.setChanged();
		}
	}
	
	public void setZoom(float zoom) {
		if (zoom != this.zoom) {
			this.zoom = zoom;
			super.setChanged();
		}
	}
	
	public float getZoomX(float aspectQuotient) {
		// Axis zoom never exceeds zoom; zoom 2 with quotient 0.5 gives 1 here and 2 for y.
		return Math.min(zoom, zoom * aspectQuotient);
	}
	
	/**
	 * Mirrors getZoomX: with quotient 2 and zoom 3, y gets 1.5 and x keeps 3.
	 */
	public float getZoomY(float aspectQuotient) {
		return Math.min(zoom, zoom / aspectQuotient);
	}
}
