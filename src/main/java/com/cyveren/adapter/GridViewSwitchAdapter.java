/*
 * Feeds a grid of named switches from two parallel arrays, one label and one on/off state per
 * position. getView builds or reuses a row with a text label and a SwitchButton and fills both
 * from that position, while update swaps in new arrays and has the grid redraw.
 */
package com.cyveren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyveren.imatic.R;
import com.cyveren.widget.SwitchButton;

public class GridViewSwitchAdapter extends BaseAdapter {
	private String[] switches;
	private boolean[] switch_state;
	private Context context;
	private LayoutInflater inflater = null;

	public GridViewSwitchAdapter(String[] switches, boolean[] switch_state,
			Context context) {
		this.switch_state = switch_state;
		this.switches = switches;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The label array sets the count, so switch_state must be at least as long or getView
		// fails at the last positions.
		return switches.length;
	}

	@Override
	public Object getItem(int position) {
		return switches[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.imatic_view_gv_relay_item,
					null);
			vHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_gv_led_item_name);
			vHolder.bt_switch = (SwitchButton) convertView
					.findViewById(R.id.sb_gv_led_item_switch);
			// The tag is set only when a row is first inflated, so a reused row keeps the tag of
			// the position it was built for.
			vHolder.bt_switch.setTag("led" + position);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}
		vHolder.bt_switch.setChecked(false, switch_state[position]);
		vHolder.tv_name.setText(switches[position]);
		vHolder.bt_switch
				.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
					@Override
					public void checkedChange(View v, boolean isChecked) {
					}
				});
		return convertView;
	}

	private class ViewHolder {
		private TextView tv_name;
		private SwitchButton bt_switch;
	}

	/**
	 * Both arrays are replaced together, and notifyDataSetChanged makes the grid call getView
	 * again with the new data.
	 */
	public void update(String[] switches, boolean[] switch_state) {
		this.switch_state = switch_state;
		this.switches = switches;
		notifyDataSetChanged();
	}
}
