/*
 * A pad that DeviceManager keeps: its connection state (0 none, 2 connecting, 3 connected),
 * connect and disconnect times, controller id and pressed keys. Outgoing commands and incoming
 * reports speak BleMessages unless a subclass speaks another protocol: sendCommand(type, payload)
 * encodes the message of that type and writes it through sendBytes, and onReport turns a state
 * report (type 1) into key and motion events for the callback.
 */
package com.obvotor.pad.server;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;

import com.obvotor.pad.IPadCallback;
import com.obvotor.pad.PadInfo;
import com.obvotor.pad.PadKeyEvent;
import com.obvotor.pad.PadMotionEvent;
import com.obvotor.pad.PadStateEvent;
import com.obvotor.pad.server.BleMessages.BleMessage;
import com.obvotor.pad.server.BleMessages.BleStateMessage;

import java.util.Map;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public abstract class BaseDevice extends PadInfo {

    private static final String TAG = "PadBaseDevice";

    protected Context context;
    protected IPadCallback callback;
    /** USB device path; null for Bluetooth pads. */
    protected String deviceName;
    /** 0 Bluetooth classic, 1 BLE, 2 USB. */
    protected int connectionType = 0;
    protected Map<Integer, Boolean> keyStates = new ConcurrentHashMap<Integer, Boolean>();
    protected Timer timer = new Timer(true);
    protected PowerManager.WakeLock wakeLock;
    protected long lastWakeLockTime = 0;

    private int state = 0;
    private long connectTime = 0;
    private long disconnectTime = 0;
    private BleStateMessage lastState = null;

    public BaseDevice(Context context, IPadCallback callback, String mac) {
        this.context = context;
        this.callback = callback;
        this.mac = mac;
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "pad:" + mac);
        wakeLock.setReferenceCounted(false);
    }

    public void connect() {
        connectTime = System.currentTimeMillis();
        setConnectionState(2);
    }

    public void disconnect() {
        disconnectTime = System.currentTimeMillis();
        setConnectionState(0);
        keyStates.clear();
    }

    public int getState() {
        return state;
    }

    public void setConnectionState(int state) {
        this.state = state;
    }

    public void setControllerID(int controllerID) {
        this.controllerId = controllerID;
    }

    public long getConnectTime() {
        return connectTime;
    }

    public long getDisconnectTime() {
        return disconnectTime;
    }

    /** A stable id of the pad, made from its address. */
    public String getUUID() {
        return UUID.nameUUIDFromBytes(mac.getBytes()).toString();
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean sendCommand(int type, byte[] payload) {
        return execCommand(type, payload);
    }

    public boolean sendCommandType(int t) {
        return execCommand(t, null);
    }

    /** Whether every key given is held down now. */
    public boolean isKeysDown(int[] keys) {
        if (keys == null)
            return false;
        for (int key : keys) {
            if (!Boolean.TRUE.equals(keyStates.get(key)))
                return false;
        }
        return true;
    }

    /** Types 2 (motor: left and right strength), 6, 8 and 11; others return false. */
    public boolean execCommand(int type, byte[] payload) {
        BleMessage message;
        switch (type) {
            case BleMessages.PAD_BLE_MESSAGE_TYPE_TWO:
                message = new BleMessages.BleMessageTypeTwo();
                break;
            case BleMessages.PAD_BLE_MESSAGE_TYPE_SIX:
                message = new BleMessages.BleMessageTypeSix();
                break;
            case BleMessages.PAD_BLE_MESSAGE_TYPE_EIGHT:
                message = new BleMessages.BleMessageTypeEightA();
                break;
            case BleMessages.PAD_BLE_MESSAGE_TYPE_ELEVEN:
                message = new BleMessages.BleMessageTypeEleven();
                break;
            default:
                return false;
        }
        message.setPayload(payload);
        return sendBytes(message.encode());
    }

    protected abstract boolean sendBytes(byte[] data);

    protected void onReport(byte[] data) {
        if (data == null || data.length < 3 || data[2] != BleMessages.PAD_BLE_MESSAGE_TYPE_ONE)
            return;
        BleStateMessage message = new BleStateMessage();
        message.setControllerId(controllerId);
        if (!message.parse(data))
            return;
        message.emitChanges(lastState);
        try {
            for (PadKeyEvent keyEvent : message.getKeyEvents()) {
                callback.onKeyEvent(keyEvent);
                keyStates.put(keyEvent.getKeyCode(), keyEvent.getAction() == KeyEvent.ACTION_DOWN);
            }
            for (PadMotionEvent motionEvent : message.getMotionEvents()) {
                callback.onMotionEvent(motionEvent);
            }
        } catch (Exception e) {
            Log.e(TAG, mac + " report: " + e);
        }
        lastState = message;
    }

    /** Tells the callback that this pad connected (1) or went away (0). */
    protected void sendState(int state) {
        PadStateEvent event = new PadStateEvent(System.currentTimeMillis(), controllerId, state, state);
        event.setMac(mac);
        try {
            callback.onStateEvent(event);
        } catch (Exception e) {
            Log.e(TAG, mac + " state: " + e);
        }
    }
}
