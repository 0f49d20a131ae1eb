/*
 * Start screen that shows the saved names of the two boards and opens the eight- or
 * sixteen-channel control screen, the system settings, or a dialog of shop links that close the
 * dialog once the browser is opened.
 */
package com.cyveren.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyveren.base.BaseActivity;
import com.cyveren.constant.Constants;
import com.cyveren.imatic.R;

/**
 * start up activity for imatic, leading to the iMatic-8 and iMatic-16
 * control screens, the settings and the shops
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

	// entries for the iMatic-8 and iMatic-16 control screens
	private LinearLayout ll_to_iMatic8, ll_to_iMatic16;

	/**
	 * Show the board names stored in preferences; they are refreshed in onResume.
	 */
	private TextView tv_main_imatic_16_name, tv_main_imatic_8_name;
	private Uri mUri;
	private Intent mIntent;
	/**
	 * Set by showBuyDialog; the shop cases in onClick dismiss it after starting the browser
	 * intent.
	 */
	private AlertDialog shopDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imatic_activity_main);
		initView();
	}

	private void initView() {
		ll_to_iMatic8 = (LinearLayout) findViewById(R.id.ll_main_to_imatic8);
		ll_to_iMatic16 = (LinearLayout) findViewById(R.id.ll_main_to_imatic16);
		ll_to_iMatic8.setOnClickListener(this);
		ll_to_iMatic16.setOnClickListener(this);
		// An alpha of 70 out of 255 makes both entry backgrounds mostly transparent.
		ll_to_iMatic16.getBackground().setAlpha(70);
		ll_to_iMatic8.getBackground().setAlpha(70);
		tv_main_imatic_16_name = (TextView) findViewById(R.id.tv_main_imatic_16_name);
		tv_main_imatic_8_name = (TextView) findViewById(R.id.tv_main_imatic_8_name);
		findViewById(R.id.iv_main_to_buy).setOnClickListener(this);
		findViewById(R.id.iv_main_to_setting).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Names are read again on every resume, so a name saved on another screen shows when the
		// user comes back, and the default names are used when none is stored.
		tv_main_imatic_8_name.setText(sp.getString(Constants.STRING_IMATIC_8_NAME,
				Constants.IMATIC_8_DEFAULT_NAME));
		tv_main_imatic_16_name.setText(sp.getString(Constants.STRING_IMATIC_16_NAME,
				Constants.IMATIC_16_DEFAULT_NAME));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_main_to_setting:
			mIntent = new Intent(this, SystemSettingActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ll_main_to_imatic8:
			mIntent = new Intent(this, Channel8ControlActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ll_main_to_imatic16:
			mIntent = new Intent(this, Channel16ControlActivity.class);
			startActivity(mIntent);
			break;
		// The shop buttons are wired only inside the dialog from showBuyDialog, so shopDialog is
		// set whenever these cases run.
		case R.id.bt_goto_sain3:
			mUri = Uri.parse("http://www.shop.example/8-channel-wifi-relay-controller.html");
			mIntent = new Intent(Intent.ACTION_VIEW, mUri);
			startActivity(mIntent);
			shopDialog.dismiss();
			break;
		case R.id.bt_goto_amz:
			mUri = Uri.parse(Constants.AMZ_STRORE_URL);
			mIntent = new Intent(Intent.ACTION_VIEW, mUri);
			startActivity(mIntent);
			shopDialog.dismiss();
			break;
		case R.id.bt_goto_ebay:
			mUri = Uri.parse(Constants.EBAY_STRORE_URL);
			mIntent = new Intent(Intent.ACTION_VIEW, mUri);
			startActivity(mIntent);
			shopDialog.dismiss();
			break;
		case R.id.iv_main_to_buy:
			showBuyDialog();
			break;
		default:
			break;
		}
	}

	public void showBuyDialog() {
		// A new dialog is built on each tap and replaces the previous one in shopDialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.switch_shop);
		View view = getLayoutInflater()
				.inflate(R.layout.imatic_view_shops, null);
		view.findViewById(R.id.bt_goto_sain3).setOnClickListener(this);
		view.findViewById(R.id.bt_goto_ebay).setOnClickListener(this);
		view.findViewById(R.id.bt_goto_amz).setOnClickListener(this);
		builder.setView(view);
		shopDialog = builder.create();
		shopDialog.show();
	}
}
