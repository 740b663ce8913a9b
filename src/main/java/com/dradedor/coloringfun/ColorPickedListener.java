/*
 * Receives the AmbilWarna color picker's result for one palette slot. On OK the color becomes the
 * drawing color, is stored in the activity's colors array at colorIndex and paints that slot's
 * swatch; cancel changes nothing.
 */
package com.dradedor.coloringfun;

import android.widget.LinearLayout;

import yuku.ambilwarna.AmbilWarnaDialog;

class ColorPickedListener implements AmbilWarnaDialog.OnAmbilWarnaListener {
	private final int colorIndex;
    final ColoringActivity activity;
	private final LinearLayout container;
	
	ColorPickedListener(ColoringActivity activity, int colorIndex, LinearLayout container) {
		this.activity = activity;
		this.colorIndex = colorIndex;
		this.container = container;
	}

	@Override
	public final void onCancel(AmbilWarnaDialog dialog) {
				
	}

	@Override
	public final void onOk(AmbilWarnaDialog dialog, int color) {
		// Pure black is never stored as a palette color
		if(color == android.graphics.Color.BLACK) {
			// 0xFF000000 becomes 0xFF000001, which still looks black but no longer equals
			// Color.BLACK.
			color++;
		}
		activity.mainImage.setSelectedColor(color);
		activity.colors[colorIndex] = color;
		container.setBackgroundColor(color);
	}
}
