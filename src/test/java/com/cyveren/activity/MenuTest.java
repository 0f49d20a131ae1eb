/*
 * Checks the main menu, name editing, settings rows, default device choice and grid adapter
 * through Robolectric, and supplies the static helpers that ControlTest, SettingIpTest and
 * StartTest import. All state goes through the imatic_data shared preferences, which Robolectric
 * resets between tests, so each test writes the keys it needs first. Screens are not really
 * navigated: started reads the next Intent an activity queued, and a test builds the target itself
 * when it needs it.
 */
package com.cyveren.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyveren.adapter.GridViewSwitchAdapter;
import com.cyveren.imatic.R;
import com.cyveren.imatic.WelcomeActivity;
import com.cyveren.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Uses the same file and mode the app reads, so keys written here are the ones the screens
	 * see.
	 */
	public static SharedPreferences sp() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("imatic_data", Context.MODE_PRIVATE);
	}

	/** Points both boards at the given port of this machine. */
	static void storeLocalBoards(int port) {
		// commit is synchronous, so the values are in place before the caller opens a screen.
		sp().edit().putString("imatic_8_ip", "127.0.0.1").putInt("imatic_8_port", port)
				.putString("imatic_16_ip", "127.0.0.1").putInt("imatic_16_port", port).commit();
	}

	/** A port of this machine where nothing listens. */
	static int closedPort() throws IOException {
		// Binds port 0 to get a free port number, then closes the socket so connections to that
		// port are refused.
		ServerSocket free = new ServerSocket(0);
		free.close();
		return free.getLocalPort();
	}

	static void idle() {
		// Runs every task already queued on the main looper without moving the clock forward.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String started(android.app.Activity activity) {
		// Takes the next queued start Intent off the shadow, so each call consumes one; with none
		// queued it returns null and getComponent throws a NullPointerException.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	static AlertDialog clickForDialog(android.app.Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Depends on the click showing an AlertDialog at once; getLatestDialog returns whichever
		// dialog was shown last.
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	/**
	 * Types the text, presses the positive button, then idles so work posted by the button handler
	 * runs before any assertion.
	 */
	static void ok(AlertDialog dialog, int editId, String text) {
		((TextView) dialog.findViewById(editId)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void mainMenuShowsNamesAndOpensScreensAndShops() {
		sp().edit().putString("imatic_8_name", "Garden").putString("imatic_16_name", "Barn").commit();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals("Garden", ((TextView) main.findViewById(R.id.tv_main_imatic_8_name)).getText().toString());
		assertEquals("Barn", ((TextView) main.findViewById(R.id.tv_main_imatic_16_name)).getText().toString());
		main.findViewById(R.id.ll_main_to_imatic8).performClick();
		assertEquals(Channel8ControlActivity.class.getName(), started(main));
		main.findViewById(R.id.ll_main_to_imatic16).performClick();
		assertEquals(Channel16ControlActivity.class.getName(), started(main));
		main.findViewById(R.id.iv_main_to_setting).performClick();
		assertEquals(SystemSettingActivity.class.getName(), started(main));
		// The buy dialog is opened again for each shop; each tap must start an ACTION_VIEW with
		// the matching URI host and dismiss the dialog.
		int[] shops = { R.id.bt_goto_sain3, R.id.bt_goto_amz, R.id.bt_goto_ebay };
		String[] hosts = { "www.shop.example", "www.amazon.com", "cgi.ebay.com" };
		for (int i = 0; i < shops.length; i++) {
			AlertDialog dialog = clickForDialog(main, R.id.iv_main_to_buy);
			dialog.findViewById(shops[i]).performClick();
			Intent view = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(hosts[i], Uri.parse(view.getDataString()).getHost());
			assertFalse(dialog.isShowing());
		}
	}

	/** Renames title, relay 1 and select-all from the given control screen and saves them. */
	private void renameFrom(Class<? extends android.app.Activity> screen, String prefix, int rows, int nameId) {
		// The screen's edit icon queues an Intent, which is then used to build the name editor, so
		// the editor gets whatever extras the screen put in.
		ActivityController<? extends android.app.Activity> control = Robolectric.buildActivity(screen).setup();
		control.get().findViewById(R.id.iv_top_bar_edit).performClick();
		Intent edit = shadowOf(control.get()).getNextStartedActivity();
		SwitchNameEditActvity names = Robolectric.buildActivity(SwitchNameEditActvity.class, edit).setup().get();
		ListView list = (ListView) names.findViewById(R.id.lv_alter_relay_names);
		// The 8-channel list has 10 rows and the 16-channel list 18: row 0 is the board name, the
		// last row is select-all, and the relays lie in between, as the keys checked below show.
		assertEquals(rows, list.getAdapter().getCount());
		String[] renamed = { "Yard", "Pump", "Everything" };
		int[] positions = { 0, 1, rows - 1 };
		for (int i = 0; i < 3; i++) {
			// Each item click opens an edit dialog, which ok fills and confirms.
			list.performItemClick(list.getChildAt(positions[i]), positions[i], positions[i]);
			ok((AlertDialog) ShadowAlertDialog.getLatestDialog(), R.id.et_edit_led_name, renamed[i]);
		}
		// Row 1 must already show the new name, which means the list was refreshed before saving.
		assertEquals("Pump", ((TextView) list.getChildAt(1).findViewById(R.id.tv_edit_itme_led_name)).getText().toString());
		names.findViewById(R.id.tv_top_bar_save).performClick();
		assertTrue(names.isFinishing());
		assertEquals("Yard", sp().getString("imatic_" + prefix + "_name", null));
		assertEquals("Pump", sp().getString(prefix + "-RELAY01", null));
		assertEquals("Everything", sp().getString(prefix + "-SELECT ALL", null));
		// The title and the relay 1 label must refresh on pause and resume alone, without
		// rebuilding the screen.
		control.pause().resume();
		View shown = control.get().getWindow().getDecorView();
		assertEquals("Yard", ((TextView) shown.findViewById(R.id.tv_top_bar_title)).getText().toString());
		assertEquals("Pump", ((TextView) shown.findViewById(nameId)).getText().toString());
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals("Yard", ((TextView) main.findViewById(
				prefix.equals("8") ? R.id.tv_main_imatic_8_name : R.id.tv_main_imatic_16_name)).getText().toString());
		control.pause();
	}

	@Test
	public void namesAreEditedAndShownForBothBoards() throws IOException {
		// No board listens, so the control screens cannot connect and only naming is exercised.
		storeLocalBoards(closedPort());
		renameFrom(Channel8ControlActivity.class, "8", 10, R.id.tv_imatic_8_switch_1);
		renameFrom(Channel16ControlActivity.class, "16", 18, R.id.tv_imatic_16_switch_1);
	}

	@Test
	public void namesSavedBeforeAnyBoardScreenStoreNothing() {
		// Opened without the Intent a control screen would send, so saving must store no name at
		// all.
		SwitchNameEditActvity names = Robolectric.setupActivity(SwitchNameEditActvity.class);
		names.findViewById(R.id.tv_top_bar_save).performClick();
		assertTrue(names.isFinishing());
		assertFalse(sp().contains("imatic_8_name"));
	}

	@Test
	public void systemSettingsRowsOpenTheirScreens() {
		SystemSettingActivity settings = Robolectric.setupActivity(SystemSettingActivity.class);
		settings.findViewById(R.id.rl_system_item_setting_ip).performClick();
		assertEquals(SettingIpActivity.class.getName(), started(settings));
		settings.findViewById(R.id.rl_system_item_defaut_device).performClick();
		assertEquals(SelectDefaultDeviceActivity.class.getName(), started(settings));
		settings.findViewById(R.id.rl_system_item_product_info).performClick();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(DeviceInfoActivity.class.getName(), next.getComponent().getClassName());
		DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class, next).setup().get();
		// The picture is found by position as the second child of the layout's root view.
		ViewGroup root = (ViewGroup) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
		ImageView picture = (ImageView) root.getChildAt(1);
		assertEquals(R.drawable.imatic_product_info, shadowOf(picture.getDrawable()).getCreatedFromResId());
		info.findViewById(R.id.iv_top_bar_back).performClick();
		assertTrue(info.isFinishing());
	}

	/** Starts the launcher, lets the splash pass and returns the screen it opened. */
	public static String launch() {
		WelcomeActivity welcome = Robolectric.setupActivity(WelcomeActivity.class);
		// Moves the main looper clock 1 s forward so the welcome screen's delayed work runs.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertTrue(welcome.isFinishing());
		return started(welcome);
	}

	@Test
	public void defaultDeviceIsStoredAtOnceAndOpensAtLaunch() {
		// Marks the introduction as seen, so launch follows the default device instead.
		sp().edit().putBoolean("isFirstLogin", false).commit();
		SelectDefaultDeviceActivity select = Robolectric.setupActivity(SelectDefaultDeviceActivity.class);
		// Each radio tap stores the choice at once, 16 for the 16-channel board and 0 for none,
		// and launch then opens the matching screen.
		select.findViewById(R.id.rb_default_device_imatic_16).performClick();
		assertEquals(16, sp().getInt("default_device_id", -1));
		assertEquals(Channel16ControlActivity.class.getName(), launch());
		select.findViewById(R.id.rb_default_device_none).performClick();
		assertEquals(0, sp().getInt("default_device_id", -1));
		assertEquals(MainActivity.class.getName(), launch());
	}

	@Test
	public void gridRowsShowNameAndSwitchState() {
		GridView grid = new GridView(RuntimeEnvironment.getApplication());
		String[] names = { "Lamp", "Fan" };
		boolean[] states = { true, false };
		// Tests the adapter alone: getView gets no recycled view, and each switch state must come
		// from the states array.
		GridViewSwitchAdapter adapter = new GridViewSwitchAdapter(names, states, RuntimeEnvironment.getApplication());
		grid.setAdapter(adapter);
		for (int i = 0; i < 2; i++) {
			View row = adapter.getView(i, null, grid);
			assertEquals(names[i], ((TextView) row.findViewById(R.id.tv_gv_led_item_name)).getText().toString());
			assertEquals(states[i], ((SwitchButton) row.findViewById(R.id.sb_gv_led_item_switch)).getCheckState());
		}
	}
}
