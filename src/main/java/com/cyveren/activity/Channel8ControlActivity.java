/*
 * Shows and drives the eight relays of one networked relay board plus a select-all switch, keeping
 * the switches, the LED icons and a saved state array in step. onResume loads the names, the
 * address and any recent states from preferences. It then builds or re-targets an
 * IMaticSocketServer that reports back through mHandler, and opens its socket. onPause stores the
 * switch states with a timestamp and closes that socket, so the two calls pair up. Flipping a
 * switch reaches checkedChange, which picks a command string and sends it; on success it updates
 * relay_states and the LEDs, on failure it flips the switch back.
 */
package com.cyveren.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.cyveren.base.BaseActivity;
import com.cyveren.constant.Constants;
import com.cyveren.imatic.R;
import com.cyveren.net.IMaticSocketServer;
import com.cyveren.tools.StringTool;
import com.cyveren.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class Channel8ControlActivity extends BaseActivity implements
		View.OnClickListener, SwitchButton.OnCheckedChangeListener {

	/**
	 * Created on the first onResume and reused afterwards with a new address through initData;
	 * every resume connects it and every pause closes it.
	 */
	private IMaticSocketServer server;

	/**
	 * Copy of the imatic_8_has_init preference taken in onResume; bt_to_change_connect only
	 * connects when it was still false at that time.
	 */
	private boolean hasInit;
	private String device_ip;
	private int device_port;

	private Intent mIntent;
	private TextView tv_title, tv_state;
	private AlertDialog deviceInfoDialog;
	private PopupWindow moreFunctionsWindow;
	private ImageView iv_more;
	private LinearLayout ll_state_view;
	private List<SwitchButton> switchButtons;
	/**
	 * Last known on/off state per switch: indexes 0 to 7 are the relays and index 8 is the
	 * select-all switch, so switchButtons needs at least nine entries.
	 */
	private boolean[] relay_states = new boolean[9];
	/**
	 * Display names in the same index order, filled in onResume and shown through
	 * IMATIC_8_TV_NAME_IDS.
	 */
	private String[] relay_names = new String[9];
	private List<ImageView> leds;
	private String title_name;
	private StringTool s_tools;
	private Uri mUri;
	/**
	 * Created on the activity's thread, so messages from the socket server and the delayed
	 * runnable posted in onResume run on the UI thread, where the views may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Constants.IMATIC_SOCKET_RECEIVE_DATA_FINISH:
				byte[] state = (byte[]) msg.obj;
				int int_state = -1;
				if (int_state == 1) {
					for (int i = 0; i < 8; i++) {
						switchButtons.get(i).setChecked(false, false);
						leds.get(i).setImageResource(R.drawable.imatic_led_off);
					}
					switchButtons.get(8).setChecked(false, false);
				} else if (int_state == -1) {
					for (int i = 0; i < 8; i++) {
						switchButtons.get(i).setChecked(false, true);
						leds.get(i).setImageResource(R.drawable.imatic_led_on);
					}
					switchButtons.get(8).setChecked(false, true);
				} else {
					if (int_state < 0) {
						int_state = 256 + int_state;
					}
					int[] relay_ready_states = s_tools.tran10To2(int_state);
					for (int i = 0; i < relay_ready_states.length; i++) {
						if (relay_ready_states[i] == 1) {
							switchButtons.get(i).setChecked(false, true);
							leds.get(i).setImageResource(R.drawable.imatic_led_on);
						} else {
							switchButtons.get(i).setChecked(false, false);
							leds.get(i).setImageResource(R.drawable.imatic_led_off);
						}
					}
				}
				break;
			// Sending failed: restore the LEDs and switches from relay_states, the state kept
			// after the last successful send, then try to reconnect.
			case Constants.IMATIC_SOCKET_SEND_ERROR:
				Toast.makeText(Channel8ControlActivity.this,
						"Can not connect to Service.", Toast.LENGTH_SHORT)
						.show();
				for (int i = 0; i < leds.size(); i++) {
					if (relay_states[i]) {
						leds.get(i).setImageResource(R.drawable.imatic_led_on);
					} else {
						leds.get(i).setImageResource(R.drawable.imatic_led_off);
					}
				}
				for (int i = 0; i < relay_states.length; i++) {
					switchButtons.get(i).setChecked(false, relay_states[i]);
				}
				server.connectSocket();
				Log.i("SEND-ERROR",
						"number:" + msg.arg1);
				break;
			// Re-syncs only the switches whose shown state differs from relay_states; the LEDs are
			// not touched here.
			case 1:
				for (int i = 0; i < 9; i++) {
					if (switchButtons.get(i).getCheckState() != relay_states[i]) {
						switchButtons.get(i).setChecked(false, relay_states[i]);
					}
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imatic_activity_channel_8);
		s_tools = new StringTool();
		initView();
	}

	private void initView() {
		findViewById(R.id.bt_goto_sain3).setOnClickListener(this);
		findViewById(R.id.bt_goto_ebay).setOnClickListener(this);
		findViewById(R.id.bt_goto_amz).setOnClickListener(this);
		findViewById(R.id.iv_top_bar_back).setOnClickListener(this);
		findViewById(R.id.iv_top_bar_edit).setOnClickListener(this);
		iv_more = (ImageView) findViewById(R.id.iv_top_bar_menu);
		iv_more.setOnClickListener(this);
		ll_state_view = (LinearLayout) findViewById(R.id.ll_imatic_8_state);
		switchButtons = new ArrayList<SwitchButton>();
		// The tag holds the switch's position, which checkedChange uses both as the index into
		// relay_states and to pick its command.
		for (int i = 0; i < Constants.IMATIC_8_SWITCH_IDS.length; i++) {
			SwitchButton sb = (SwitchButton) findViewById(Constants.IMATIC_8_SWITCH_IDS[i]);
			sb.setOnCheckedChangeListener(this);
			sb.setTag(i);
			switchButtons.add(sb);
		}
		leds = new ArrayList<ImageView>();
		for (int i = 0; i < Constants.IMATIC_8_LED_IDS.length; i++) {
			ImageView iv_led = (ImageView) findViewById(Constants.IMATIC_8_LED_IDS[i]);
			leds.add(iv_led);
		}
		tv_title = (TextView) findViewById(R.id.tv_top_bar_title);
		tv_title.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		application.setDevice_type(Constants.DEVICE_TYPE_IMATIC_8);
		// The loop runs from 1 to 9, so names come from keys 8-RELAY01 to 8-RELAY08 with the key
		// suffix as default; for example i = 3 reads 8-RELAY03 into relay_names[2], and i = 9
		// fills slot 8 from 8-SELECT ALL.
		for (int i = 1; i < 10; i++) {
			String relay_name = "RELAY0" + i;
			if (i == 9) {
				relay_names[8] = sp.getString("8-SELECT ALL", "SELECT ALL");
			} else {
				relay_names[i - 1] = sp.getString("8-" + relay_name, relay_name);
			}
		}
		for (int i = 0; i < Constants.IMATIC_8_TV_NAME_IDS.length; i++) {
			TextView tv_name = (TextView) findViewById(Constants.IMATIC_8_TV_NAME_IDS[i]);
			tv_name.setText(relay_names[i]);
		}
		title_name = sp.getString(Constants.STRING_IMATIC_8_NAME, Constants.IMATIC_8_DEFAULT_NAME);
		tv_title.setText(title_name);
		hasInit = sp.getBoolean("imatic_8_has_init", false);
		device_ip = sp.getString(Constants.STRING_IMATIC_8_IP, Constants.IMATIC_CHANNLE_8_DEFAULT_IP);
		device_port = sp.getInt(Constants.STRING_IMATIC_8_PORT, Constants.IMATIC_CHANNLE_8_DEFAULT_PORT);
		// saved relay states are only restored if they are less than a day old
		if ((System.currentTimeMillis() - sp.getLong("IMATIC-8-STATE-TIME", 0)) < 86400000L) {
			// Keys here start at 0 (8-RELAY0state to 8-RELAY8state) and match what onPause writes;
			// if the timestamp is older, relay_states keeps its current values.
			for (int i = 0; i < 9; i++) {
				String relay_state_name = "8-RELAY" + i + "state";
				relay_states[i] = sp.getBoolean(relay_state_name, false);
			}
		}
		// After one second the switches are redrawn from relay_states, without touching the LEDs.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				for (int i = 0; i < 9; i++) {
					if (relay_states[i]) {
						switchButtons.get(i).setChecked(false, true);
					} else {
						switchButtons.get(i).setChecked(false, false);
					}
				}
			}
		}, 1 * 1000);
		// Only the first resume builds the server with mHandler as its callback; later resumes
		// point the existing one at the address just read.
		if (server == null) {
			server = new IMaticSocketServer(device_ip, device_port, Constants.DEVICE_TYPE_IMATIC_8, mHandler);
		} else {
			server.initData(device_ip, device_port);
		}
		server.connectSocket();
	}

	@Override
	public void onClick(View v) {
		// Any click first closes the popup menu, so each menu entry closes it as it acts.
		if (moreFunctionsWindow != null && moreFunctionsWindow.isShowing()) {
			moreFunctionsWindow.dismiss();
		}
		switch (v.getId()) {
		case R.id.bt_to_change_connect:
			// This button exists only inside the dialog built by showDeviceInfo, so
			// deviceInfoDialog is set whenever it is pressed.
			deviceInfoDialog.dismiss();
			sp.edit().putBoolean("imatic_8_has_init", true).commit();
			if (server == null) {
				server = new IMaticSocketServer(device_ip, device_port, Constants.DEVICE_TYPE_IMATIC_8, mHandler);
			} else {
				server.initData(device_ip, device_port);
			}
			// hasInit still holds the value read in onResume, from before the line above set the
			// preference, so a board not yet marked as set up gets connected here.
			if (!hasInit) {
				server.connectSocket();
			}
			break;
		case R.id.bt_to_change_ip:
			mIntent = new Intent(this, SettingIpActivity.class);
			startActivity(mIntent);
			break;
		case R.id.iv_top_bar_back:
			this.onBackPressed();
			break;
		case R.id.iv_top_bar_menu:
			// Switches to the sixteen-channel screen and finishes this one; onPause still runs, so
			// the states are saved and the socket is closed.
			mIntent = new Intent(this, Channel16ControlActivity.class);
			startActivity(mIntent);
			finish();
			break;
		case R.id.iv_top_bar_edit:
			mIntent = new Intent(this, SwitchNameEditActvity.class);
			startActivity(mIntent);
			break;
		case R.id.tv_top_bar_title:
			showFunctionPopupWindow();
			break;
		case R.id.ll_more_function_to_setting:
			mIntent = new Intent(this, SystemSettingActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ll_more_function_to_show_state:
			// Toggles the state panel; showFunctionPopupWindow reads the same visibility to label
			// this entry.
			if (ll_state_view.getVisibility() == View.GONE) {
				ll_state_view.setVisibility(View.VISIBLE);
			} else {
				ll_state_view.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_more_function_info:
			// The dialog is built once with the ip and port of that moment, then shown again as it
			// is on later taps.
			if (null == deviceInfoDialog) {
				showDeviceInfo();
			} else {
				deviceInfoDialog.show();
			}
			break;
		case R.id.bt_goto_sain3:
			mUri = Uri.parse("http://www.shop.example/8-channel-wifi-relay-controller.html");
			mIntent = new Intent(Intent.ACTION_VIEW, mUri);
			startActivity(mIntent);
			break;
		case R.id.bt_goto_amz:
			mUri = Uri.parse(Constants.AMZ_STRORE_URL);
			mIntent = new Intent(Intent.ACTION_VIEW, mUri);
			startActivity(mIntent);
			break;
		case R.id.bt_goto_ebay:
			mUri = Uri.parse(Constants.EBAY_STRORE_URL);
			mIntent = new Intent(Intent.ACTION_VIEW, mUri);
			startActivity(mIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * Inflates the info layout, fills in ip and port, and wires its two buttons back to onClick
	 * before storing and showing the dialog.
	 */
	public void showDeviceInfo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.device_info);
		View view = getLayoutInflater().inflate(
				R.layout.imatic_view_imatic_device_info, null);
		TextView tv_ip = (TextView) view
				.findViewById(R.id.tv_device_info_device_ip);
		TextView tv_port = (TextView) view
				.findViewById(R.id.tv_device_info_device_port);
		tv_ip.setText(device_ip);
		tv_port.setText("" + device_port);
		view.findViewById(R.id.bt_to_change_ip).setOnClickListener(this);
		view.findViewById(R.id.bt_to_change_connect).setOnClickListener(this);
		builder.setView(view);
		deviceInfoDialog = builder.create();
		deviceInfoDialog.show();
	}

	public void showFunctionPopupWindow() {
		// A fresh view is inflated on every call, but only the first becomes the popup content;
		// tv_state and the menu listeners come from that first view.
		View contentView = getLayoutInflater().inflate(
				R.layout.imatic_view_imatic_more, null);
		if (null == moreFunctionsWindow) {
			moreFunctionsWindow = new PopupWindow(contentView,
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
			moreFunctionsWindow.setBackgroundDrawable(new BitmapDrawable());
			moreFunctionsWindow.setAnimationStyle(R.style.ModePopupAnimation);
			contentView.findViewById(R.id.ll_more_function_to_setting)
					.setOnClickListener(this);
			contentView.findViewById(R.id.ll_more_function_info)
					.setOnClickListener(this);
			contentView.findViewById(R.id.ll_more_function_to_show_state)
					.setOnClickListener(this);
			tv_state = (TextView) contentView.findViewById(R.id.tv_state_name);
		}
		// When the panel is hidden the entry offers to show it, otherwise to hide it.
		if (ll_state_view.getVisibility() == View.GONE) {
			tv_state.setText(R.string.state_show);
		} else {
			tv_state.setText(R.string.state_hint);
		}
		// Shown below the menu icon, 10 pixels down, or dismissed if it is already showing.
		if (moreFunctionsWindow.isShowing()) {
			moreFunctionsWindow.dismiss();
		} else {
			moreFunctionsWindow.showAsDropDown(iv_more, 0, 10);
		}
	}

	@Override
	public void checkedChange(View v, boolean isChecked) {
		// The tag set in initView gives the position, 0 to 8.
		int number = (Integer) v.getTag();
		String command;
		// Commands come in pairs per position: index 2n switches on and 2n+1 switches off; for
		// example relay 3 on sends IMATIC_8_COMMANDS[6] and off sends [7], and select-all uses
		// [16] and [17].
		if (isChecked) {
			command = Constants.IMATIC_8_COMMANDS[number * 2];
		} else {
			command = Constants.IMATIC_8_COMMANDS[number * 2 + 1];
		}
		if (server.sendCommand(command)) {
			Log.i("SEND-COMMAND", "number:" + number);
			// Copies the first eight switches into relay_states; size minus one leaves out the
			// select-all switch at index 8.
			for (int i = 0; i < (switchButtons.size() - 1); i++) {
				relay_states[i] = switchButtons.get(i).getCheckState();
			}
			relay_states[number] = !isChecked;
			// Select-all sets every relay switch and LED to the new value.
			if (number == 8) {
				for (int i = 0; i < (switchButtons.size() - 1); i++) {
					switchButtons.get(i).setChecked(false, isChecked);
				}
				for (int i = 0; i < 8; i++) {
					if (isChecked) {
						leds.get(i).setImageResource(R.drawable.imatic_led_on);
					} else {
						leds.get(i).setImageResource(R.drawable.imatic_led_off);
					}
				}
			} else {
				if (isChecked) {
					leds.get(number).setImageResource(R.drawable.imatic_led_on);
					// Turning one relay on ticks select-all only once all eight are on; turning
					// one off always clears it.
					int on_number = 0;
					for (int i = 0; i < 8; i++) {
						if (switchButtons.get(i).getCheckState()) {
							on_number += 1;
						}
					}
					if (on_number == 8) {
						switchButtons.get(8).setChecked(false, true);
					}
				} else {
					leds.get(number).setImageResource(R.drawable.imatic_led_off);
					switchButtons.get(8).setChecked(false, false);
				}
			}
		} else {
			// On a failed send the switch is put back to its previous position and relay_states is
			// left unchanged.
			Toast.makeText(this, "Can not connect to Service.",
					Toast.LENGTH_SHORT).show();
			switchButtons.get(number).setChecked(false, !isChecked);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Each state is written with its own commit, followed by the timestamp that onResume
		// checks against its one-day limit.
		for (int i = 0; i < 9; i++) {
			String relay_state_name = "8-RELAY" + i + "state";
			sp.edit()
					.putBoolean(relay_state_name,
							switchButtons.get(i).getCheckState()).commit();
		}
		sp.edit().putLong("IMATIC-8-STATE-TIME", System.currentTimeMillis())
				.commit();
		// Closes the socket opened in onResume.
		server.closeSocket();
	}

}
