/*
 * A client of DeviceManager: it receives every pad's key, motion, sensor and state events.
 */
package com.obvotor.pad;

import android.os.IInterface;
import android.os.RemoteException;

public interface IPadCallback extends IInterface {

    void onKeyEvent(PadKeyEvent e) throws RemoteException;

    void onMotionEvent(PadMotionEvent e) throws RemoteException;

    void onSensorEvent(PadSensorEvent e) throws RemoteException;

    void onStateEvent(PadStateEvent e) throws RemoteException;
}
