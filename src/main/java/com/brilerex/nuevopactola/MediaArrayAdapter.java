package com.brilerex.nuevopactola;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists the sermons of one series, each given by its index into PodcastService's lists, with the
 * title above the date. The sermon at the selected index is the one in the player.
 */
public class MediaArrayAdapter extends ArrayAdapter<Integer> {

	/**
	 * -1 selects nothing; it is compared with the sermon index an item holds, not the row
	 * position.
	 */
	int selectedPosition = -1;

	public MediaArrayAdapter(Context context, List<Integer> sermons) {
		super(context, android.R.layout.simple_list_item_2, android.R.id.text1, sermons);
	}

	/**
	 * Takes an index into PodcastService's lists, not a list position.
	 */
	public void setSelectedPosition(int podcastIndex) {
		selectedPosition = podcastIndex;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The super call fills text1 with the Integer itself; both texts are overwritten below.
		View row = super.getView(position, convertView, parent);
		int sermon = getItem(position);
		((TextView) row.findViewById(android.R.id.text1)).setText(PodcastService.titles.get(sermon).toString());
		((TextView) row.findViewById(android.R.id.text2)).setText(PodcastService.dates.get(sermon).toString());
		row.setBackgroundColor(sermon == selectedPosition ? Color.LTGRAY : Color.TRANSPARENT);
		return row;
	}
}
