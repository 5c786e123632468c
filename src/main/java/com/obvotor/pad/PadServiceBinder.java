/*
 * The game's side of the pad service: setListener starts GamePadService, registers a callback with
 * DeviceManager under the app's package name and hands each pad event to the listener on the given
 * handler; removeListener unregisters it.
 */
package com.obvotor.pad;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.obvotor.pad.server.DeviceManager;
import com.obvotor.pad.server.GamePadService;

public class PadServiceBinder {

    /**
     * There is one binder per application context; getInstance is synchronized, so concurrent
     * callers see the same instance.
     */
    private static PadServiceBinder instance = null;

    private final Context context;
    private IPadCallback callback = null;

    private PadServiceBinder(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PadServiceBinder getInstance(Context context) {
        // A new binder is built when none exists or the stored application context differs;
        // otherwise the same binder is returned, so repeated setListener calls on it replace one
        // another.
        if (instance == null || instance.context != context.getApplicationContext())
            instance = new PadServiceBinder(context);
        return instance;
    }

    public void setListener(final ControllerListener listener, final Handler handler) {
        // Removing first keeps at most one callback registered per binder, so a second setListener
        // swaps the listener instead of adding another.
        removeListener();
        context.startService(new Intent(context, GamePadService.class));
        callback = new IPadCallback() {
            @Override
            public void onKeyEvent(final PadKeyEvent e) {
                // Pad events arrive on whatever thread calls this callback; posting moves each
                // listener call onto the handler's thread, in the order the events arrived.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Action 0 goes to onKeyDown and 1 to onKeyUp. Any other action goes to
                        // onKeyPressure with the speed, e.g. action -1 with speed 0.5 becomes
                        // onKeyPressure(keyCode, 0.5, e).
                        if (e.getAction() == 0)
                            listener.onKeyDown(e.getKeyCode(), e);
                        else if (e.getAction() == 1)
                            listener.onKeyUp(e.getKeyCode(), e);
                        else
                            listener.onKeyPressure(e.getKeyCode(), e.getSpeed(), e);
                    }
                });
            }

            @Override
            public void onMotionEvent(final PadMotionEvent e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Axis 200 goes to onLeftStick and 201 to onRightStick; an event with any
                        // other axis is dropped without notice.
                        if (e.getAxis() == 200)
                            listener.onLeftStick(e.getX(), e.getY(), e);
                        else if (e.getAxis() == 201)
                            listener.onRightStick(e.getX(), e.getY(), e);
                    }
                });
            }

            @Override
            public void onSensorEvent(final PadSensorEvent e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSensorEvent(e);
                    }
                });
            }

            @Override
            public void onStateEvent(final PadStateEvent e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onStateEvent(e);
                    }
                });
            }

            @Override
            public IBinder asBinder() {
                // No Binder stands behind this callback; it is passed to DeviceManager as a plain
                // object.
                return null;
            }
        };
        // removeListener must unregister with the same callback object and package name.
        DeviceManager.getInstance(context).registerCallback(callback, context.getPackageName());
    }

    public void removeListener() {
        // Does nothing when no callback is registered; clearing the field makes a second call do
        // nothing as well.
        if (callback != null) {
            DeviceManager.getInstance(context).unRegisterCallback(callback, context.getPackageName());
            callback = null;
        }
    }
}
