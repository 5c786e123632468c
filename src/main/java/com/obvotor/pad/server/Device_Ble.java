/*
 * A pad on Bluetooth Low Energy. After GATT connects and the pad's service is found, its report
 * characteristic notifies BleMessages state reports, which go to onReport, and commands are written
 * to its command characteristic.
 */
package com.obvotor.pad.server;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.obvotor.pad.IPadCallback;

import java.util.UUID;

/**
 * Overrides BaseDevice's connect, disconnect and sendBytes. Reports arrive through gattCallback,
 * and a pad counts as ready only after onServicesDiscovered has found the pad service.
 */
public class Device_Ble extends BaseDevice {

    public static final String TAG = "PadDeviceBle";
    /**
     * GamePadService also looks for this UUID in a device's SDP result to choose connectBle over
     * connectNormal.
     */
    public static final UUID SERVICE_UUID = UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID REPORT_UUID = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
    public static final UUID COMMAND_UUID = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
    /**
     * Descriptor on the report characteristic that onServicesDiscovered writes
     * ENABLE_NOTIFICATION_VALUE to.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Set by connect and nulled by disconnect, so it is null whenever no GATT client is open.
     */
    private BluetoothGatt gatt;
    /**
     * Stays null until discovery finds the pad service, and again after disconnect; while it is
     * null, sendBytes returns false.
     */
    private BluetoothGattCharacteristic commandCharacteristic;

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // A new link cannot be used yet: the service and characteristics are looked up only
            // once discoverServices reports back.
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED && getState() != 0) {
                disconnect();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(SERVICE_UUID);
            // A device without the pad service is closed at once and never reaches state 3.
            if (service == null) {
                Log.e(TAG, mac + " has no pad service");
                disconnect();
                return;
            }
            BluetoothGattCharacteristic report = service.getCharacteristic(REPORT_UUID);
            // setCharacteristicNotification only enables delivery on this side; the descriptor
            // write below asks the pad itself to send notifications.
            g.setCharacteristicNotification(report, true);
            BluetoothGattDescriptor config = report.getDescriptor(CLIENT_CONFIG_UUID);
            if (config != null) {
                config.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                g.writeDescriptor(config);
            }
            // If the pad lacks the command characteristic, this is null and every sendBytes
            // returns false, while reports still arrive.
            commandCharacteristic = service.getCharacteristic(COMMAND_UUID);
            // The state is set before sendState(1) is sent; Device_Usb uses the same pair after a
            // successful open, and disconnect answers with sendState(0).
            setConnectionState(3);
            sendState(1);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            // Notifications from any other characteristic are dropped; only report values go to
            // onReport.
            if (REPORT_UUID.equals(characteristic.getUuid()))
                onReport(characteristic.getValue());
        }
    };

    public Device_Ble(Context context, IPadCallback callback, String mac) {
        super(context, callback, mac);
    }

    @Override
    public void connect() {
        super.connect();
        // Type 1 marks a BLE link, and Device_Usb sets 2; it is set after super.connect.
        connectionType = 1;
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        setName(device.getName());
        // autoConnect false makes a direct connection attempt, and all later events go to
        // gattCallback.
        gatt = device.connectGatt(context, false, gattCallback);
    }

    @Override
    public void disconnect() {
        // Also reached from gattCallback on a lost link or a missing service.
        super.disconnect();
        if (gatt != null) {
            gatt.disconnect();
            // close releases the client after disconnect, and nulling the field makes a repeated
            // disconnect skip this block.
            gatt.close();
            gatt = null;
        }
        commandCharacteristic = null;
        // Sent on every call, even when nothing was open.
        sendState(0);
    }

    @Override
    protected boolean sendBytes(byte[] data) {
        // The local copy keeps the null check and the write on the same object if disconnect
        // clears the field meanwhile.
        BluetoothGatt g = gatt;
        if (g == null || commandCharacteristic == null)
            return false;
        commandCharacteristic.setValue(data);
        // The result reports whether the write was started, not whether the pad received it.
        return g.writeCharacteristic(commandCharacteristic);
    }
}
