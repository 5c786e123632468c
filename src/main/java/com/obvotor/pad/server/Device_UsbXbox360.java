/*
 * Drives a USB gamepad whose vendor and product IDs match a fixed table. isValidDevice screens a
 * device, then connect opens it, claims interface 0 and starts a reader thread (run). That thread
 * blocks on the IN endpoint and hands each 32-byte buffer to onReport, which parses type-0
 * reports, compares them with lastState and forwards key and motion events to the callback.
 * Outgoing commands go through execCommand, which encodes a UsbXbox360Message and writes it to the
 * OUT endpoint through sendBytes. connect, disconnect and sendBytes all synchronize on the
 * instance, so the connection fields are not replaced during a transfer.
 */
package com.obvotor.pad.server;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;

import com.obvotor.pad.IPadCallback;
import com.obvotor.pad.PadKeyEvent;
import com.obvotor.pad.PadMotionEvent;
import com.obvotor.pad.PadStateEvent;
import com.obvotor.pad.server.UsbXbox360Messages.UsbXbox360Message;
import com.obvotor.pad.server.UsbXbox360Messages.UsbXbox360MessageTypeOne;
import com.obvotor.pad.server.UsbXbox360Messages.UsbXbox360MessageTypeZero;
import com.obvotor.pad.server.UsbXbox360Messages.UsbXbox360StateMessage;
import com.obvotor.pad.util.ByteUtils;

import java.nio.ByteBuffer;
import java.util.TimerTask;

/**
 * Xbox 360 controller connected over USB.
 */
public class Device_UsbXbox360 extends BaseDevice implements Runnable {

    public static final String TAG = "Device_UsbXbox360";

    /**
     * Interface index shared by isValidDevice and connect, so the interface that is screened is
     * the one that gets claimed.
     */
    private static int interfaceIndex = 0;
    // vendorID, productID
    public static final int[][] VALID_DEVICES = new int[][]{
            {0x1430, 0xF801},
            {0x45e, 0x28e},
    };

    /**
     * Previous successfully parsed report. While it is null, emitChanges compares against a
     * default state: all buttons released, triggers 0, sticks 128, raw bytes zero.
     */
    private UsbXbox360StateMessage lastState = null;

    private UsbDevice usbDevice;
    private UsbManager usbManager;
    private UsbInterface claimedInterface;
    private UsbDeviceConnection usbConnection;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;


    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public Device_UsbXbox360(Context context, IPadCallback callback, UsbDevice usbDevice) {
        // The key passed to the base class is the decimal vendor and product IDs joined by a dot;
        // for example, 0x45e and 0x28e give "1118.654".
        super(context, callback, usbDevice.getVendorId() + "." + usbDevice.getProductId());
        setName("xbox360");
        this.usbDevice = usbDevice;
        // get service
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        deviceName = usbDevice.getDeviceName();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public static boolean isValidDevice(UsbDevice device) {
        // Returns true only when the IDs match a table row, the device has exactly 4 interfaces,
        // interface 0 has exactly 2 endpoints, and both endpoints are interrupt type. A null
        // device returns false.
        if (device != null) {
            Log.e(TAG, "VendorId " + device.getVendorId() + " ProductId " + device.getProductId() + " Interface counts " + device.getInterfaceCount());
            for (int i = 0; i < VALID_DEVICES.length; i++) {
                if (device.getVendorId() == VALID_DEVICES[i][0] && device.getProductId() == VALID_DEVICES[i][1]) {
                    // Check the device interface is valid.
                    if (device.getInterfaceCount() != 4) {
                        Log.e(TAG, "isValidUsbDevice: could not find interface " + device.getInterfaceCount());
                    } else {
                        UsbInterface usbInterface = device.getInterface(interfaceIndex);
                        if (usbInterface.getEndpointCount() != 2) {
                            Log.e(TAG, "isValidUsbDevice: could not find endpoint" + usbInterface.getEndpointCount());
                        } else {
                            // Get the endpoints
                            UsbEndpoint in = usbInterface.getEndpoint(0);
                            UsbEndpoint out = usbInterface.getEndpoint(1);
                            if (in.getType() == UsbConstants.USB_ENDPOINT_XFER_INT
                                    && out.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                                return true;
                            } else {
                                Log.e(TAG, "isValidUsbDevice: endpoint is not interrupt type");
                            }


                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public boolean execCommand(int type, byte[] payload) {
        Log.d(TAG, "execCommand: type = " + type);
        UsbXbox360Message message = null;
        try {
            switch (type) {
                case 0:
                    message = new UsbXbox360MessageTypeZero();
                    message.setPayload(payload);
                    // encode rebuilds the header on each call, so encoding once for the log and
                    // once for the send produces equal bytes.
                    Log.d(TAG, ByteUtils.toHex(message.encode()));
                    return sendBytes(message.encode());


                case 1:
                    message = new UsbXbox360MessageTypeOne();
                    message.setPayload(payload);
                    Log.d(TAG, ByteUtils.toHex(message.encode()));
                    return sendBytes(message.encode());

                default:
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, mac + (" type " + type + " sendMessage fail: " + e.toString()));
            e.printStackTrace();
        }
        return false;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    protected boolean sendBytes(byte[] data) {
        synchronized (this) {
            if (this.usbConnection == null) {
                Log.e(TAG, "mUsbDeviceConnection is null");
                return false;
            }
            if (usbConnection.bulkTransfer(outEndpoint, data, data.length, 3000) == data.length) {
                return true;
            }
            return false;
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void disconnect() {
        synchronized (this) {
            super.disconnect();
            Log.d(TAG, "disConnect");
            PadStateEvent event = new PadStateEvent(System.currentTimeMillis(), controllerId, 0, 0);
            event.setMac(this.mac);
            try {
                callback.onStateEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (usbConnection != null) {
                    usbConnection.close();
                }
            }
        }
    }

    @Override
    protected void onReport(final byte[] data) {
        if (data == null || data.length < 2)
            return;
        // The wake lock is refreshed at most once every 5 s. It is acquired for 10 s on the timer
        // after a 100 ms delay, so the read thread never blocks on it.
        if (System.currentTimeMillis() - lastWakeLockTime > 5 * 1000) {
            lastWakeLockTime = System.currentTimeMillis();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Device_UsbXbox360.this.wakeLock.acquire(10 * 1000);
                }
            }, 100);
        }


        int type = data[0];
        try {
            UsbXbox360Message message = null;

            switch (type) {
                case 0:
                    message = new UsbXbox360StateMessage();
                    message.setControllerId(this.controllerId);
                    if (message.parse(data)) {
                        UsbXbox360StateMessage currentState = (UsbXbox360StateMessage) message;
                        currentState.emitChanges(this.lastState);
                        for (PadKeyEvent keyEvent : currentState.getKeyEvents()) {
                            this.callback.onKeyEvent(keyEvent);
                            // keyStates is true only for action 0 (pressed). Button releases
                            // (action 1) and trigger events (action -1) both store false.
                            this.keyStates.put(keyEvent.getKeyCode(), keyEvent.getAction() == KeyEvent.ACTION_DOWN);
                        }
                        for (PadMotionEvent motionEvent : currentState.getMotionEvents()) {
                            this.callback.onMotionEvent(motionEvent);
                        }
                        // lastState changes only after a successful parse, so a malformed report
                        // does not reset the baseline used for diffs.
                        this.lastState = currentState;
                    }
                    break;


                default:
                    break;
            }
            Log.d(TAG, ByteUtils.toHex(data));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean sendCommandType(int t) {
        // A null payload encodes as the bare 2-byte header, so type 0 sends 00 02.
        return this.execCommand(t, null);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void connect() {
        synchronized (this) {
            super.connect();
            Log.d(TAG, "connect");
            connectionType = 2;
            // setControllerID also calls setLedPattern(-1), which sends pattern byte 0. sendBytes
            // returns false for this while usbConnection is null.
            setControllerID(-1);

            try {

                // Open the interface
                UsbInterface usbInterface = usbDevice.getInterface(interfaceIndex);
                UsbDeviceConnection usbDeviceConnection = usbManager.openDevice(usbDevice);

                if (usbDeviceConnection != null && usbDeviceConnection.claimInterface(usbInterface, true)) {
                    Log.d(TAG, "open SUCCESS");
                    this.claimedInterface = usbInterface;
                    this.usbConnection = usbDeviceConnection;
                    // Get the endpoints
                    inEndpoint = claimedInterface.getEndpoint(0);
                    outEndpoint = claimedInterface.getEndpoint(1);

                    // The reader thread reads usbConnection and inEndpoint, so they must be
                    // assigned before the thread starts.
                    new Thread(this).start();
                    setConnectionState(3);

                    PadStateEvent event = new PadStateEvent(System.currentTimeMillis(), controllerId, 1, 1);
                    event.setMac(this.mac);
                    try {
                        callback.onStateEvent(event);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d(TAG, "open FAIL");
                    if (usbDeviceConnection != null) {
                        usbDeviceConnection.close();
                    }
                    this.claimedInterface = null;
                    this.usbConnection = null;
                    inEndpoint = null;
                    outEndpoint = null;
                    setConnectionState(0);
                }
            } catch (Exception e) {
                Log.d(TAG, "open FAIL");
                this.claimedInterface = null;
                this.usbConnection = null;
                inEndpoint = null;
                outEndpoint = null;
                setConnectionState(0);
            }

        }
    }

    public void setLedPattern(int pattern) {
        // The pattern is offset by one before sending; for example, controller id 0 sends byte 1
        // and -1 sends byte 0.
        execCommand(1, new byte[]{(byte) (pattern + 1)});
    }


    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void run() {
        Log.d(TAG, "Read thread start.");

        ByteBuffer byteBuffer = ByteBuffer.allocate(32);
        UsbRequest usbRequest = new UsbRequest();
        usbRequest.initialize(usbConnection, inEndpoint);

        while (true) {
            byteBuffer.clear();
            usbRequest.queue(byteBuffer, 32);
            // The loop ends when requestWait returns null or another request, for example after
            // the connection is closed.
            if (usbConnection.requestWait() == usbRequest) {
                onReport(byteBuffer.array());
            } else {
                Log.e(TAG, "read requestWait failed, exiting");
                Log.e(TAG, "mIsConnecting is false");
                usbRequest.close();
                return;
            }
        }
    }

    @Override
    public void setControllerID(int controllerID) {
        // Each controller id change sends a matching LED command as well.
        super.setControllerID(controllerID);
        setLedPattern(controllerID);
    }

}
