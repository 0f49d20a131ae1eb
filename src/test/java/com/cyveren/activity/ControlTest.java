/*
 * Drives the 8- and 16-channel control screens in Robolectric against a RelayBoardStub on a
 * loopback port. The tests check the exact hex frame each tap sends, the relay states the board
 * ends with, and the switch and LED views. Each test gets a fresh board on a free port, and that
 * port is stored as both boards' address before any screen opens. board.log is read in arrival
 * order, so each expected entry must be taken with next() before the following one is checked.
 * Socket work runs on real threads, which is why the tests sleep and idle the looper.
 */
package com.cyveren.activity;

import static com.cyveren.activity.MenuTest.closedPort;
import static com.cyveren.activity.MenuTest.idle;
import static com.cyveren.activity.MenuTest.sp;
import static com.cyveren.activity.MenuTest.started;
import static com.cyveren.activity.MenuTest.storeLocalBoards;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyveren.constant.Constants;
import com.cyveren.imatic.R;
import com.cyveren.net.IMaticSocketServer;
import com.cyveren.widget.SwitchButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubs.RelayBoardStub;

@RunWith(RobolectricTestRunner.class)
public class ControlTest {

	private RelayBoardStub board;

	@Before
	public void startBoard() throws Exception {
		// Port 0 lets the system pick a free port, and getPort reads back the one chosen; run
		// blocks in accept, so it gets its own thread.
		board = new RelayBoardStub(0);
		new Thread(board).start();
		storeLocalBoards(board.getPort());
	}

	@After
	public void stopBoard() throws Exception {
		// Closing the server socket ends the board's accept loop, so the next test's board starts
		// clean.
		board.close();
	}

	private String next() throws InterruptedException {
		// Returns null after 5 seconds with nothing logged, so a missing frame fails as a mismatch
		// against null instead of hanging.
		return board.log.poll(5, TimeUnit.SECONDS);
	}

	/** Opens a control screen and waits until it has connected to the stand-in. */
	private <T extends Activity> ActivityController<T> open(Class<T> screen) throws InterruptedException {
		ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
		assertEquals("connected", next());
		// Gives the screen's connection work time to settle before a test taps a switch.
		Thread.sleep(200);
		return controller;
	}

	private static SwitchButton sb(Activity a, int id) {
		return (SwitchButton) a.findViewById(id);
	}

	private static boolean ledOn(Activity a, int id) {
		// Compares the resource the LED image was last created from, read through Robolectric's
		// shadow, with the lit drawable.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.imatic_led_on;
	}

	@Test
	public void channel8SwitchesSendCommandsAndStatesSurviveAPause() throws Exception {
		ActivityController<Channel8ControlActivity> controller = open(Channel8ControlActivity.class);
		Channel8ControlActivity screen = controller.get();
		// Switch 3 on gives channel 03 with state 01 in the 8-channel frame, and relays[3]
		// follows.
		sb(screen, R.id.sb_imatic_8_switch_3).performClick();
		assertEquals("FD022003015D", next());
		assertTrue(board.relays[3]);
		assertTrue(ledOn(screen, R.id.iv_imatic_8_led3));
		assertFalse(ledOn(screen, R.id.iv_imatic_8_led4));
		// Select-all sends channel F8 with 88, which turns relays 1 to 8 on and checks every relay
		// switch.
		sb(screen, R.id.sb_imatic_8_switch_all).performClick();
		assertEquals("FD0220F8885D", next());
		for (int i = 0; i < 8; i++) {
			assertTrue(sb(screen, Constants.IMATIC_8_SWITCH_IDS[i]).getCheckState());
			assertTrue(board.relays[i + 1]);
		}
		// Turning switch 2 off sends state 00.
		sb(screen, R.id.sb_imatic_8_switch_2).performClick();
		assertEquals("FD022002005D", next());
		// The screen is destroyed and reopened, and its switches must come back from saved state,
		// not from the board.
		controller.pause().stop().destroy();
		Channel8ControlActivity again = open(Channel8ControlActivity.class).get();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		// Every switch id must be checked except index 1 (switch 2, turned off) and index 8, the
		// ninth id.
		for (int i = 0; i < 9; i++) {
			assertEquals(i != 1 && i != 8, sb(again, Constants.IMATIC_8_SWITCH_IDS[i]).getCheckState());
		}
	}

	@Test
	public void channel16TakesStatesFromTheBoardAndSendsCommands() throws Exception {
		// Relays 1 and 10 are preset, so the screen can only learn them from the board's reply;
		// they appear at view indexes 0 and 9.
		board.relays[1] = true;
		board.relays[10] = true;
		Channel16ControlActivity screen = open(Channel16ControlActivity.class).get();
		// The first frame the 16-channel screen sends is a status query: op 10 with sum 58 + 01 +
		// 10 = 69.
		assertEquals("5801100000000069", next());
		// Polls up to 50 times at 100 ms, about 5 s, and idles the main looper so the reply
		// handled on the socket thread reaches the views.
		for (int tries = 0; !sb(screen, R.id.sb_imatic_16_switch_1).getCheckState() && tries < 50; tries++) {
			Thread.sleep(100);
			idle();
		}
		for (int i = 0; i < 16; i++) {
			boolean on = i == 0 || i == 9;
			assertEquals(on, sb(screen, Constants.IMATIC_16_SWITCH_IDS[i]).getCheckState());
			assertEquals(on, ledOn(screen, Constants.IMATIC_16_LED_IDS[i]));
		}
		sb(screen, R.id.sb_imatic_16_switch_16).performClick();
		// Relay 16 on is op 12 with byte 6 = 0x10, and the sum is 58 + 01 + 12 + 10 = 7B.
		assertEquals("580112000000107B", next());
		assertTrue(board.relays[16]);
		assertTrue(ledOn(screen, R.id.iv_imatic_16_led16));
		SwitchButton all = sb(screen, R.id.sb_imatic_16_switch_all);
		all.performClick();
		// Select-all on sends op 13 with mask FFFF; 58 + 01 + 13 + FF + FF = 0x26A, which is cut
		// to 6A. The second tap turns it off and sends mask 0000 with sum 6C.
		assertEquals("5801130000FFFF6A", next());
		all.performClick();
		assertEquals("580113000000006C", next());
		// After select-all is turned off, every relay, switch and LED is off, including relay 16
		// and the preset ones.
		for (int i = 0; i < 16; i++) {
			assertFalse(board.relays[i + 1]);
			assertFalse(sb(screen, Constants.IMATIC_16_SWITCH_IDS[i]).getCheckState());
			assertFalse(ledOn(screen, Constants.IMATIC_16_LED_IDS[i]));
		}
	}

	@Test
	public void aFailedSendToastsAndPutsTheSwitchBack() throws Exception {
		// Nothing listens on this port, so every connect and send fails.
		storeLocalBoards(closedPort());
		int[] relay1 = { R.id.sb_imatic_8_switch_1, R.id.sb_imatic_16_switch_1 };
		Class<?>[] screens = { Channel8ControlActivity.class, Channel16ControlActivity.class };
		for (int i = 0; i < 2; i++) {
			// The sleep gives the failed connect attempt time to finish before the tap.
			Activity screen = Robolectric.setupActivity(screens[i].asSubclass(Activity.class));
			Thread.sleep(300);
			sb(screen, relay1[i]).performClick();
			// The failure must show this exact toast and leave switch 1 unchecked, even though the
			// tap flipped it first.
			assertEquals("Can not connect to Service.", ShadowToast.getTextOfLatestToast());
			assertFalse(sb(screen, relay1[i]).getCheckState());
		}
	}

	@Test
	public void aSendBeforeTheSocketExistsReconnectsInsteadOfCrashing() throws Exception {
		// Builds the server directly and sends before any connect; sendCommand must return false
		// and open a connection, which the board logs.
		IMaticSocketServer server = new IMaticSocketServer("127.0.0.1", board.getPort(), 8, new Handler(Looper.getMainLooper()));
		assertFalse(server.sendCommand(Constants.IMATIC_8_COMMANDS[0]));
		assertEquals("connected", next());
	}

	/**
	 * Tapping the title opens a popup, and the application shadow returns the latest one shown.
	 */
	private PopupWindow tapTitle(Activity screen) {
		screen.findViewById(R.id.tv_top_bar_title).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void titleOpensThePopupWithStateSettingsAndDeviceInfo() throws Exception {
		Class<?>[] screens = { Channel8ControlActivity.class, Channel16ControlActivity.class };
		int[] panels = { R.id.ll_imatic_8_state, R.id.ll_imatic_16_state };
		String[] types = { "8", "16" };
		for (int i = 0; i < 2; i++) {
			Activity screen = open(screens[i].asSubclass(Activity.class)).get();
			// Drops whatever the screen logged so far, such as the 16-channel status query, so the
			// final next() sees only the reconnect.
			board.log.clear();
			View panel = screen.findViewById(panels[i]);
			PopupWindow popup = tapTitle(screen);
			assertTrue(popup.isShowing());
			View content = popup.getContentView();
			// The state row toggles the state panel: the first tap hides it and the row's label
			// then reads the show string, and the second tap shows it again. The label is read
			// through the first popup's content view, so the screen must reuse one popup.
			content.findViewById(R.id.ll_more_function_to_show_state).performClick();
			assertEquals(View.GONE, panel.getVisibility());
			tapTitle(screen);
			assertEquals(screen.getString(R.string.state_show),
					((TextView) content.findViewById(R.id.tv_state_name)).getText().toString());
			content.findViewById(R.id.ll_more_function_to_show_state).performClick();
			assertEquals(View.VISIBLE, panel.getVisibility());
			tapTitle(screen).getContentView().findViewById(R.id.ll_more_function_to_setting).performClick();
			assertEquals(SystemSettingActivity.class.getName(), started(screen));
			tapTitle(screen).getContentView().findViewById(R.id.ll_more_function_info).performClick();
			AlertDialog info = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			assertEquals("127.0.0.1", ((TextView) info.findViewById(R.id.tv_device_info_device_ip)).getText().toString());
			assertEquals("" + board.getPort(),
					((TextView) info.findViewById(R.id.tv_device_info_device_port)).getText().toString());
			// The info dialog shows the stored address and port, and its change-IP button starts
			// the IP settings screen.
			info.findViewById(R.id.bt_to_change_ip).performClick();
			assertEquals(SettingIpActivity.class.getName(), started(screen));
			tapTitle(screen).getContentView().findViewById(R.id.ll_more_function_info).performClick();
			info.findViewById(R.id.bt_to_change_connect).performClick();
			// The reconnect button must set imatic_8_has_init or imatic_16_has_init and open a new
			// connection to the board.
			assertTrue(sp().getBoolean("imatic_" + types[i] + "_has_init", false));
			assertEquals("connected", next());
		}
	}

	@Test
	public void topBarSwapsScreensAndBackLeadsToTheMainMenu() throws Exception {
		Channel8ControlActivity eight = open(Channel8ControlActivity.class).get();
		// The menu icon swaps to the other board's screen and finishes the current one; back from
		// the 16-channel screen goes to the main menu.
		eight.findViewById(R.id.iv_top_bar_menu).performClick();
		assertEquals(Channel16ControlActivity.class.getName(), started(eight));
		assertTrue(eight.isFinishing());
		Channel16ControlActivity sixteen = open(Channel16ControlActivity.class).get();
		sixteen.findViewById(R.id.iv_top_bar_menu).performClick();
		assertEquals(Channel8ControlActivity.class.getName(), started(sixteen));
		sixteen.findViewById(R.id.iv_top_bar_back).performClick();
		assertEquals(MainActivity.class.getName(), started(sixteen));
	}
}
