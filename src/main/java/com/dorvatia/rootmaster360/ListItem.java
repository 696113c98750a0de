package com.dorvatia.rootmaster360;

import android.text.SpannableString;

import com.leocardz.aelv.library.AelvListItem;

/**
 * An expandable text row: its styled text and the arrow shown beside it (down while closed).
 */
public class ListItem extends AelvListItem {

	private final SpannableString text;
	private int drawable = R.drawable.down;

	public ListItem(SpannableString text) {
		this.text = text;
	}

	public SpannableString getText() {
		return text;
	}

	public int getDrawable() {
		return drawable;
	}

	public void setDrawable(int drawable) {
		this.drawable = drawable;
	}
}
