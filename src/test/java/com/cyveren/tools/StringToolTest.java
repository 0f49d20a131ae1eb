/*
 * Pins the helpers behind the command frames and IP checks: sToByte reads two hex characters per
 * byte and returns null for an odd length, tran10To2 returns eight bits with the lowest first, and
 * isIp accepts four dotted decimal parts from 0 to 255 and ignores surrounding spaces.
 */
package com.cyveren.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringToolTest {
	private final StringTool tool = new StringTool();

	@Test
	public void sToByteTakesHexPairsAndRefusesOddLength() {
		assertArrayEquals(new byte[] { 0x58, 0x01, 0x12, 0, 0, 0, 0x10, 0x7B },
				tool.sToByte("580112000000107B"));
		// FF becomes -1 because Java bytes are signed.
		assertArrayEquals(new byte[] { 10, -1 }, tool.sToByte("0AFF"));
		assertNull(tool.sToByte("FD0"));
	}

	@Test
	public void tran10To2PutsTheLowestBitFirst() {
		// 6 is binary 110, so indexes 1 and 2 are set.
		assertArrayEquals(new int[] { 0, 1, 1, 0, 0, 0, 0, 0 }, tool.tran10To2(6));
		assertArrayEquals(new int[] { 1, 0, 0, 0, 0, 0, 0, 1 }, tool.tran10To2(129));
		assertArrayEquals(new int[8], tool.tran10To2(0));
	}

	@Test
	public void isIpChecksFormAndRange() {
		assertTrue(tool.isIp("127.0.0.1"));
		assertTrue(tool.isIp(" 192.168.1.254 "));
		assertFalse(tool.isIp("192.168.1.256"));
		assertFalse(tool.isIp("300.1.1.1"));
		assertFalse(tool.isIp("192.168.1"));
		assertFalse(tool.isIp("192.168.1.1.1"));
		assertFalse(tool.isIp("a.b.c.d"));
		assertFalse(tool.isIp(""));
	}
}
