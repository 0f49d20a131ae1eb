/*
 * Serves a String array to a ListView and shows each entry as the text of one inflated row;
 * positions double as item ids, and getItem returns the string itself.
 */
package com.cyveren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyveren.imatic.R;

/**
 * List adapter with one row per name. The row holds no focusable view, so a tap reaches the
 * ListView's item click.
 */
public class ListViewSwitchAlterNameAdapter extends BaseAdapter {
	private String[] names;
	private LayoutInflater inflater;

	public ListViewSwitchAlterNameAdapter(String[] names, Context context) {
		this.names = names;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		return names[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing view is inflated; a recycled row keeps its views and just gets new text.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.imatic_view_lv_relay_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_edit_itme_led_name))
				.setText(names[position]);
		return convertView;
	}

	/**
	 * The array is kept by reference and the list is told to redraw, so every row rereads names on
	 * its next getView.
	 */
	public void update(String[] names) {
		this.names = names;
		notifyDataSetChanged();
	}
}
