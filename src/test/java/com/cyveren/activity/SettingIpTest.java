/*
 * Tests the IP settings screen, which edits address and port through dialogs and saves them under
 * the model chosen in its spinner: position 0 writes the imatic_8 keys and position 1 the
 * imatic_16 keys. Valid input is saved and shown. An invalid address or out-of-range port is
 * refused with a different toast, and a port containing letters produces no toast at all.
 */
package com.cyveren.activity;

import static com.cyveren.activity.MenuTest.clickForDialog;
import static com.cyveren.activity.MenuTest.idle;
import static com.cyveren.activity.MenuTest.ok;
import static com.cyveren.activity.MenuTest.sp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.widget.Spinner;
import android.widget.TextView;

import com.cyveren.imatic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingIpTest {

	private SettingIpActivity settings;

	private String text(int id) {
		return ((TextView) settings.findViewById(id)).getText().toString();
	}

	private void enter(int rowId, int editId, String text) {
		// Opens the row's dialog, enters the text and confirms it.
		ok(clickForDialog(settings, rowId), editId, text);
	}

	private void choose(int position) {
		((Spinner) settings.findViewById(R.id.s_device_type)).setSelection(position);
		idle();
	}

	@Test
	public void addressAndPortAreStoredUnderTheChosenModel() {
		settings = Robolectric.setupActivity(SettingIpActivity.class);
		// Lets the spinner's first selection callback run before anything is entered.
		idle();
		choose(1);
		enter(R.id.ll_alter_ip, R.id.et_imatic_ip, "127.0.0.1");
		enter(R.id.ll_alter_port, R.id.et_imatic_port, "40000");
		assertEquals("127.0.0.1", sp().getString("imatic_16_ip", null));
		assertEquals(40000, sp().getInt("imatic_16_port", -1));
		assertEquals("127.0.0.1", text(R.id.tv_setting_id_id));
		assertEquals("40000", text(R.id.tv_setting_id_port));
		// Saving under the 16-channel model must leave the 8-channel keys untouched.
		assertFalse(sp().contains("imatic_8_ip"));
		choose(0);
		enter(R.id.ll_alter_ip, R.id.et_imatic_ip, "127.0.0.2");
		enter(R.id.ll_alter_port, R.id.et_imatic_port, "30001");
		assertEquals("127.0.0.2", sp().getString("imatic_8_ip", null));
		assertEquals(30001, sp().getInt("imatic_8_port", -1));
		// Switching to the 8-channel model must not overwrite the 16-channel values.
		assertEquals("127.0.0.1", sp().getString("imatic_16_ip", null));
	}

	@Test
	public void badAddressAndPortAreRefused() {
		settings = Robolectric.setupActivity(SettingIpActivity.class);
		idle();
		enter(R.id.ll_alter_ip, R.id.et_imatic_ip, "127.0.0.1");
		// Keeps the toast text of a valid save so later refusals can be compared with it.
		String saved = ShadowToast.getTextOfLatestToast();
		// An octet above 255 and empty text must each give another toast and keep the stored
		// address.
		for (String bad : new String[] { "300.1.1.1", "" }) {
			enter(R.id.ll_alter_ip, R.id.et_imatic_ip, bad);
			assertNotEquals(saved, ShadowToast.getTextOfLatestToast());
			assertEquals("127.0.0.1", sp().getString("imatic_8_ip", null));
		}
		enter(R.id.ll_alter_port, R.id.et_imatic_port, "3000");
		saved = ShadowToast.getTextOfLatestToast();
		// 65536 is one past the largest TCP port, so it must be refused.
		enter(R.id.ll_alter_port, R.id.et_imatic_port, "65536");
		assertNotEquals(saved, ShadowToast.getTextOfLatestToast());
		assertEquals(3000, sp().getInt("imatic_8_port", -1));
		int toasts = ShadowToast.shownToastCount();
		// A port with a letter shows no toast and changes neither the stored nor the shown port.
		enter(R.id.ll_alter_port, R.id.et_imatic_port, "30a");
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(3000, sp().getInt("imatic_8_port", -1));
		assertEquals("3000", text(R.id.tv_setting_id_port));
	}
}
