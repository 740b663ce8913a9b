/*
 * Holds an immutable point with optional fill data, so one type can serve both as a scanline seed
 * and as the record of how a region was filled.
 */
package com.dradedor.coloringfun.model;

/**
 * A point of a fill. As a scanline seed it holds only x and y; as a region's fill record it also
 * holds the region id, the colour and whether the fill was a gradient.
 */
public class FloodSeed {
	private final int regionId;
	private final int x;
	private final int y;
	private final int color;
	private final boolean gradient;

	public FloodSeed(int x, int y) {
		// A bare seed reports region 0, colour 0 and no gradient, so those getters carry no
		// meaning for it.
		this(0, x, y, 0, false);
	}

	public FloodSeed(int regionId, int x, int y, int color, boolean gradient) {
		this.regionId = regionId;
		this.x = x;
		this.y = y;
		this.color = color;
		this.gradient = gradient;
	}

	public int getRegionId() {
		return regionId;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getColor() {
		return color;
	}

	public boolean isGradient() {
		return gradient;
	}
}
