/*
 * A pad on classic Bluetooth: an RFCOMM (serial port) socket that carries BleMessages frames. A
 * reader thread cuts the incoming bytes into frames (0x20, total length, type, payload) and hands
 * each to onReport; commands are written to the socket.
 */
package com.obvotor.pad.server;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import com.obvotor.pad.IPadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class Device extends BaseDevice implements Runnable {

    public static final String TAG = "PadDevice";
    /**
     * The well-known Serial Port Profile UUID, which an RFCOMM pad must offer.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothSocket socket;
    private InputStream in;
    private OutputStream out;

    public Device(Context context, IPadCallback callback, String mac) {
        super(context, callback, mac);
    }

    @Override
    public void connect() {
        // The lock is shared with disconnect and sendBytes, so a write waits until the socket is
        // fully open or closed. The reader thread and sendState(1) run after the lock is released.
        synchronized (this) {
            super.connect();
            connectionType = 0;
            try {
                BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
                setName(device.getName());
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                // This call blocks until the link is up or fails, and the lock is held the whole
                // time.
                socket.connect();
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (Exception e) {
                Log.e(TAG, mac + " connect failed: " + e);
                // A failed connect moves state from 2 to 0 without calling sendState, so the
                // listener never hears of the attempt.
                close();
                setConnectionState(0);
                return;
            }
            // State 3 is set only after both streams are open; run relies on it to tell an
            // unrequested drop from a disconnect.
            setConnectionState(3);
        }
        // Each successful connect starts its own reader thread.
        new Thread(this).start();
        sendState(1);
    }

    @Override
    public void disconnect() {
        synchronized (this) {
            super.disconnect();
            close();
        }
        sendState(0);
    }

    private void close() {
        try {
            if (socket != null)
                socket.close();
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
        // in is left set. The reader holds its own copy and stops when the closed socket ends or
        // fails its read.
        socket = null;
        out = null;
    }

    @Override
    protected boolean sendBytes(byte[] data) {
        synchronized (this) {
            if (out == null)
                return false;
            try {
                out.write(data);
                out.flush();
                return true;
            } catch (IOException e) {
                Log.e(TAG, mac + " send failed: " + e);
                return false;
            }
        }
    }

    @Override
    public void run() {
        InputStream input = in;
        try {
            while (true) {
                // The reader scans byte by byte and skips anything that is not 0x20. A reader that
                // starts mid-frame picks up again at the next 0x20, even if that byte lies inside
                // a payload.
                int b = input.read();
                if (b < 0)
                    break;
                if (b != 0x20)
                    continue;
                // The length covers the whole frame, including 0x20 and the length byte itself.
                // For example, length 5 means 3 more bytes: the type and 2 payload bytes. A value
                // under 3 cannot hold a type, so it is skipped; at end of stream the -1 is skipped
                // the same way, and the next read breaks the loop.
                int length = input.read();
                if (length < 3)
                    continue;
                byte[] frame = new byte[length];
                frame[0] = 0x20;
                frame[1] = (byte) length;
                int read = 2;
                // read may return fewer bytes than asked for, so this loops until the frame is
                // full.
                while (read < length) {
                    int n = input.read(frame, read, length - read);
                    if (n < 0)
                        throw new IOException("stream closed");
                    read += n;
                }
                // onReport drops any frame whose type is not a state report.
                onReport(frame);
            }
        } catch (Exception e) {
            Log.e(TAG, mac + " read ended: " + e);
        }
        // State 3 here means the stream ended without disconnect being called, since disconnect
        // sets 0. The drop then disconnects once and tells the listener; after a requested
        // disconnect nothing is repeated.
        if (getState() == 3)
            disconnect();
    }
}
