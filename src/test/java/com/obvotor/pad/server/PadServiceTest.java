/*
 * Exercises the pad service under Robolectric. Setup enables the Bluetooth adapter, disconnects
 * pads an earlier test left in DeviceManager, sets up GamePadService and registers a Recorder as
 * client. A BLE pad is connected by broadcasting ACTION_UUID with its service UUID and waiting for
 * the manager to open a GATT. The test then gives that GATT report and command characteristics and
 * a connection, and feeds reports by calling the GATT callback directly. The tests check client
 * events, command writes, game messages, controller ids, USB Xbox 360 detection, stats posting and
 * service stop.
 */
package com.obvotor.pad.server;

import static com.lanralor.GDTestSupport.await;
import static com.lanralor.GDTestSupport.sent;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.os.Handler;
import android.os.IBinder;
import android.os.ParcelUuid;
import android.view.KeyEvent;

import com.lanralor.plugin.GDActivity;
import com.obvotor.pad.ControllerListener;
import com.obvotor.pad.IPadCallback;
import com.obvotor.pad.PadKeyEvent;
import com.obvotor.pad.PadMotionEvent;
import com.obvotor.pad.PadSensorEvent;
import com.obvotor.pad.PadServiceBinder;
import com.obvotor.pad.PadStateEvent;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.server.StandInServer;

/** Pads reach DeviceManager's clients and the game the way GamePadService joins them. */
@RunWith(RobolectricTestRunner.class)
public class PadServiceTest {
	private Application app;
	private DeviceManager manager;
	/**
	 * Registered in each test's setup under the name "recorder".
	 */
	private final Recorder client = new Recorder();

	/** A client of DeviceManager that keeps each event as text. */
	static class Recorder implements IPadCallback {
		/**
		 * Synchronized because the tests read it while events may still be arriving; sensor events
		 * are not recorded.
		 */
		final List<String> got = Collections.synchronizedList(new ArrayList<String>());

		public void onKeyEvent(PadKeyEvent e) {
			got.add("key " + e.getKeyCode() + " " + e.getAction());
		}

		public void onMotionEvent(PadMotionEvent e) {
			got.add("motion " + e.getAxis() + " " + e.getX() + " " + e.getY());
		}

		public void onSensorEvent(PadSensorEvent e) {
		}

		public void onStateEvent(PadStateEvent e) {
			got.add("state " + e.getControllerId() + " " + e.getState());
		}

		public IBinder asBinder() {
			return null;
		}
	}

	@Before
	public void start() {
		app = RuntimeEnvironment.getApplication();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// getInstance returns the shared manager, so pads from a previous test are dropped before
		// the service starts.
		DeviceManager.getInstance(app).disConnect();
		Robolectric.setupService(GamePadService.class);
		manager = DeviceManager.getInstance(app);
		manager.registerCallback(client, "recorder");
		// Cleared last so messages from setup cannot satisfy a test's sent checks.
		UnityPlayer.sentMessages.clear();
	}

	/** A BLE pad found by its UUIDs, connected over GATT; returns its GATT. */
	private BluetoothGatt connectBlePad(String mac) throws Exception {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
		Intent found = new Intent(BluetoothDevice.ACTION_UUID).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
				.putExtra(BluetoothDevice.EXTRA_UUID, new ParcelUuid[] {new ParcelUuid(Device_Ble.SERVICE_UUID)});
		app.sendBroadcast(found);
		// The manager creates the device and its GATT on its own once the broadcast is handled, so
		// the test waits until both show up in the private devices map.
		Map<String, BaseDevice> devices = ReflectionHelpers.getField(manager, "devices");
		await(() -> devices.get(mac) != null && ReflectionHelpers.getField(devices.get(mac), "gatt") != null);
		BluetoothGatt gatt = ReflectionHelpers.getField(devices.get(mac), "gatt");
		// The shadow GATT has no services until given one; report() pushes data through REPORT,
		// and COMMAND is made writable so commands such as 8 and the motor values land in it.
		BluetoothGattService service = new BluetoothGattService(Device_Ble.SERVICE_UUID, 0);
		service.addCharacteristic(new BluetoothGattCharacteristic(Device_Ble.REPORT_UUID, 0, 0));
		service.addCharacteristic(new BluetoothGattCharacteristic(Device_Ble.COMMAND_UUID,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
		shadowOf(gatt).addDiscoverableService(service);
		// After the connection, the client is told "state <id> 1", which callers await.
		shadowOf(gatt).notifyConnection(mac);
		return gatt;
	}

	/**
	 * Takes ints so reports can be written as 0x80 or 0xff without casts; each value is narrowed
	 * to a byte.
	 */
	private static void report(BluetoothGatt gatt, int... bytes) {
		byte[] data = new byte[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			data[i] = (byte) bytes[i];
		}
		BluetoothGattCharacteristic report = gatt.getService(Device_Ble.SERVICE_UUID).getCharacteristic(Device_Ble.REPORT_UUID);
		report.setValue(data);
		// Calls the GATT callback directly, as a notification from the pad would.
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, report);
	}

	@Test
	public void bleReportReachesClientsAndGame() throws Exception {
		// GDActivity is built only here, since only this test checks messages to the game.
		Robolectric.buildActivity(GDActivity.class).setup();
		BluetoothGatt gatt = connectBlePad("00:11:22:33:44:55");
		await(() -> client.got.contains("state 1 1"));
		// a connected pad is sent command 8
		assertArrayEquals(new byte[] {0x20, 3, 8}, shadowOf(gatt).getLatestWrittenBytes());
		// A pressed, left stick pushed to raw Y 0xff
		report(gatt, 0x20, 14, 1, 0, 0x04, 0, 0, 0x80, 0, 0xff, 0, 0x80, 0, 0x80);
		// The other axes stay at raw 0x80 and give 0.0, while raw Y 0xff reaches the game as yAxis
		// -1.0; OnKeyDown carries controller id 1.
		await(() -> sent("OnKeyDown", "1") && sent("OnLeftThumbStick", "{\"xAxis\":0.0,\"yAxis\":-1.0}"));
		// Action 0 is KeyEvent.ACTION_DOWN.
		assertTrue(client.got.contains("key " + KeyEvent.KEYCODE_BUTTON_A + " 0"));
		assertTrue(manager.isKeysDown(1, new int[] {KeyEvent.KEYCODE_BUTTON_A}));
		// The same report with the button byte cleared releases A, so OnKeyUp follows.
		report(gatt, 0x20, 14, 1, 0, 0, 0, 0, 0x80, 0, 0x80, 0, 0x80, 0, 0x80);
		await(() -> sent("OnKeyUp", "1"));
		assertFalse(manager.isKeysDown(1, new int[] {KeyEvent.KEYCODE_BUTTON_A}));
	}

	@Test
	public void commandsMotorAndPadList() throws Exception {
		String mac = "00:11:22:33:44:56";
		BluetoothGatt gatt = connectBlePad(mac);
		await(() -> client.got.contains("state 1 1"));
		// The pad list's first entry is the pad just connected.
		assertEquals(mac, manager.getPadList()[0].getMac());
		// 0.5 and 1.0 scale to 128 and 255
		assertTrue(manager.setMotor(1, 0.5f, 1.0f));
		assertArrayEquals(new byte[] {0x20, 5, 2, (byte) 128, (byte) 255}, shadowOf(gatt).getLatestWrittenBytes());
		// A strength of 256 is refused, and so is controller 2, which has no pad.
		assertFalse(manager.setMotor(1, 256, 0));
		assertFalse(manager.setMotor(2, 1, 1));
		// execCommand gives 1 for a connected MAC, 0 for an unknown one, and -1 for a null MAC or
		// for command 3.
		assertEquals(1, manager.execCommand(8, mac, null));
		assertEquals(0, manager.execCommand(8, "00:00:00:00:00:00", null));
		assertEquals(-1, manager.execCommand(8, null, null));
		assertEquals(-1, manager.execCommand(3, mac, null));
		manager.disConnect(mac);
		// Once no pad is connected, getPadList returns null rather than an empty array.
		assertNull(manager.getPadList());
	}

	@Test
	public void connectedPadGetsLowestFreeControllerId() throws Exception {
		// Ids 1 and 2 are handed out in order; after pad 1 leaves, the next pad takes the freed 1
		// rather than 3.
		connectBlePad("00:11:22:33:44:01");
		await(() -> client.got.contains("state 1 1"));
		connectBlePad("00:11:22:33:44:02");
		await(() -> client.got.contains("state 2 1"));
		manager.disConnect("00:11:22:33:44:01");
		// Cleared so the earlier "state 1 1" cannot satisfy the wait below.
		client.got.clear();
		connectBlePad("00:11:22:33:44:03");
		await(() -> client.got.contains("state 1 1"));
		// two pads connected together: the first one's event gets its id, the other waits for its own
		Map<String, BaseDevice> devices = ReflectionHelpers.getField(manager, "devices");
		for (String mac : new String[] {"00:11:22:33:44:04", "00:11:22:33:44:05"}) {
			// Put in by hand in connection state 3 with no id yet, so only the device named by the
			// event's MAC is assigned one.
			devices.put(mac, new Device_Ble(app, manager, mac));
			devices.get(mac).setConnectionState(3);
		}
		client.got.clear();
		PadStateEvent first = new PadStateEvent(0, -1, 1, 1);
		first.setMac("00:11:22:33:44:04");
		manager.onStateEvent(first);
		// Ids 1 and 2 are taken, so the first pad gets 3 and the second stays at -1 until its own
		// state event.
		assertEquals(List.of("state 3 1"), client.got);
		assertEquals(3, devices.get("00:11:22:33:44:04").getControllerID());
		assertEquals(-1, devices.get("00:11:22:33:44:05").getControllerID());
	}

	@Test
	public void xbox360ReportReachesClients() {
		// Descriptors that Device_UsbXbox360.isValidDevice accepts and Device_Usb.isValidDevice
		// rejects. Interface 0 has an IN endpoint 0x81 and an OUT endpoint 0x01, the direction
		// given by the address's top bit.
		UsbInterface[] interfaces = new UsbInterface[4];
		for (int i = 0; i < 4; i++) {
			interfaces[i] = new UsbInterface(i, 0, null, UsbConstants.USB_CLASS_VENDOR_SPEC, 0x5d, 1);
		}
		interfaces[0].setEndpoints(new UsbEndpoint[] {
				new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_INT, 32, 4),
				new UsbEndpoint(0x01, UsbConstants.USB_ENDPOINT_XFER_INT, 32, 8)});
		UsbConfiguration config = new UsbConfiguration(1, null, 0, 0);
		config.setInterfaces(interfaces);
		UsbDevice usb = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x45e, 0x28e, 0xff, 0xff, 0xff, null, null,
				"1.0", new UsbConfiguration[] {config}, null, false, false, false, false, false).build(new IUsbSerialReader.Default());
		assertTrue(Device_UsbXbox360.isValidDevice(usb));
		assertFalse(Device_Usb.isValidDevice(usb));
		Device_UsbXbox360 pad = new Device_UsbXbox360(app, manager, usb);
		// B pressed, right stick at raw 0x7f (axis 0xff)
		byte[] data = new byte[20];
		// Only bytes 1, 3 and 11 are set (the length 20, the B bit and the raw stick value); the
		// rest stay zero.
		data[1] = 20;
		data[3] = 0x20;
		data[11] = 0x7f;
		pad.onReport(data);
		// Only the last two events are compared, leaving out whatever came before the report; raw
		// 0x7f in byte 11 comes out on axis 201 as x 1.0, y 0.0.
		assertEquals(List.of("key " + KeyEvent.KEYCODE_BUTTON_B + " 0", "motion 201 1.0 0.0"),
				client.got.subList(client.got.size() - 2, client.got.size()));
	}

	@Test
	public void usageStatsPostedOnAppSwitch() throws Exception {
		// A server of its own, since the stats URL is read from pad.stats.url.
		StandInServer server = StandInServer.start(0);
		System.setProperty("pad.stats.url", server.getUrl() + "/stats");
		try {
			manager.registerCallback(client, "com.example.first");
			// the first app's session began five minutes ago
			ReflectionHelpers.setField(manager, "sessionStart", System.currentTimeMillis() - 300000);
			manager.registerCallback(client, "com.example.second");
			// The post happens off the test thread, so the test waits for the /stats line.
			await(() -> server.getRequests().stream()
					.anyMatch(r -> r.startsWith("/stats ") && r.contains("\"packageName\":\"com.example.first\"")));
		} finally {
			server.stop();
		}
	}

	@Test
	public void lastListenerLeavingStopsService() throws Exception {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// With an empty running-process list and the recorder unregistered, the binder's listener
		// is the only client left.
		shadowOf(am).setProcesses(new ArrayList<ActivityManager.RunningAppProcessInfo>());
		manager.unRegisterCallback(client, "recorder");
		PadServiceBinder binder = PadServiceBinder.getInstance(app);
		// A do-nothing ControllerListener built as a proxy; setting it starts GamePadService, as
		// the next started service shows.
		binder.setListener((ControllerListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {ControllerListener.class}, (proxy, method, args) -> null), new Handler());
		assertEquals(GamePadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// Removing that last listener stops the service, not at once, hence the await.
		binder.removeListener();
		await(() -> shadowOf(app).getNextStoppedService() != null);
	}
}
