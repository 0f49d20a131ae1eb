/*
 * Edits the title and relay names of the current device type in memory and saves them together.
 * onResume rebuilds the names array from sp for the type returned by application.getDevice_type():
 * 18 entries for the 16-channel type and 10 for the 8-channel type. Index 0 is the title, the
 * middle entries are relays, and the last entry is the "SELECT ALL" label. Tapping a row opens a
 * dialog that changes one entry and refreshes the adapter, and nothing reaches sp until the save
 * button writes every entry back under the keys it was read from.
 */
package com.cyveren.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyveren.adapter.ListViewSwitchAlterNameAdapter;
import com.cyveren.base.BaseActivity;
import com.cyveren.constant.Constants;
import com.cyveren.imatic.R;

public class SwitchNameEditActvity extends BaseActivity implements
		View.OnClickListener {

	private ListView lv_names;
	private ListViewSwitchAlterNameAdapter mAdapter;
	private Intent mIntent;
	/**
	 * Index 0 is the title, 1 to n-2 are relay names, and the last index is the select-all label.
	 */
	private String[] names;
	private int imatic_type;
	private TextView tv_title;
	private AlertDialog editNameDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imatic_activity_channel_name_edit);
		initView();
	}

	private void initView() {
		lv_names = (ListView) findViewById(R.id.lv_alter_relay_names);
		tv_title = (TextView) findViewById(R.id.tv_top_bar_title);
		lv_names.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				showAlterDialog(position);

			}
		});
		findViewById(R.id.iv_top_bar_back).setOnClickListener(this);
		findViewById(R.id.tv_top_bar_save).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// names is rebuilt from sp on every resume, so edits not yet saved are replaced by the
		// stored values when the screen comes back.
		imatic_type = application.getDevice_type();
		if (imatic_type == Constants.DEVICE_TYPE_IMATIC_16) {
			names = new String[18];
			names[0] = sp.getString(Constants.STRING_IMATIC_16_NAME, Constants.IMATIC_16_DEFAULT_NAME);
			for (int i = 1; i < 18; i++) {
				String relay_name = "";
				// Numbers below 10 are zero-padded: i = 3 reads key "16-RELAY03" and i = 12 reads
				// "16-RELAY12", with the bare relay name as the default.
				if (i < 10) {
					relay_name = "RELAY0" + i;
				} else {
					relay_name = "RELAY" + i;
				}
				if (i == 17) {
					// The last slot reads "16-SELECT ALL" in place of a relay key.
					names[17] = sp.getString("16-"+"SELECT ALL", "SELECT ALL");
				} else {
					names[i] = sp.getString("16-" +relay_name, relay_name);
				}
			}
		} else if (imatic_type == Constants.DEVICE_TYPE_IMATIC_8) {
			names = new String[10];
			names[0] = sp.getString(Constants.STRING_IMATIC_8_NAME, Constants.IMATIC_8_DEFAULT_NAME);
			for (int i = 1; i < 10; i++) {
				// With at most 9 slots every relay number is one digit, giving keys "8-RELAY01" to
				// "8-RELAY08", while slot 9 holds the select-all label.
				String relay_name = "RELAY0" + i;
				if (i == 9) {
					names[9] = sp.getString("8-"+"SELECT ALL", "SELECT ALL");
				} else {
					names[i] = sp.getString("8-" + relay_name, relay_name);
				}
			}
		}
		// If the type matches neither constant, names keeps its earlier value, null on the first
		// resume, and the list and title are left unchanged.
		if (names != null) {
			// The adapter is created once; later resumes pass the rebuilt array to update instead.
			if (mAdapter == null) {
				mAdapter = new ListViewSwitchAlterNameAdapter(names, this);
				lv_names.setAdapter(mAdapter);
			} else {
				mAdapter.update(names);
			}
			tv_title.setText(names[0]);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_bar_back:
			onBackPressed();
			finish();
			break;
		case R.id.tv_top_bar_save:
			SharedPreferences.Editor editor = sp.edit();
			// Keys must match the ones read in onResume. Any type other than 16 is written under
			// the 8-channel keys, once names has been built.
			if (imatic_type == Constants.DEVICE_TYPE_IMATIC_16) {
				editor.putString(Constants.STRING_IMATIC_16_NAME, names[0]);
				for (int i = 1; i < 18; i++) {
					String relay_name = "";
					if (i < 10) {
						relay_name = "RELAY0" + i;
					} else {
						relay_name = "RELAY" + i;
					}
					if (i == 17) {
						editor.putString("16-"+"SELECT ALL", names[17]);
					} else {
						editor.putString("16-" + relay_name, names[i]);
					}
				}
			} else if (names != null) {
				editor.putString(Constants.STRING_IMATIC_8_NAME, names[0]);
				for (int i = 1; i < 10; i++) {
					String relay_name = "RELAY0" + i;
					if (i == 9) {
						editor.putString("8-"+"SELECT ALL", names[9]);
					} else {
						editor.putString("8-" + relay_name, names[i]);
					}
				}
			}
			// commit writes all edited keys in one synchronous call before the screen closes.
			editor.commit();
			finish();
			break;
		}
	}

	/**
	 * number is the tapped list position and indexes names directly; position 0 edits the title
	 * and so gets a different dialog title.
	 */
	public void showAlterDialog(final int number) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (number == 0) {
			builder.setTitle("Input Title Name");
		} else {
			builder.setTitle("Input Relay Name");
		}
		View view = LayoutInflater.from(this).inflate(
				R.layout.imatic_view_alter_name, null);
		builder.setView(view);
		final EditText et_name = (EditText) view
				.findViewById(R.id.et_edit_led_name);
		et_name.setText(names[number]);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String name = et_name.getText().toString();
				// The change stays in memory until the save button writes it; an empty entry is
				// kept as an empty string.
				names[number] = name;
				mAdapter.update(names);
			}
		});
		builder.create().show();
	}
}
