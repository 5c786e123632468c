/*
 * Checks two byte-level rules of the pad messages. First, encode writes a header before the
 * payload, and the header's length byte counts the whole message. Second, both state parsers
 * return false for a report too short to hold a state.
 */
package com.obvotor.pad.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Encoding of outgoing pad messages and the state parser's short-report branch. */
@RunWith(RobolectricTestRunner.class)
public class PadMessagesTest {

	@Test
	public void encodePutsTypeAndTotalLengthBeforeThePayload() {
		BleMessages.BleMessage ble = new BleMessages.BleMessageTypeTwo();
		ble.setPayload(new byte[] { 5, 6 });
		// The BLE header is three bytes here, so two payload bytes give a length of 5.
		assertArrayEquals(new byte[] { 0x20, 5, 2, 5, 6 }, ble.encode());

		UsbXbox360Messages.UsbXbox360Message usb = new UsbXbox360Messages.UsbXbox360MessageTypeOne();
		usb.setPayload(new byte[] { 3 });
		// The USB header is two bytes, so one payload byte gives a length of 3.
		assertArrayEquals(new byte[] { 1, 3, 3 }, usb.encode());
	}

	@Test
	public void shortStateReportIsRefused() {
		// Four bytes each; the full BLE state report fed in PadServiceTest is 14 bytes long.
		assertFalse(new BleMessages.BleStateMessage().parse(new byte[] { 0x20, 4, 1, 0 }));
		assertFalse(new UsbXbox360Messages.UsbXbox360StateMessage().parse(new byte[] { 0, 4, 0, 0 }));
	}
}
