/*
 * Fills list rows from ListItem objects: each row, either recycled or newly inflated, gets its
 * item's text and arrow image. Its height is set to the item's current height, so an item's expand
 * or collapse height shows whenever the list redraws that row.
 */
package com.dorvatia.rootmaster360;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of expandable items: the text and its arrow, each row as tall as its item is now.
 */
public class ListAdapter extends ArrayAdapter<ListItem> {

	private final int layoutResourceId;

	public ListAdapter(Context context, int layoutResourceId, ArrayList<ListItem> items) {
		super(context, layoutResourceId, items);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			// The cast means the adapter's context must be an Activity. Passing false keeps the
			// row detached while still giving it layout params from parent.
			row = ((Activity) getContext()).getLayoutInflater().inflate(layoutResourceId, parent, false);
		}
		ListItem item = getItem(position);
		((TextView) row.findViewById(R.id.text)).setText(item.getText());
		((ImageView) row.findViewById(R.id.arrow)).setImageResource(item.getDrawable());
		// The height is written into the row's existing layout params, which the inflate call
		// above created.
		row.getLayoutParams().height = item.getCurrentHeight();
		return row;
	}
}
