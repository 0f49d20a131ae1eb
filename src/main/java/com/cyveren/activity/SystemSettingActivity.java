/*
 * Settings menu screen that sends each row tap to another screen: IP and port settings, default
 * device choice or device info. The back icon returns to the previous screen.
 */
package com.cyveren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cyveren.base.BaseActivity;
import com.cyveren.imatic.R;

public class SystemSettingActivity extends BaseActivity implements
		View.OnClickListener {

	private Intent mIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imatic_activity_system_setting);
		initView();
	}

	public void initView() {

		findViewById(R.id.iv_top_bar_back).setOnClickListener(this);

		findViewById(R.id.rl_system_item_defaut_device)
				.setOnClickListener(this);
		findViewById(R.id.rl_system_item_product_info).setOnClickListener(this);
		findViewById(R.id.rl_system_item_setting_ip).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_bar_back:
			onBackPressed();
			break;
		case R.id.rl_system_item_setting_ip:
			// Each row starts its screen with an explicit intent, and this activity stays beneath
			// it, so going back from there returns here.
			mIntent = new Intent(this, SettingIpActivity.class);
			startActivity(mIntent);
			break;
		case R.id.rl_system_item_defaut_device:
			mIntent = new Intent(this, SelectDefaultDeviceActivity.class);
			startActivity(mIntent);
			break;
		case R.id.rl_system_item_product_info:
			mIntent = new Intent(this, DeviceInfoActivity.class);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}
}
