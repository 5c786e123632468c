/*
 * The pad service: it owns DeviceManager while it runs and hands it what the system broadcasts.
 * The UUID result of fetchUuidsWithSdp connects a pad that offers the BLE pad service with
 * connectBle, any other with connectNormal; the USB permission result connects a granted device;
 * USB attach connects and detach disconnects. Stopping the service disconnects every pad.
 */
package com.obvotor.pad.server;

import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;

/**
 * The receiver is registered in onCreate and removed in onDestroy, and onBind returns null, so the
 * service can only be started, not bound.
 */
public class GamePadService extends Service {

    private static final String TAG = "GamePadService";
    /**
     * A USB permission request must name this action for its result to reach the receiver below.
     */
    public static final String ACTION_USB_DEVICE_PERMISSION = "com.obvotor.pad.server.action.USB_DEVICE_PERMISSION";

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Fetched on each broadcast with the service as context.
            DeviceManager manager = DeviceManager.getInstance(GamePadService.this);
            if (BluetoothDevice.ACTION_UUID.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Parcelable[] uuids = intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);
                boolean ble = false;
                // A null UUID list means no UUID can match, so the device is treated as classic.
                if (uuids != null) {
                    for (Parcelable uuid : uuids) {
                        // Every entry is checked without stopping early; one match anywhere marks
                        // the device as BLE.
                        if (Device_Ble.SERVICE_UUID.equals(((android.os.ParcelUuid) uuid).getUuid()))
                            ble = true;
                    }
                }
                Log.d(TAG, device.getAddress() + (ble ? " BLE pad" : " classic pad"));
                if (ble)
                    manager.connectBle(device.getAddress());
                else
                    manager.connectNormal(device.getAddress());
            } else if (ACTION_USB_DEVICE_PERMISSION.equals(action)) {
                // A denied permission connects nothing.
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false))
                    manager.connect((UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE));
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                manager.connect((UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE));
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                manager.disconnect((UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE));
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_UUID);
        filter.addAction(ACTION_USB_DEVICE_PERMISSION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        registerReceiver(receiver, filter);
        // Creates the manager before any broadcast needs it.
        DeviceManager.getInstance(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // The receiver is removed first, so no broadcast can reach the manager after disConnect.
        unregisterReceiver(receiver);
        DeviceManager.getInstance(this).disConnect();
        super.onDestroy();
    }
}
