/*
 * Mixes two colours channel by channel, with mix as the weight given to the first colour.
 */
package com.dradedor.coloringfun.data;

import android.graphics.Color;

public class ColorBlender {

	public static int blend(int color1, int color2, double mix) {
		float m1 = (float) mix;
		float m2 = 1.0F - m1;

		int r1 = Color.red(color1);
		int g1 = Color.green(color1);
		int b1 = Color.blue(color1);
		int r2 = Color.red(color2);
		int g2 = Color.green(color2);
		int b2 = Color.blue(color2);

		// Red 200 and red 100 at mix 0.25 give 50 + 75 = 125. The cast truncates, and alpha is
		// dropped, so the result is opaque.
		int r = (int) (r1 * m1 + r2 * m2);
		int g = (int) (g1 * m1 + g2 * m2);
		int b = (int) (b1 * m1 + b2 * m2);

		return Color.rgb(r, g, b);
	}
	
}
