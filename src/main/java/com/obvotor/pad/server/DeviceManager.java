/*
 * Keeps one registry of gamepads, Bluetooth classic, BLE and USB, keyed by MAC address or USB
 * device name, and relays their events to client callbacks registered by package name. Each device
 * object is built with this manager as its callback, so key, motion, sensor and state events flow
 * from the devices through here to every registered client. State events for newly connected pads
 * get the lowest free controller id from 1 to 12. Registering a client broadcasts command 8 to all
 * devices and closes the previous app's usage session for the stats reporter. When the
 * "hid_enable" setting is true, the constructor connects nothing and the connect methods return
 * early.
 */
package com.obvotor.pad.server;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.InputDevice;

import com.obvotor.pad.IPadCallback;
import com.obvotor.pad.PadInfo;
import com.obvotor.pad.PadKeyEvent;
import com.obvotor.pad.PadMotionEvent;
import com.obvotor.pad.PadSensorEvent;
import com.obvotor.pad.PadStateEvent;
import com.obvotor.pad.stats.StatsReporter;
import com.obvotor.pad.stats.UsageRecord;
import com.obvotor.pad.settings.SettingsStore;
import com.obvotor.pad.http.SdkInitializer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceManager implements IPadCallback {

    private static final String TAG = "PadDeviceManager";
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built object;
     * disConnect() sets it back to null.
     */
    private static volatile DeviceManager instance = null;

    /**
     * Bluetooth devices are keyed by MAC and USB devices by UsbDevice.getDeviceName(); a key holds
     * one object, so a new connect for the same key replaces the old entry.
     */
    private ConcurrentHashMap<String, BaseDevice> devices = new ConcurrentHashMap<String, BaseDevice>();

    private Context context = null;

    /**
     * Keys are the package names as passed to registerCallback, with or without the "NGDS:"
     * prefix.
     */
    private ConcurrentHashMap<String, IPadCallback> callbacks = new ConcurrentHashMap<String, IPadCallback>();

    private static final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * App of the usage session now open; it starts empty, so the first recordUsage call reports
     * nothing.
     */
    private String packageName = "";
    private long sessionStart = System.currentTimeMillis();
    private long sessionEnd = System.currentTimeMillis();
    /**
     * Static and overwritten by every connect(String, Boolean) call, then read later by the
     * connectNormal timer task, so the most recent call's flag decides whether that task waits.
     */
    private static boolean delayConnect = false;
    /**
     * Read once in the constructor; when true, connect calls return early and command 8 reports
     * success without being sent.
     */
    private static boolean hidEnabled = false;

    private DeviceManager(Context context){
        this.context = context;
        hidEnabled = SettingsStore.getInstance(this.context).getBoolean("hid_enable",false);
        if(!hidEnabled){
            initDeviceConnect();
        }
    }

    /**
     * Returns the first device in state 3 with this controller id, or null when none matches.
     */
    private BaseDevice findPadByControllerId(int controllerId) {
        BaseDevice device = null;
        for(BaseDevice dev:devices.values()) {
            if(dev.getState() == 3 && dev.getControllerID() == controllerId) {
                device = dev;
                break;
            }
        }
        return device;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    private void scanUsbDevices(Context ctx) {
        // Checked at run time as well, because the annotation alone does not stop the call on
        // older systems.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
            Log.e(TAG, "scanUsbDevice: bad sdk version - " + Build.VERSION.SDK_INT + " (should >= " + Build.VERSION_CODES.HONEYCOMB_MR1 + ")");
            return;
        }

        Log.e("PADUSB","scan");
        UsbManager usbManager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
        Map<String, UsbDevice> usbDevices = usbManager.getDeviceList();
        for(UsbDevice usbDevice:usbDevices.values()) {
            Log.e("PADUSB",usbDevice.getDeviceName());
            if(Device_Usb.isValidDevice(usbDevice)) {
                Log.e("PADUSB",usbDevice.getDeviceName()+"  isValid");
                // Without permission, a request is made whose result arrives as a broadcast with
                // this action; this scan does not connect that device itself.
                if(usbManager.hasPermission(usbDevice)) {
                    connect(usbDevice);
                } else {
                    Intent intent = new Intent("com.obvotor.pad.server.action.USB_DEVICE_PERMISSION");
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, 0);

                    usbManager.requestPermission(usbDevice, pendingIntent);
                }
            }
        }
    }

    /**
     * Closes the previous app's session when the package changes. Example: session opened at
     * 1,000,000 ms, new package at 1,300,000 ms, so 300,000 ms exceeds 120,000 and a report is
     * made. A device connected at 1,100,000 with disconnect time 0 counts as still connected:
     * usage runs 1,100,000 to 1,300,000, diff 200,000 exceeds 60,000, duration 200,000 / 60,000 =
     * 3 whole minutes.
     */
    private void recordUsage(String packageName) {
        // Strips the prefix so "NGDS:name" and "name" count as the same app.
        if(packageName.startsWith("NGDS:")) {
            packageName = packageName.substring("NGDS:".length());
        }

        if(!this.packageName.equals(packageName)) {
            sessionEnd = System.currentTimeMillis();
            // An empty previous name means no session was open; sessions of 120 s or less are
            // dropped but still replaced below.
            if(!TextUtils.isEmpty(this.packageName) && (sessionEnd - sessionStart) > 120000) {
                if(devices.isEmpty()) {
                    UsageRecord ur = new UsageRecord();
                    ur.setPackageName(this.packageName);
                    ur.setAppName(getAppLabel(this.packageName));
                    ur.setModel(Build.MODEL);
                    ur.setStartTime(sessionStart);
                    ur.setEndTime(sessionEnd);
                    ur.setRecordTime(System.currentTimeMillis());

                    StatsReporter.getInstance(context, "").report(ur);
                } else {
                    boolean recorded = false;
                    for(BaseDevice dev:devices.values()) {
                        // A disconnect time not after the connect time is treated as still
                        // connected; a device that disconnected before the session began is
                        // skipped.
                        if (dev.getConnectTime() != 0 && (dev.getDisconnectTime() > sessionStart || dev.getDisconnectTime() <= dev.getConnectTime())) {
                            // Clips the device's connected span to the session bounds before
                            // measuring it.
                            long usageStart = (dev.getConnectTime() < sessionStart) ? sessionStart : dev.getConnectTime();
                            long usageEnd = (dev.getDisconnectTime() > sessionEnd || dev.getDisconnectTime() <= sessionStart) ? sessionEnd : dev.getDisconnectTime();
                            long diff = usageEnd - usageStart;
                            if (diff > 60000) {
                                UsageRecord ur = new UsageRecord();
                                ur.setDuration(diff / 60000);
                                ur.setMac(dev.getMac());
                                ur.setUuid(dev.getUUID());
                                ur.setPackageName(this.packageName);
                                ur.setAppName(getAppLabel(this.packageName));
                                ur.setModel(Build.MODEL);
                                ur.setStartTime(sessionStart);
                                ur.setEndTime(sessionEnd);
                                ur.setRecordTime(System.currentTimeMillis());

                                StatsReporter.getInstance(context, "").report(ur);
                                recorded = true;
                            }
                        }
                    }

                    // When no device overlapped the session by more than a minute, one record
                    // without device fields is sent instead.
                    if(!recorded) {
                        UsageRecord ur = new UsageRecord();
                        ur.setPackageName(this.packageName);
                        ur.setAppName(getAppLabel(this.packageName));
                        ur.setModel(Build.MODEL);
                        ur.setStartTime(sessionStart);
                        ur.setEndTime(sessionEnd);
                        ur.setRecordTime(System.currentTimeMillis());

                        StatsReporter.getInstance(context, "").report(ur);
                    }
                }
            }

            // A new session opens even when nothing was reported; calls with the same package
            // leave the running session untouched.
            this.packageName = packageName;
            sessionStart = System.currentTimeMillis();
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    private void switchDevice(final String mac) {
        Log.e(TAG, " switchDevice");
        // Below API 18 or without the BLE feature the classic Device path is taken directly.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 || !context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            connectNormal(mac);
            return;
        }
        BluetoothDevice btdevice = bluetoothAdapter.getRemoteDevice(mac);
        // On this path only an SDP UUID fetch is started; this method creates no device object,
        // and the result comes back as the system's UUID broadcast.
        if(!btdevice.fetchUuidsWithSdp())
            Log.d(TAG, "cannot get uuid");
    }

    /**
     * Falls back to the package name itself when the lookup throws, including a label that is not
     * a String, since the cast failure is caught too.
     */
    private String getAppLabel(String packageName) {
        String label = packageName;
        try {

            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            label = (String) context.getPackageManager().getApplicationLabel(info);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return label;
    }

    /**
     * The last connected device is connected first on the calling thread, then every other bonded
     * device on its own thread, then USB is scanned.
     */
    private void initDeviceConnect() {
        Log.e(TAG, " initDeviceConnect");

        // This local map shadows the devices field; removing the last device from it keeps that
        // address from being connected twice.
        String lastConnectedMac = SettingsStore.getInstance(context).getString("device_last_connect");
        HashMap<String, BluetoothDevice> devices = getBondedPads();
        if(!TextUtils.isEmpty(lastConnectedMac)){
            // Runs even when the saved address is not among the bonded devices.
            connect(lastConnectedMac,false);
            Log.e(TAG , lastConnectedMac+ " 0");
            if(devices.containsKey(lastConnectedMac)){
                Log.e(TAG , lastConnectedMac);
                devices.remove(lastConnectedMac);
            }
        }
        // getBondedPads returns every bonded device, not only gamepads, so each gets a connect
        // attempt.
        for(final BluetoothDevice device:devices.values()) {
            Log.e(TAG, device.getAddress() + " 2");

            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    connect(device.getAddress(),false);
                }
            });

            t.start();
        }

        scanUsbDevices(context);
    }

    /**
     * Returns an empty map when the adapter is missing or turned off.
     */
    private HashMap<String, BluetoothDevice> getBondedPads() {
        Log.e(TAG, "getBondedPad");

        HashMap<String, BluetoothDevice> pads = new HashMap<String,BluetoothDevice>();
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled())
            return pads;

        Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();

        for(BluetoothDevice device:bondedDevices) {
            pads.put(device.getAddress(),device);
        }
        return pads;
    }

    /**
     * Only devices in state 3 with an assigned id are included; a later device with the same id
     * overwrites an earlier one.
     */
    private HashMap<Integer,BaseDevice> getPadsByControllerId() {
        HashMap<Integer,BaseDevice> pads = new HashMap<Integer,BaseDevice>();
        for (BaseDevice device: devices.values())
            if (device.getState() == 3 && device.getControllerID() != -1)
                pads.put(device.getControllerID(), device);
        return pads;
    }

    /**
     * Returns the lowest unused id, e.g. with 1, 2 and 4 taken it returns 3; when all twelve are
     * taken it returns 1.
     */
    private int nextControllerId() {
        HashMap<Integer,BaseDevice> pads = getPadsByControllerId();
        for (int i=1; i<=12; ++i)
            if (!pads.containsKey(i))
                return i;
        return 1;
    }

    private int countPads() {
        int count = 0;
        for(BaseDevice device: devices.values())
            if(device.getState() == 3)
                count++;
        return count;
    }

    /**
     * The context from the first call is kept; contexts passed later are ignored until
     * disConnect() resets the instance.
     */
    public static DeviceManager getInstance(Context context) {
        if (instance == null) {
            synchronized(DeviceManager.class) {
                if (instance == null)
                    instance = new DeviceManager(context);
            }
        }
        return instance;
    }

    /**
     * Counts input devices whose sources include both the gamepad and joystick bits; connectNormal
     * compares this with its own pad count while waiting.
     */
    private static int countGamepads()
    {
        int count = 0;
        int[] deviceIds = InputDevice.getDeviceIds();
        for(int i = 0; i < deviceIds.length; i++)
        {
            InputDevice inputDevice = InputDevice.getDevice(deviceIds[i]);
            if (inputDevice == null)
                continue;
            Log.d(TAG, i + " id "  + inputDevice.getId() + " type " + inputDevice.getKeyboardType() + " source " + inputDevice.getSources() + " name " + inputDevice.getName());
            int sources = inputDevice.getSources();
            if ((sources & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD && (sources & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)
                count++;
        }
        return count;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    /**
     * An existing entry for the same name is removed without its disconnect() being called.
     * Device_Usb is tested before Device_UsbXbox360, so a device valid for both becomes
     * Device_Usb; an invalid device leaves the name with no entry.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void connect(UsbDevice usbDevice) {
        if(usbDevice == null) {
            Log.e(TAG, "connect: usbDevice is null!");
            return;
        }
        if (hidEnabled){
            Log.e(TAG, "connect through hid");
            return;
        }
        String deviceName = usbDevice.getDeviceName();
        BaseDevice device = devices.get(deviceName);
        if(device != null)
            devices.remove(deviceName);
        if(Device_Usb.isValidDevice(usbDevice)) {
            device = new Device_Usb(context, this, usbDevice);
        } else if(Device_UsbXbox360.isValidDevice(usbDevice)) {
            device = new Device_UsbXbox360(context, this, usbDevice);
        } else {
            return;
        }
        devices.put(deviceName, device);
        device.connect();
    }

    /**
     * With delay true the calling thread sleeps one second before switching, and the stored flag
     * makes the later connectNormal task wait for gamepads too.
     */
    public void connect(String mac, Boolean delay) {
        if (TextUtils.isEmpty(mac))
        {
            Log.e(TAG, "mac is null");
            return;
        }
        if (hidEnabled){
            Log.e(TAG, "connect through hid");
            return;
        }
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled())
            return;
        delayConnect = delay;
        if(delayConnect) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        switchDevice(mac);
    }

    /**
     * Holds the manager's monitor while choosing the entry. A classic Device under this MAC is
     * replaced by a new Device_Ble; an existing BLE object in state 2 or 3 is left alone and
     * nothing is scheduled; one in any other state is reused. The timer task reads the map again
     * 100 ms later, so it connects whatever object is stored under the MAC at that moment.
     */
    public void connectBle(final String mac) {
        synchronized(this) {
            final BaseDevice device = devices.get(mac);
            if(device instanceof Device || device == null) {
                if(device instanceof Device)
                    devices.remove(mac);
                Device_Ble ble = new Device_Ble(context, this, mac);
                devices.put(mac, ble);
            } else if(device.getState() == 2 || device.getState() == 3) {
                return;
            }

            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    final Device_Ble ble = (Device_Ble)devices.get(mac);
                    if(ble != null) {
                        ble.connect();
                    }
                }
            }, 100);
        }
    }

    /**
     * Same choice as connectBle with the types swapped, but the connect runs 2000 ms later on a
     * timer thread.
     */
    public void connectNormal(final String mac) {
        synchronized(this) {
            final BaseDevice device = devices.get(mac);
            if(device instanceof Device_Ble || device == null) {
                if(device instanceof Device_Ble)
                    devices.remove(mac);
                Device pad = new Device(context, this, mac);
                devices.put(mac, pad);
            } else if(device.getState() == 2 || device.getState() == 3) {
                return;
            }

            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    // Captured once; the wait loop below compares this fixed count with fresh
                    // gamepad counts.
                    int padCnt = countPads();

                    if(delayConnect) {
                        // Example: one pad in state 3 and one gamepad input device means sleep;
                        // the loop ends when the system reports a second gamepad or after ten
                        // one-second sleeps.
                        for (int i = 0; i < 10 && padCnt >= countGamepads(); ++i) {
                            try {
                                Thread.sleep(1000);
                                Log.d(TAG, "sleep " + ((i + 1) * 1000) + " " + padCnt + " -> " + countPads());
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    final Device pad = (Device)devices.get(mac);
                    if(pad != null) {
                        pad.connect();
                    }
                }
            }, 2000);
        }
    }

    /**
     * Command 0 goes to every device first, then each is disconnected and a state event carrying
     * its controller id and MAC is sent through onStateEvent so clients hear of it. Clearing the
     * instance makes the next getInstance build a new manager, which runs the constructor's
     * connect steps again with an empty callback map.
     */
    public void disConnect() {
        execCommand(0, null, null);
        for(BaseDevice device : devices.values()) {
            device.disconnect();
            PadStateEvent e = new PadStateEvent(System.currentTimeMillis(), device.getControllerID(),
                    0, 0);
            e.setMac(device.getMac());
            try {
                onStateEvent(e);
            }catch (RemoteException ex){
                ex.printStackTrace();
            }
        }

        devices.clear();

        instance = null;
    }

    /**
     * Sends the state event and drops the entry without calling the device's disconnect().
     */
    public void disConnect(String mac){
        BaseDevice device = devices.get(mac);
        if(device != null) {
            PadStateEvent e = new PadStateEvent(System.currentTimeMillis(), device.getControllerID(),
                    0, 0);
            e.setMac(mac);
            try {
                onStateEvent(e);
            }catch (RemoteException ex){
                ex.printStackTrace();
            }
            devices.remove(mac);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public void disconnect(UsbDevice usbDevice) {
        if(usbDevice == null) {
            Log.e(TAG, "disconnect: usbDevice is null!");
            return;
        }
        String deviceName = usbDevice.getDeviceName();
        BaseDevice device = devices.get(deviceName);
        if(device != null) {
            device.disconnect();
            devices.remove(deviceName);
        }
    }

    /**
     * Only commands 0 and 8 are handled; any other returns -1. With no MAC the command goes to
     * every device and -1 is returned; with a MAC the result is 1 when that device's send
     * succeeds, otherwise 0.
     */
    public int execCommand(int cmd, String mac, byte[] param) {
        int result = -1;

        switch (cmd) {
            case 0:
            case 8:
                if(hidEnabled && cmd == 8){
                    result = 0;
                    break;
                }
                if(TextUtils.isEmpty(mac)) {
                    // sent to every device; no single result to report
                    result = -1;
                    for(BaseDevice device:devices.values()) {
                        device.sendCommand(cmd, param);
                    }
                } else {
                    result = 0;
                    BaseDevice device = devices.get(mac);
                    if(device != null) {
                        if(device.sendCommand(cmd, param))
                            result = 1;
                    }
                }
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Returns null rather than an empty array when no device is in state 3; the BaseDevice objects
     * are stored into a PadInfo array, so each must be a PadInfo at run time.
     */
    public PadInfo[] getPadList() {
        PadInfo[] pads = null;
        Vector<BaseDevice> padVector = new Vector<BaseDevice>();

        for(BaseDevice dev:devices.values())
            if(dev.getState() == 3)
                padVector.add(dev);

        if(!padVector.isEmpty()) {
            pads = padVector.toArray(new PadInfo[padVector.size()]);
        }
        return pads;
    }

    /**
     * Matches only a process whose name equals this app's package name and whose importance is
     * foreground.
     */
    public boolean isAppOnForeground() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        String packageName = context.getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses != null)
        {
            Log.e(TAG, "packageName " + packageName);
            // Get the list running Applications
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
            {
                // Get the Info of Process
                Log.e(TAG, "packageName all " + appProcess.processName);
                if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                {
                    Log.e(TAG, "packageName novis " + appProcess.processName);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false when no pad in state 3 has this controller id.
     */
    public boolean isKeysDown(int controllerId, int[] keys) {
        BaseDevice pad = findPadByControllerId(controllerId);
        if (pad != null)
            return pad.isKeysDown(keys);
        return false;
    }

    @Override
    public void onKeyEvent(final PadKeyEvent e) throws RemoteException {
        // The ConcurrentHashMap iterator does not throw when clients register or leave during the
        // loop; each callback's failure is logged so the rest still receive the event.
        Iterator<IPadCallback> it = callbacks.values().iterator();
        while(it.hasNext()) {
            IPadCallback callback = it.next();
            try {
                callback.onKeyEvent(e);
            } catch(Exception ex) {
                Log.e(TAG, ex.toString());
            }
        }
    }

    @Override
    public void onMotionEvent(final PadMotionEvent e) throws RemoteException {
        Iterator<IPadCallback> it = callbacks.values().iterator();
        while(it.hasNext()) {
            IPadCallback callback = it.next();
            try {
                callback.onMotionEvent(e);
            } catch(Exception ex) {
                Log.e(TAG, ex.toString());
            }
        }
    }

    @Override
    public void onSensorEvent(final PadSensorEvent e) throws RemoteException {
        // Unlike key and motion events, failures here are dropped without logging.
        Iterator<IPadCallback> it = callbacks.values().iterator();
        while(it.hasNext()) {
            IPadCallback callback = it.next();
            try {
                callback.onSensorEvent(e);
            } catch(Exception ex) {
            }
        }
    }

    @Override
    public void onStateEvent(PadStateEvent e) throws RemoteException {
        int state = 1;
        // The device in state 3 with the event's MAC, if still at id -1, gets the next free id,
        // and the rebuilt event carries that id with the MAC; the assignment sleeps 200 ms on the
        // caller's thread.
        if(e.getControllerId() == -1 && e.getState() == 1) {
            // give newly connected pads the first free controller id
            for(BaseDevice device:devices.values()) {
                if(device.getState() == 3 && device.getControllerID() == -1 && TextUtils.equals(device.getMac(), e.getMac())) {
                    device.setControllerID(nextControllerId());
                    String mac = e.getMac();
                    e = new PadStateEvent(System.currentTimeMillis(), device.getControllerID(), 1, state);
                    e.setMac(mac);
                    try {
                        Thread.sleep(200);
                    } catch (Exception ex) {
                    }
                }
            }
        }
        // A state of 1, before or after rebuilding, broadcasts command 8 to all devices before
        // clients are told.
        if (e.getState() == 1)
            execCommand(8, null, null);
        Iterator<IPadCallback> it = callbacks.values().iterator();
        while(it.hasNext()) {
            IPadCallback callback = it.next();
            try {
                callback.onStateEvent(e);
            } catch(Exception ex) {
                Log.e(TAG, ex.toString());
            }
        }
    }

    public boolean ota(String mac,byte[] param) {
        return false;
    }

    /**
     * SdkInitializer.init runs even when the name is empty and registration is refused.
     */
    public void registerCallback(IPadCallback callback,String packageName) {
        SdkInitializer.init(context);

        if(TextUtils.isEmpty(packageName)) {
            Log.e(TAG, "registerCallback: packageName is null");
            return;
        }

        // Example: registering "NGDS:app" removes a plain "app" entry; registering plain "app"
        // later removes nothing prefixed and, because "NGDS:app" exists, adds nothing, so the
        // prefixed client keeps precedence.
        if(packageName.startsWith("NGDS:")) {
            String defaultName = packageName.substring("NGDS:".length());
            if(callbacks.containsKey(defaultName))
                callbacks.remove(defaultName);
        }

        if(callbacks.containsKey(packageName))
            callbacks.remove(packageName);

        if(!callbacks.containsKey("NGDS:" + packageName))
            callbacks.put(packageName, callback);

        // Broadcasts command 8 to every device, then treats the registering app as the one now in
        // use for usage stats.
        execCommand(8, null, null);

        recordUsage(packageName);
    }

    public boolean setLight(final int controllerId, final byte r, final byte g, final byte b) {
        return false;
    }

    public boolean setMode(String mac, byte mode){
        return false;
    }

    /**
     * Scales 0.0 to 1.0 onto 0 to 255 by rounding: 0.5 gives 127.5, rounded to 128; 1.01 gives
     * 258, which the int overload rejects.
     */
    public boolean setMotor(final int controllerId, final float left, final float right) {
        return setMotor(controllerId, Math.round(left*255f), Math.round(right*255f));
    }

    public boolean setMotor(final int controllerId, final int left, final int right) {
        // The range check comes before the byte cast, so 200 is sent as the byte bit pattern -56
        // and never wraps from a larger value.
        if(left < 0 || left > 255 || right < 0 || right > 255)
            return false;

        boolean result = false;

        BaseDevice device = findPadByControllerId(controllerId);
        if(device == null) {
            Log.e(TAG, "MOTOR null");
        }else if(device instanceof Device) {
            result = device.sendCommand(2,new byte[]{(byte)left, (byte)right});
        }else if(device instanceof Device_Ble) {
            result = device.sendCommand(2,new byte[]{(byte)left, (byte)right});
        }else if(device instanceof Device_Usb) {
            result = device.sendCommand(2,new byte[] {(byte)left, (byte)right});

        }else if(device instanceof Device_UsbXbox360) {
            // The Xbox 360 device takes command 0 with a six-byte payload holding the strengths in
            // its second and third bytes; the other types take command 2 with two bytes, and an
            // unknown type returns false.
            result = device.sendCommand(0, new byte[] {(byte)0, (byte)left, (byte)right, 0, 0, 0});
        }

        return result;
    }

    public boolean setName(final String mac, final byte[] name) {
        return false;
    }

    /**
     * Removes only the exact key given; a client registered as "NGDS:name" stays if "name" is
     * passed.
     */
    public void unRegisterCallback(IPadCallback callback,String packageName) {
        SdkInitializer.init(context);

        if(callbacks.containsKey(packageName))
            callbacks.remove(packageName);

        execCommand(0, null, null);

        // stop the service once nobody is listening and the app is in the background
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // Checked two seconds later, so a client that registers in the meantime keeps the
                // service running.
                if(callbacks.size() <= 0 && !isAppOnForeground()) {
                    Intent intent = new Intent(context, GamePadService.class);
                    context.stopService(intent);
                }
            }
        }, 2000);
    }
}
