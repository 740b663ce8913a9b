/*
 * Supplies square image cells for a Gallery from a list of ImageItem objects. setItems swaps the
 * list and refreshes the widget, and each getView decodes the item's asset bitmap through
 * BitmapLoader. All cells take their size from the width and height given at construction, and
 * they share one background read from the theme.
 */
package com.dradedor.coloringfun.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.dradedor.coloringfun.ThemeStyleables;
import com.dradedor.coloringfun.data.BitmapLoader;
import com.dradedor.coloringfun.model.ImageItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends BaseAdapter{
	private Context context;
	private int width;
	private int height;
	private List items = new ArrayList();
	private int backgroundResId;

	/**
	 * Reads the first attribute of ThemeStyleables.GalleryTheme, keeping 0 when the theme sets
	 * none. The TypedArray is recycled once the id has been copied out.
	 */
	public GalleryAdapter(int width, int height, Context context) {
		this.context = context;
		TypedArray a = this.context.obtainStyledAttributes(
				ThemeStyleables.GalleryTheme);
		backgroundResId = a.getResourceId(0, 0);
		this.width = width;
		this.height = height;
		a.recycle();
	}

	public void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when one is offered. A width of 200 and a height of 150 give a 150 by 150
	 * cell, and FIT_XY stretches the bitmap to fill it.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView == null ? new ImageView(context)
				: (ImageView) convertView;
		try {
			imageView.setImageBitmap(BitmapLoader.loadBitmap(context,
					((ImageItem) getItem(position)).getPath()));
		} catch (IOException e) {
		}
		int side = Math.min(width, height);
		imageView.setLayoutParams(new Gallery.LayoutParams(side, side));
		imageView.setScaleType(ScaleType.FIT_XY);
		imageView.setBackgroundResource(backgroundResId);
		return imageView;
	}
}
