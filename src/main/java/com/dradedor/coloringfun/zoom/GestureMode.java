package com.dradedor.coloringfun.zoom;

/** The current gesture mode. */
enum GestureMode {
	/**
	 * UNDEFINED until a move passes touch slop (PAN) or two spread fingers go down (PINCHZOOM).
	 */
	UNDEFINED, PAN, PINCHZOOM
}
