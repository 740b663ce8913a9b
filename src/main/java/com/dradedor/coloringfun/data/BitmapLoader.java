/*
 * Decodes a bitmap from a file in the app's assets and closes the stream afterwards; an asset that
 * cannot be opened raises IOException to the caller.
 */
package com.dradedor.coloringfun.data;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class BitmapLoader {

	public static Bitmap loadBitmap(Context context, String assetPath) throws IOException {
		AssetManager assetManager = context.getAssets();
		InputStream istr = assetManager.open(assetPath);
		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		istr.close();
		return bitmap;
	}
	
}
