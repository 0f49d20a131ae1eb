/*
 * Inflates a fixed layout and registers this screen as the listener only on the top bar's back
 * icon, so any click that reaches onClick is treated as back and passed to onBackPressed.
 */
package com.cyveren.activity;

import android.os.Bundle;
import android.view.View;

import com.cyveren.base.BaseActivity;
import com.cyveren.imatic.R;

/**
 * Shows the product info picture.
 */
public class DeviceInfoActivity extends BaseActivity implements
		View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imatic_activity_device_info);
		findViewById(R.id.iv_top_bar_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}
}
