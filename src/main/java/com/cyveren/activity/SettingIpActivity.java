/*
 * Lets the user view and change the stored IP address and port for one of two device types chosen
 * in a spinner. initView fills the spinner with the two saved device names, and the selection
 * listener loads that type's IP and port from sp into the ip and port fields and the two text
 * views. The IP and port dialogs start from those fields and check the entry. A valid entry
 * updates the field, the text view and the preference key of the type selected at that moment, so
 * which type is selected decides where a save lands.
 */
package com.cyveren.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.cyveren.base.BaseActivity;
import com.cyveren.constant.Constants;
import com.cyveren.imatic.R;
import com.cyveren.tools.StringTool;

import java.util.ArrayList;
import java.util.List;

public class SettingIpActivity extends BaseActivity implements
		View.OnClickListener {

	private AlertDialog alterIpDialog;
	private TextView tv_ip, tv_port;
	private Spinner s_devices;
	private ArrayAdapter<String> adapter;
	/**
	 * Decides which preference keys the dialogs write to; anything other than DEVICE_TYPE_IMATIC_8
	 * is saved under the 16-channel keys.
	 */
	private int c_device_type;
	/**
	 * Index 0 holds the 8-channel name and index 1 the 16-channel name, matching the position
	 * checks in onItemSelected.
	 */
	private List<String> list_names = new ArrayList<String>();
	private StringTool mStringTool;

	/**
	 * Values of the selected type, used to prefill the dialogs and replaced on each selection or
	 * successful save.
	 */
	private String ip;
	private int port;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imatic_activity_setting_ip);
		initView();
	}

	public void initView() {
		mStringTool = new StringTool();
		findViewById(R.id.iv_top_bar_back).setOnClickListener(this);
		tv_ip = (TextView) findViewById(R.id.tv_setting_id_id);
		tv_port = (TextView) findViewById(R.id.tv_setting_id_port);

		findViewById(R.id.ll_alter_ip).setOnClickListener(this);
		findViewById(R.id.ll_alter_port).setOnClickListener(this);

		s_devices = (Spinner) findViewById(R.id.s_device_type);
		// Each label falls back to its default name when nothing has been stored under its key.
		list_names.add(sp.getString(Constants.STRING_IMATIC_8_NAME, Constants.IMATIC_8_DEFAULT_NAME));
		list_names.add(sp.getString(Constants.STRING_IMATIC_16_NAME, Constants.IMATIC_16_DEFAULT_NAME));
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, list_names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Set before any selection event so that a save made before the listener runs still
		// targets the 8-channel keys.
		c_device_type = Constants.DEVICE_TYPE_IMATIC_8;
		s_devices.setAdapter(adapter);
		s_devices.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 loads the 8-channel values and position 1 the 16-channel values; any
				// other position leaves the fields as they were.
				if (position == 0) {
					c_device_type = Constants.DEVICE_TYPE_IMATIC_8;
					ip = sp.getString(Constants.STRING_IMATIC_8_IP, Constants.IMATIC_CHANNLE_8_DEFAULT_IP);
					port = sp.getInt(Constants.STRING_IMATIC_8_PORT, Constants.IMATIC_CHANNLE_8_DEFAULT_PORT);
					tv_port.setText(port + "");
					tv_ip.setText(ip);
				}
				if (position == 1) {
					c_device_type = Constants.DEVICE_TYPE_IMATIC_16;
					ip = sp.getString(Constants.STRING_IMATIC_16_IP, Constants.IMATIC_CHANNLE_16_DEFAULT_IP);
					port = sp.getInt(Constants.STRING_IMATIC_16_PORT, Constants.IMATIC_CHANNLE_16_DEFAULT_PORT);
					tv_port.setText(port + "");
					tv_ip.setText(ip);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		// The spinner reports its first selection to the listener once laid out, and that call
		// fills tv_ip and tv_port from the stored values.
		s_devices.setSelection(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_bar_back:
			onBackPressed();
			break;
		case R.id.ll_alter_ip:
			showAlterIpDialog();
			break;
		case R.id.ll_alter_port:
			showAlterPortDialog();
			break;
		default:
			break;
		}
	}

	public void showAlterIpDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Input IP");
		View view = getLayoutInflater().inflate(R.layout.imatic_view_alter_ip,
				null);
		builder.setView(view);
		final TextView et_ip = (TextView) view.findViewById(R.id.et_imatic_ip);
		// The dialog opens on the IP of the selected type, so an unchanged entry saves the same
		// value again.
		et_ip.setText(ip);
		builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String new_ip = et_ip.getText().toString();
				// Only text accepted by mStringTool.isIp is kept; otherwise the field, the view
				// and the preferences stay as they were and only the second toast appears.
				if (mStringTool.isIp(new_ip)) {
					ip = new_ip;
					tv_ip.setText(new_ip);
					if(c_device_type == Constants.DEVICE_TYPE_IMATIC_8){
						// commit writes synchronously, so the new IP is in the preferences before
						// the toast is shown.
						sp.edit().putString(Constants.STRING_IMATIC_8_IP, ip).commit();
					}else{
						sp.edit().putString(Constants.STRING_IMATIC_16_IP, ip).commit();
					}
					Toast.makeText(SettingIpActivity.this, "IP\ufffd\u07b8\u0133\u0279\ufffd", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(SettingIpActivity.this, "IP\ufffd\ufffd\u02bd\ufffd\ufffd\ufffd\ufffd\u0237", Toast.LENGTH_SHORT).show();
				}
			}
		});

		builder.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	public void showAlterPortDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Input Port");
		View view = getLayoutInflater().inflate(
				R.layout.imatic_view_alter_port, null);
		builder.setView(view);
		final TextView et_port = (TextView) view
				.findViewById(R.id.et_imatic_port);
		// The port is prefilled as text because the dialog field holds a string.
		et_port.setText(port + "");
		builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Only digits pass, so an empty field, a sign or a space closes the dialog with no
				// message and no change; for example "-5" or "80 " does nothing.
				if (et_port.getText().toString().matches("[0-9]+")) {
					int new_port;
					try {
						new_port = Integer.valueOf(et_port.getText().toString());
					} catch (NumberFormatException e) {
						// too many digits for an int: treat as out of range
						new_port = -1;
					}
					// Bounds are inclusive: "65535" is saved, while "70000" parses but reaches the
					// range toast, as does a number too long for an int, which became -1 above.
					if (new_port >= 0 && new_port <= 65535 ) {
						port = new_port;
						tv_port.setText(port + "");
						// The key is chosen with the same rule as the IP dialog, so both values of
						// one type stay under matching keys.
						if(c_device_type == Constants.DEVICE_TYPE_IMATIC_8){
							sp.edit().putInt(Constants.STRING_IMATIC_8_PORT, new_port).commit();
						}else{
							sp.edit().putInt(Constants.STRING_IMATIC_16_PORT, new_port).commit();
						}
						Toast.makeText(SettingIpActivity.this, "Port\ufffd\u07b8\u0133\u0279\ufffd", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(SettingIpActivity.this, "Port\u0221\u05b5\u03aa0-65535", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		builder.setNegativeButton("Cancle", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

}
