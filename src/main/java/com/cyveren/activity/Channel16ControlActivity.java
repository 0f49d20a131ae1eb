/*
 * Drives a 16-relay network board from two swipeable pages of switches, with a row of LED images
 * showing each relay's state. onResume loads the device name, per-relay labels, IP and port from
 * shared preferences and opens an IMaticSocketServer connection, and onPause closes it again.
 * Toggling a switch sends the matching command string through the server. Status replies and send
 * failures come back as messages to mHandler, which redraws switches and LEDs from two status
 * bytes or rolls them back to relay_states. Switch 16 is SELECT ALL, and the menu, popup and
 * device info dialog lead to other screens or connection settings.
 */
package com.cyveren.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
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

public class Channel16ControlActivity extends BaseActivity implements View.OnClickListener,SwitchButton.OnCheckedChangeListener{
	private static final String TAG = "Channel16ControlActivity";
	/**
	 * Indices 0-15 are the relays and 16 is SELECT ALL; checkedChange fills it and the send-error
	 * branch of mHandler restores the screen from it.
	 */
	private boolean[] relay_states = new boolean[17];	//存放Switch最新状态
	/**
	 * Filled in onResume from preferences, using the same index layout as relay_states.
	 */
	private String[] relay_names = new String[17];	//存放Switch的Name
	private Intent mIntent;

	private List<View> controls;
	private ImageView iv_more;	//Title栏中的更多功能按钮
	private PopupWindow moreFunctionsWindow;	//更多功能弹出窗口
	private LinearLayout ll_state_view;
	
	private TextView tv_state;
	private TextView tv_title;
	private String title_name;
	private List<SwitchButton> switchButtons;

	private List<ImageView> leds;

	private ViewPager vp_control;

	private AlertDialog deviceInfoDialog;
	private String device_ip;
	private int device_port;

	private IMaticSocketServer server;

	private boolean hasInit;
	private StringTool s_tools;
	
	/**
	 * Receives results from IMaticSocketServer, which is given this handler in onResume and
	 * onClick.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case Constants.IMATIC_SOCKET_RECEIVE_DATA_FINISH:
				// result[5] carries relays 9-16, result[6] relays 1-8
				byte[] result = (byte[]) msg.obj;
				int state_1 = result[5];
				int state_2 = result[6];
				// Both bytes zero means every relay is off, and both -1 (0xFF as a signed byte)
				// means every relay is on; only these two cases also set SELECT ALL.
				if(state_1 == 0 && state_2 == 0){
					for(int i = 0;i < 16;i++){
						switchButtons.get(i).setChecked(false, false);
						leds.get(i).setImageResource(R.drawable.imatic_led_off);
					}
					switchButtons.get(16).setChecked(false, false);
				}else if(state_1 == -1 && state_2 == -1){
					for(int i = 0;i < 16;i++){
						switchButtons.get(i).setChecked(false, true);
						leds.get(i).setImageResource(R.drawable.imatic_led_on);
					}
					switchButtons.get(16).setChecked(false, true);
				}else{
					// Java bytes are signed, so adding 256 turns a negative value back into its
					// unsigned form before the bit split, e.g. -2 becomes 254.
					if(state_1 < 0){
						state_1 += 256;
					}
					
					if(state_2 < 0){
						state_2 += 256;
					}
					
					int[] states = s_tools.tran10To2(state_1);
					// Bit positions 0-7 of the high byte map onto switch and LED indices 8-15.
					for(int i = 8;i < 16;i++){
						if(states[i-8] == 1){
							switchButtons.get(i).setChecked(false, true);
							leds.get(i).setImageResource(R.drawable.imatic_led_on);
						}else{
							switchButtons.get(i).setChecked(false, false);
							leds.get(i).setImageResource(R.drawable.imatic_led_off);
						}
					}
					
					states = s_tools.tran10To2(state_2);
					// Bit positions 0-7 of the low byte map directly onto indices 0-7.
					for(int i = 0;i < 8;i++){
						if(states[i] == 1){
							switchButtons.get(i).setChecked(false, true);
							leds.get(i).setImageResource(R.drawable.imatic_led_on);
						}else{
							switchButtons.get(i).setChecked(false, false);
							leds.get(i).setImageResource(R.drawable.imatic_led_off);
						}
					}
				}
				break;
			case Constants.IMATIC_SOCKET_SEND_ERROR:
				Toast.makeText(Channel16ControlActivity.this, "Can not connect to Service.", Toast.LENGTH_SHORT).show();
				// Rolls every LED and all 17 switches back to the states saved before the last
				// successful send.
				for(int i = 0;i < leds.size();i++){
					if(relay_states[i]){
						leds.get(i).setImageResource(R.drawable.imatic_led_on);
					}else{
						leds.get(i).setImageResource(R.drawable.imatic_led_off);
					}
				}
				for(int i = 0;i < relay_states.length;i++){
					switchButtons.get(i).setChecked(false,relay_states[i]);
				}
				// Tries to reconnect straight away after reporting the failure.
				server.connectSocket();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		s_tools = new StringTool();
		setContentView(R.layout.imatic_activity_channel_16);
		initView();
	}

	private void initView()
	{
		findViewById(R.id.iv_top_bar_back).setOnClickListener(this);

		findViewById(R.id.iv_top_bar_edit).setOnClickListener(this);

		tv_title = (TextView) findViewById(R.id.tv_top_bar_title);
		tv_title.setOnClickListener(this);

		iv_more = (ImageView) findViewById(R.id.iv_top_bar_menu);
		iv_more.setOnClickListener(this);

		vp_control = (ViewPager) findViewById(R.id.vp_control);

		controls = new ArrayList<View>();
		controls.add(getLayoutInflater().inflate(R.layout.imatic_view_imatic_16_switches_1, null));
		controls.add(getLayoutInflater().inflate(R.layout.imatic_view_imatic_16_switches_2, null));

		leds = new ArrayList<ImageView>();
		ll_state_view = (LinearLayout) findViewById(R.id.ll_imatic_16_state);
		for(int i = 0;i < Constants.IMATIC_16_LED_IDS.length;i++){
			ImageView iv_led = (ImageView) findViewById(Constants.IMATIC_16_LED_IDS[i]);
			leds.add(iv_led);
		}

		switchButtons = new ArrayList<SwitchButton>();
		// Switches 0-9 live on the first page and 10-16 on the second; the tag stores the list
		// index, which checkedChange uses to pick the command.
		for (int i = 0; i < 10; i++)
		{
			SwitchButton sb = (SwitchButton) controls.get(0).findViewById(
					Constants.IMATIC_16_SWITCH_IDS[i]);
			sb.setOnCheckedChangeListener(this);
			sb.setTag(i);
			switchButtons.add(sb);
		}

		for (int i = 10; i < 17; i++)
		{
			SwitchButton sb = (SwitchButton) controls.get(1).findViewById(
					Constants.IMATIC_16_SWITCH_IDS[i]);
			sb.setOnCheckedChangeListener(this);
			sb.setTag(i);
			switchButtons.add(sb);
		}

		// Serves the two pre-inflated pages; destroyItem removes a page from the container, and
		// instantiateItem re-adds the same view when it is needed again.
		vp_control.setAdapter(new PagerAdapter()
		{
			@Override
			public boolean isViewFromObject(View view, Object object)
			{
				return view == object;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object)
			{
				container.removeView(controls.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position)
			{
				container.addView(controls.get(position), 0);
				return controls.get(position);
			}

			@Override
			public int getCount()
			{
				return controls.size();
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		application.setDevice_type(Constants.DEVICE_TYPE_IMATIC_16);
		title_name = sp.getString(Constants.STRING_IMATIC_16_NAME, Constants.IMATIC_16_DEFAULT_NAME);
		tv_title.setText(title_name);

		// Runs i from 1 to 17, so preference keys are "16-RELAY01" to "16-RELAY16" with the bare
		// relay name as default, e.g. i=5 reads "16-RELAY05" with default "RELAY05"; i=17 reads
		// "16-SELECT ALL" into slot 16.
		for (int i = 1; i < 18; i++)
		{
			String relay_name = null;
			if(i < 10){
				relay_name = "RELAY0"+i;
			}else{
				relay_name = "RELAY"+i;
			}
			if (i == 17)
			{
				relay_names[16] = sp.getString("16-SELECT ALL", "SELECT ALL");
			}
			else
			{
				relay_names[i - 1] = sp.getString("16-" + relay_name, relay_name);
			}
		}

		for (int i = 0; i < 10; i++)
		{
			TextView tv_name = (TextView) controls.get(0).findViewById(Constants.IMATIC_16_NAME_IDS[i]);
			tv_name.setText(relay_names[i]);
		}

		for (int i = 10; i < 17; i++)
		{
			TextView tv_name = (TextView) controls.get(1).findViewById(Constants.IMATIC_16_NAME_IDS[i]);
			tv_name.setText(relay_names[i]);
		}

		// Reread on every resume so a changed IP or port from the settings screen takes effect.
		device_ip = sp.getString(Constants.STRING_IMATIC_16_IP, Constants.IMATIC_CHANNLE_16_DEFAULT_IP);
		device_port = sp.getInt(Constants.STRING_IMATIC_16_PORT, Constants.IMATIC_CHANNLE_16_DEFAULT_PORT);
		hasInit = sp.getBoolean("imatic_16_has_init", false);

		// The server is created once and then only given new address data, so the handler link is
		// kept.
		if (server == null)
		{
			server = new IMaticSocketServer(device_ip, device_port, Constants.DEVICE_TYPE_IMATIC_16, mHandler);
		}
		else
		{
			server.initData(device_ip, device_port);
		}
		server.connectSocket();
	}

	@Override
	public void onClick(View v)
	{
		// Any click first closes the more-functions popup, so menu choices made from it also
		// dismiss it.
		if (moreFunctionsWindow != null && moreFunctionsWindow.isShowing())
		{
			moreFunctionsWindow.dismiss();
		}

		switch (v.getId())
		{
		case R.id.iv_top_bar_back:
			mIntent = new Intent(this, MainActivity.class);
			startActivity(mIntent);
			finish();
			break;
		case R.id.iv_top_bar_edit:
			mIntent = new Intent(this, SwitchNameEditActvity.class);
			startActivity(mIntent);
			break;
		case R.id.iv_top_bar_menu:
			mIntent = new Intent(this, Channel8ControlActivity.class);
			startActivity(mIntent);
			finish();
			break;
		case R.id.bt_to_change_ip:
			deviceInfoDialog.dismiss();
			mIntent = new Intent(this, SettingIpActivity.class);
			startActivity(mIntent);
			break;
		case R.id.bt_to_change_connect:
			deviceInfoDialog.dismiss();
			// Stores the init flag, but the hasInit field keeps the value read in onResume until
			// the next resume.
			sp.edit().putBoolean("imatic_16_has_init", true).commit();

			if (server == null)
			{
				server = new IMaticSocketServer(device_ip, device_port,
						Constants.DEVICE_TYPE_IMATIC_16, mHandler);
			}
			else
			{
				server.initData(device_ip, device_port);
			}
			// Connects here only when the flag was still false at resume time.
			if (!hasInit)
			{
				server.connectSocket();
			}
			break;
		case R.id.tv_top_bar_title:
			showFunctionPopupWindow();
			break;
		case R.id.ll_more_function_to_setting:
			mIntent = new Intent(this, SystemSettingActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ll_more_function_to_show_state:
			// Toggles the LED status row; showFunctionPopupWindow reads this visibility to label
			// the menu item.
			if (ll_state_view.getVisibility() == View.GONE)
			{
				ll_state_view.setVisibility(View.VISIBLE);
			}
			else
			{
				ll_state_view.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_more_function_info:
			if (deviceInfoDialog == null)
			{
				showDeviceInfo();
			}
			else
			{
				deviceInfoDialog.show();
			}
			break;
		}
	}

	public void showDeviceInfo()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.device_info);
		View infoView = getLayoutInflater().inflate(R.layout.imatic_view_imatic_device_info, null);
		TextView tv_ip = (TextView) infoView.findViewById(R.id.tv_device_info_device_ip);
		TextView tv_port = (TextView) infoView.findViewById(R.id.tv_device_info_device_port);
		tv_ip.setText(device_ip);
		tv_port.setText(device_port + "");
		infoView.findViewById(R.id.bt_to_change_ip).setOnClickListener(this);
		infoView.findViewById(R.id.bt_to_change_connect).setOnClickListener(this);
		builder.setView(infoView);
		deviceInfoDialog = builder.create();
		deviceInfoDialog.show();
	}

	public void showFunctionPopupWindow()
	{
		View popupWindowView = getLayoutInflater().inflate(R.layout.imatic_view_imatic_more, null);
		// The popup and its click listeners are set up on the first call only; tv_state is bound
		// at that time.
		if (moreFunctionsWindow == null)
		{
			moreFunctionsWindow = new PopupWindow(popupWindowView,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			moreFunctionsWindow.setBackgroundDrawable(new BitmapDrawable());
			moreFunctionsWindow.setAnimationStyle(R.style.ModePopupAnimation);

			popupWindowView.findViewById(R.id.ll_more_function_to_setting).setOnClickListener(this);
			popupWindowView.findViewById(R.id.ll_more_function_info).setOnClickListener(this);
			popupWindowView.findViewById(R.id.ll_more_function_to_show_state).setOnClickListener(this);
			tv_state = (TextView) popupWindowView.findViewById(R.id.tv_state_name);
		}

		// Labels the state item by the row's current visibility, so it offers to show the row when
		// hidden and to hide it when shown.
		if(ll_state_view.getVisibility() == View.GONE){
			tv_state.setText(R.string.state_show);
		}else{
			tv_state.setText(R.string.state_hint);
		}

		// Clicking the title again while the popup is open closes it.
		if (moreFunctionsWindow.isShowing())
		{
			moreFunctionsWindow.dismiss();
		}
		else
		{
			moreFunctionsWindow.showAsDropDown(iv_more, 0, 10);
		}
	}

	@Override
	public void checkedChange(View v, boolean isChecked) {
		int number = (int) v.getTag();
		String command;
		// Commands are stored in on/off pairs per switch, e.g. switch 3 on uses index 6 and off
		// uses index 7; SELECT ALL uses 32 and 33.
		if(isChecked)
		{
			command = Constants.IMATIC_16_COMMANDS[number*2];
		}else
		{
			command = Constants.IMATIC_16_COMMANDS[number*2+1];
		}
		// On success, saves a snapshot of relays 0-15 from the switches for later rollback.
		if(server.sendCommand(command))
		{
			for(int i = 0;i < switchButtons.size()-1;i++){
				relay_states[i] = switchButtons.get(i).getCheckState();
			}
			// Stores the opposite of the new state for the switch just toggled, so a later send
			// error returns it to where it was before this toggle.
			relay_states[number] = !isChecked;
			// SELECT ALL copies its new state to all sixteen relays and LEDs.
			if(number == 16)
			{
				for(int i = 0;i < switchButtons.size()-1;i++)
				{
					switchButtons.get(i).setChecked(false,isChecked);
				}

				for(int i = 0;i < leds.size();i++){
					if(isChecked){
						leds.get(i).setImageResource(R.drawable.imatic_led_on);
					}else{
						leds.get(i).setImageResource(R.drawable.imatic_led_off);
					}
				}
			}else{
				if(isChecked)	//如果开始进行开灯操作，如果灯开得个数为16则SELECT ALL状态更新为开
				{
					leds.get(number).setImageResource(R.drawable.imatic_led_on);
					int on_number = 0;
					// Counts checked relays 0-15 and sets SELECT ALL on only when all 16 are on.
					for(int i = 0;i < 16;i++){
						if(switchButtons.get(i).getCheckState())
						{
							on_number ++;
						}
					}
					if(on_number == 16)
					{
						switchButtons.get(16).setChecked(false, true);
					}
				}else	//如果开始进行关灯操作，则SELECT ALL状态更新为关
				{
					leds.get(number).setImageResource(R.drawable.imatic_led_off);
					// Any single relay turned off also clears SELECT ALL.
					switchButtons.get(16).setChecked(false, false);
				}
			}
		}else
		{
			Toast.makeText(this, "Can not connect to Service.", Toast.LENGTH_SHORT).show();
			// When the send fails, the switch is flipped back so the screen does not show a state
			// that was never sent.
			switchButtons.get(number).setChecked(false,!isChecked);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Drops the connection while the activity is not in front; onResume reconnects.
		server.closeSocket();
	}
}
