/*
 * A pad on USB that speaks BleMessages: a HID interface 0 with an interrupt IN and an interrupt
 * OUT endpoint. A reader thread hands each report to onReport; commands go to the OUT endpoint.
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

import com.obvotor.pad.IPadCallback;

import java.nio.ByteBuffer;

/**
 * The Runnable is the report reader, which connect starts on its own thread after a successful
 * open.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class Device_Usb extends BaseDevice implements Runnable {

    public static final String TAG = "PadDeviceUsb";

    private final UsbDevice usbDevice;
    private final UsbManager usbManager;
    private UsbDeviceConnection usbConnection;
    private UsbEndpoint inEndpoint;
    private UsbEndpoint outEndpoint;

    public Device_Usb(Context context, IPadCallback callback, UsbDevice usbDevice) {
        // The id used in place of a MAC is "vendor.product"; vendor 1234 and product 5 give
        // "1234.5".
        super(context, callback, usbDevice.getVendorId() + "." + usbDevice.getProductId());
        setName("usb");
        this.usbDevice = usbDevice;
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // The system's device path, used only in log lines here.
        deviceName = usbDevice.getDeviceName();
    }

    /**
     * Accepts only a device whose interface 0 is HID with exactly two endpoints, endpoint 0 an
     * interrupt IN and endpoint 1 an interrupt endpoint; endpoint 1's direction is not checked.
     * Null or interfaceless devices give false.
     */
    public static boolean isValidDevice(UsbDevice device) {
        if (device == null || device.getInterfaceCount() < 1)
            return false;
        UsbInterface usbInterface = device.getInterface(0);
        return usbInterface.getInterfaceClass() == UsbConstants.USB_CLASS_HID
                && usbInterface.getEndpointCount() == 2
                && usbInterface.getEndpoint(0).getType() == UsbConstants.USB_ENDPOINT_XFER_INT
                && usbInterface.getEndpoint(0).getDirection() == UsbConstants.USB_DIR_IN
                && usbInterface.getEndpoint(1).getType() == UsbConstants.USB_ENDPOINT_XFER_INT;
    }

    @Override
    public void connect() {
        // Holding the lock keeps sendBytes and disconnect from seeing the connection and endpoints
        // half set.
        synchronized (this) {
            super.connect();
            connectionType = 2;
            UsbInterface usbInterface = usbDevice.getInterface(0);
            UsbDeviceConnection connection = usbManager.openDevice(usbDevice);
            // claimInterface with force true may detach a kernel driver. On any failure, an opened
            // connection is closed, the state goes to 0, and neither the reader nor sendState(1)
            // starts.
            if (connection == null || !connection.claimInterface(usbInterface, true)) {
                Log.e(TAG, deviceName + " open failed");
                if (connection != null)
                    connection.close();
                setConnectionState(0);
                return;
            }
            usbConnection = connection;
            inEndpoint = usbInterface.getEndpoint(0);
            outEndpoint = usbInterface.getEndpoint(1);
            setConnectionState(3);
        }
        // Started outside the lock; run reads usbConnection, which is already set by this point.
        new Thread(this).start();
        sendState(1);
    }

    @Override
    public void disconnect() {
        synchronized (this) {
            super.disconnect();
            // Closing the connection ends the reader, whose loop stops once requestWait no longer
            // returns its own request.
            if (usbConnection != null)
                usbConnection.close();
            usbConnection = null;
        }
        sendState(0);
    }

    @Override
    protected boolean sendBytes(byte[] data) {
        synchronized (this) {
            if (usbConnection == null)
                return false;
            // Sent to the interrupt OUT endpoint with a 3000 ms timeout; true only if every byte
            // went, so a failed (negative) or short transfer gives false.
            return usbConnection.bulkTransfer(outEndpoint, data, data.length, 3000) == data.length;
        }
    }

    @Override
    public void run() {
        // Reads the connection once; a later disconnect nulls the field but not this copy.
        UsbDeviceConnection connection = usbConnection;
        // Each read takes up to 32 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(32);
        UsbRequest request = new UsbRequest();
        request.initialize(connection, inEndpoint);
        while (true) {
            // Resets the position so each queued read fills the buffer from the start.
            buffer.clear();
            request.queue(buffer, 32);
            if (connection.requestWait() != request) {
                Log.e(TAG, deviceName + " read ended");
                request.close();
                return;
            }
            // onReport always gets the whole 32-byte backing array, even after a shorter report,
            // and the same array is refilled by the next read.
            onReport(buffer.array());
        }
    }
}
