/*
 * Backs a grid widget with ImageView cells for a list of ImageItem objects passed in at
 * construction, decoding each item's asset bitmap through BitmapLoader every time a cell is bound.
 */
package com.dradedor.coloringfun.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.dradedor.coloringfun.data.BitmapLoader;
import com.dradedor.coloringfun.model.ImageItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter {
	private Context context;
	private List items = new ArrayList();

	/**
	 * The list is stored by reference, so items the caller later adds to it show up once the
	 * adapter is notified.
	 */
	public GridAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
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

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView == null ? new ImageView(context)
				: (ImageView) convertView;
		try {
			imageView.setImageBitmap(BitmapLoader.loadBitmap(context,
					((ImageItem) getItem(position)).getPath()));
		} catch (IOException e) {
		}
		// Each cell fills its grid slot, and FIT_XY stretches the bitmap to that slot whatever its
		// aspect ratio.
		imageView.setAdjustViewBounds(true);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		imageView.setLayoutParams(params);
		imageView.setScaleType(ScaleType.FIT_XY);
		return imageView;
	}
}
