/*
 * Lets the user pick which board, if any, is the default device, storing the choice as an int
 * under default_device_id in preferences. onResume labels the radio buttons with the saved board
 * names and checks the one that matches the stored value. The group listener set up in initView
 * writes each new selection back at once.
 */
package com.cyveren.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cyveren.base.BaseActivity;
import com.cyveren.constant.Constants;
import com.cyveren.imatic.R;

public class SelectDefaultDeviceActivity extends BaseActivity implements
		View.OnClickListener {

	private String imatic_16_name, imatic_8_name;
	private RadioButton rb_imatic_8, rb_imatic_16, rb_default;
	private RadioGroup r_group;
	/**
	 * Stored default device type, read in onResume.
	 */
	int select_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imatic_activity_select_default_device);
		initView();
	}

	public void initView() {
		findViewById(R.id.iv_top_bar_back).setOnClickListener(this);
		rb_imatic_8 = (RadioButton) findViewById(R.id.rb_default_device_imatic_8);
		rb_imatic_16 = (RadioButton) findViewById(R.id.rb_default_device_imatic_16);
		rb_default = (RadioButton) findViewById(R.id.rb_default_device_none);
		r_group = (RadioGroup) findViewById(R.id.rg_devices);
		// This can also run when onResume checks a button, in which case the value just read is
		// written back to preferences.
		r_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_default_device_imatic_8) {
					sp.edit().putInt("default_device_id", Constants.DEVICE_TYPE_IMATIC_8).commit();
				} else if (checkedId == R.id.rb_default_device_imatic_16) {
					sp.edit().putInt("default_device_id", Constants.DEVICE_TYPE_IMATIC_16).commit();
				} else {
					sp.edit().putInt("default_device_id", Constants.DEVICE_TYPE_DEFAULT).commit();
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		imatic_8_name = sp.getString(Constants.STRING_IMATIC_8_NAME,
				Constants.IMATIC_8_DEFAULT_NAME);
		imatic_16_name = sp.getString(Constants.STRING_IMATIC_16_NAME,
				Constants.IMATIC_16_DEFAULT_NAME);
		rb_imatic_8.setText(imatic_8_name);
		rb_imatic_16.setText(imatic_16_name);
		select_id = sp.getInt("default_device_id",
				Constants.DEVICE_TYPE_DEFAULT);
		Log.i("DEFAULT_DEVICE_ID", "ID:" + select_id);
		// Any stored value other than the two board types, including the default used when the key
		// is missing, selects the none button.
		if (select_id == Constants.DEVICE_TYPE_IMATIC_8) {
			rb_imatic_8.setChecked(true);
		} else if (select_id == Constants.DEVICE_TYPE_IMATIC_16) {
			rb_imatic_16.setChecked(true);
		} else {
			rb_default.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_bar_back:
			this.onBackPressed();
			break;
		default:
			break;
		}
	}
}
